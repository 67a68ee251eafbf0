package com.fenvelio.wh3re;

import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenvelio.wh3re.Utility.GeneralBay;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/** Shared steps of the tests: the app's preferences, its unpacked data, and time passing. */
final class TestApp {

    /** The mall screen that openMall last opened. */
    static ActivityController<MainActivity> mallScreen;

    static SharedPreferences prefs() {
        // The tests set and read the app's settings here in the default preferences.
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    /** Lets the main looper and the app's own background threads (filters, tasks, tiles) run. */
    static void idle(long millis) throws InterruptedException {
        // Each step gives 50 ms of looper time after 20 ms of real sleep for background threads.
        // So idle(100) is 2 steps (40 ms real), and idle(120) rounds up to 3 steps.
        for (long t = 0; t < millis; t += 50) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    /** The portal's pick of a mall, after a first run that unpacked the data and showed help. */
    static MainActivity openMall(String mall, boolean closeHome) throws InterruptedException {
        // The data must be unpacked before MainActivity opens the mall.
        GeneralBay.prepareDataFileFromAsset(RuntimeEnvironment.getApplication());
        // These are the preferences a first run and the portal's pick would leave behind.
        prefs().edit().putBoolean("showHelp", true).putString("mall", mall).commit();
        // as a device's window manager does, the resumed activity's window is shown and has the focus
        mallScreen = Robolectric.buildActivity(MainActivity.class).setup().windowFocusChanged(true);
        MainActivity activity = mallScreen.get();
        activity.getWindow().getDecorView().getViewRootImpl().dispatchAppVisibility(true);
        idle(100);
        if (closeHome) {
            activity.onBackPressed();
            idle(100);
        }
        return activity;
    }

    /** The user leaves the mall screen for another app and comes back to it. */
    static void leaveAndReturn() throws InterruptedException {
        // This is the lifecycle order of leaving and returning. openMall must have run first, or
        // mallScreen is null.
        mallScreen.pause().stop().restart().resume();
        idle(300);
    }

    static TextView findText(View view, String text) {
        // The search is depth-first and needs an exact match of the whole text. The first match in
        // child order wins, and null means none.
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
