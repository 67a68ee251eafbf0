package com.fenvelio.wh3re;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.HashSet;
import java.util.Set;

import static com.fenvelio.wh3re.TestApp.prefs;
import static org.junit.Assert.assertTrue;

/**
 * Google Analytics keeps one instance per process, bound to the first application it saw, so this
 * class runs in a JVM of its own (surefire's reuseForks=false) and holds this one test.
 */
@RunWith(RobolectricTestRunner.class)
public class AnalyticsTest {

    @Test
    public void everyScreenQueuesItsScreenViewThroughTheAppsTracker() throws Exception {
        Robolectric.buildActivity(SplashActivity.class).setup();
        // Set before the portal is built, so PortalActivity shows the portal instead of finishing
        // into help.
        prefs().edit().putBoolean("showHelp", true).commit();
        Robolectric.buildActivity(HelpActivity.class).setup();
        Robolectric.buildActivity(PortalActivity.class).setup();
        TestApp.openMall("siam_center", true).switchTab(2);
        Set<String> screens = new HashSet<>();
        // Polls up to 50 times at 100 ms, about 5 s, because the tracker writes its hits on a
        // worker thread and Map's hit comes last.
        for (int wait = 0; wait < 50 && !screens.contains("Map"); wait++) {
            TestApp.idle(100);
            File queue = RuntimeEnvironment.getApplication().getDatabasePath("google_analytics_v4.db");
            try (SQLiteDatabase db = SQLiteDatabase.openDatabase(queue.getPath(), null, SQLiteDatabase.OPEN_READONLY);
                 Cursor hits = db.rawQuery("SELECT hit_string FROM hits2", null)) {
                while (hits.moveToNext()) {
                    // hit_string is a query string without its "?", so one is added for Uri to
                    // parse it; cd holds the screen name.
                    screens.add(android.net.Uri.parse("?" + hits.getString(0)).getQueryParameter("cd"));
                }
            } catch (SQLiteException notYetMade) {
                // the tracker's worker makes its queue with the first hit
            }
        }
        for (String screen : new String[]{"Intro", "Help", "Portal", "Mall home", "Category", "siam_center", "Search", "Map"}) {
            assertTrue(screen + " in " + screens, screens.contains(screen));
        }
    }
}
