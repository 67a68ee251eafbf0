/*
 * Follows the app's start. The launcher intent opens SplashActivity, which copies the mall
 * database and tile files, stores the data version in the default preferences, and two seconds
 * later starts PortalActivity and finishes. If the copy fails, the version stays unset, so the
 * next launch unpacks again. PortalActivity sends a user without the showHelp preference to
 * HelpActivity, whose OK stores showHelp and opens the portal. Help opened from the portal just
 * finishes. Picking a mall stores its key under "mall" and starts MainActivity.
 */
package com.fenvelio.wh3re;

import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.time.Duration;

import static com.fenvelio.wh3re.TestApp.findText;
import static com.fenvelio.wh3re.TestApp.prefs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartAndPortalTest {

    @Test
    public void launcherUnpacksTheMallDataOnceAndOpensThePortalAfterTwoSeconds() {
        // The launch intent is resolved from the manifest, so this checks that SplashActivity is
        // the launcher entry.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("com.fenvelio.wh3re");
        assertEquals(SplashActivity.class.getName(), launch.getComponent().getClassName());

        // setup() runs create, start and resume, so the unpacking is done before it returns.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        File db = splash.getDatabasePath("shop_emquartier.db");
        assertTrue(db.exists());
        assertTrue(new File(splash.getFilesDir(), "siam_center/emquartier_02.mbtiles").exists());
        // The version is read with a default of 0, so 0 means no complete unpack has been
        // recorded.
        assertEquals(2.1f, prefs().getFloat("wh3re_version", 0f), 0f);

        // After 1900 ms nothing has started, and 100 ms more reaches the two-second delay, when
        // the portal starts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
        assertNull(shadowOf(splash).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(PortalActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());

        // the next launch finds version 2.1 stored and unpacks nothing
        db.delete();
        // With the version stored, a relaunch does not copy the deleted database back.
        Robolectric.buildActivity(SplashActivity.class, launch).setup();
        assertFalse(db.exists());
    }

    @Test
    public void unpackNeedsNoMountedStorageAndAFailedOneRepeatsOnTheNextLaunch() {
        // With external storage unmounted, the unpack still works, so it writes only to the app's
        // own directories.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        // a folder in the database's place makes its copy fail
        File db = RuntimeEnvironment.getApplication().getDatabasePath("shop_emquartier.db");
        // mkdirs turns the database path into a non-empty folder, so no file can be created there
        // and the version stays unset.
        File inTheWay = new File(db, "in the way");
        inTheWay.mkdirs();
        Robolectric.buildActivity(SplashActivity.class).setup();
        assertEquals(0f, prefs().getFloat("wh3re_version", 0f), 0f);

        // The child goes first because File.delete does not remove a non-empty folder.
        inTheWay.delete();
        db.delete();
        Robolectric.buildActivity(SplashActivity.class).setup();
        // isFile is used rather than exists, because exists would also be true for a leftover
        // folder.
        assertTrue(db.isFile());
        assertEquals(2.1f, prefs().getFloat("wh3re_version", 0f), 0f);
    }

    @Test
    public void firstRunShowsHelpBeforeThePortalAndItsOkOpensThePortal() {
        // Without showHelp, the portal finishes itself and starts help.
        PortalActivity portal = Robolectric.buildActivity(PortalActivity.class).setup().get();
        assertTrue(portal.isFinishing());
        Intent help = shadowOf(portal).getNextStartedActivity();
        assertEquals(HelpActivity.class.getName(), help.getComponent().getClassName());

        HelpActivity helpScreen = Robolectric.buildActivity(HelpActivity.class, help).setup().get();
        helpScreen.findViewById(R.id.btnOk).performClick();
        assertTrue(prefs().getBoolean("showHelp", false));
        assertTrue(helpScreen.isFinishing());
        Intent next = shadowOf(helpScreen).getNextStartedActivity();
        assertEquals(PortalActivity.class.getName(), next.getComponent().getClassName());
        // Once showHelp is stored, the portal that help opens stays open.
        assertFalse(Robolectric.buildActivity(PortalActivity.class, next).setup().get().isFinishing());
    }

    @Test
    public void helpOpenedFromThePortalReturnsToIt() {
        // commit writes synchronously, so the flag is stored before the portal reads it.
        prefs().edit().putBoolean("showHelp", true).commit();
        PortalActivity portal = Robolectric.buildActivity(PortalActivity.class).setup().get();
        portal.findViewById(R.id.btnHelp).performClick();
        Intent help = shadowOf(portal).getNextStartedActivity();
        assertEquals(HelpActivity.class.getName(), help.getComponent().getClassName());

        HelpActivity helpScreen = Robolectric.buildActivity(HelpActivity.class, help).setup().get();
        helpScreen.findViewById(R.id.btnOk).performClick();
        assertTrue(helpScreen.isFinishing());
        // Help opened from the portal starts nothing and only finishes, so the portal beneath it
        // is still there.
        assertNull(shadowOf(helpScreen).getNextStartedActivity());
        assertFalse(portal.isFinishing());
    }

    @Test
    public void portalOffersTheDescribedMallsAndOpensThePickedOne() {
        prefs().edit().putBoolean("showHelp", true).commit();
        PortalActivity portal = Robolectric.buildActivity(PortalActivity.class).setup().get();
        // findText walks the whole view tree for a TextView with exactly this text.
        assertTrue(findText(portal.getWindow().getDecorView(), "Siam Center") != null);
        TextView emquartier = findText(portal.getWindow().getDecorView(), "Emquartier");
        emquartier.performClick();
        // Clicking a mall's label stores that mall's key and starts MainActivity.
        assertEquals("emquartier", prefs().getString("mall", null));
        assertEquals(MainActivity.class.getName(), shadowOf(portal).getNextStartedActivity().getComponent().getClassName());
    }
}
