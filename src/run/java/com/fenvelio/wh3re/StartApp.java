/*
 * Follows the app's launch chain in a single Robolectric test. Starting from the package's launch
 * intent, it builds and sets up each activity, drains the main looper, prints the visible text of
 * its view tree and saves a PNG of its decor view. It then advances the looper three seconds and
 * follows the activity the last one started. The loop stops when a screen starts nothing, and
 * screens are numbered from 1 in the order they are reached.
 */
package com.fenvelio.wh3re;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app in Robolectric as Android does: the manifest's launcher activity first, then each
 * activity that it opens, printing every screen's visible text and saving its screenshot under
 * target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        // a device with its storage mounted, as the first-run unpack expects
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        File screens = new File("target/screens");
        screens.mkdirs();
        // n puts each screen's order into its name, such as 2-HelpActivity.
        for (int n = 1; intent != null; n++) {
            // asSubclass throws ClassCastException if the intent names a class that is not an
            // Activity.
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(type, intent).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            String name = n + "-" + type.getSimpleName();
            System.out.println("== " + name + (activity.isFinishing() ? " (finished)" : ""));
            // An activity that called finish during setup, such as one that redirects, is only
            // logged; it gets no text or screenshot, but whatever it started is still followed.
            if (!activity.isFinishing()) {
                View root = activity.getWindow().getDecorView();
                printText(root);
                // createBitmap throws on a zero width or height, so the decor view must already be
                // laid out by setup.
                Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
                root.draw(new Canvas(bitmap));
                try (FileOutputStream out = new FileOutputStream(new File(screens, name + ".png"))) {
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                }
                System.out.println("   screenshot: target/screens/" + name + ".png");
            }
            // lets timers such as the splash's run before following what the screen opened
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
            // Takes the oldest intent this activity started, or null, which ends the loop; if
            // several were started, only the first is followed.
            intent = shadowOf(activity).getNextStartedActivity();
        }
    }

    /**
     * Walks depth first in child order. A view that is not VISIBLE is skipped along with its whole
     * subtree, and a TextView with empty text prints nothing but its children are still visited.
     */
    private static void printText(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("   " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printText(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
