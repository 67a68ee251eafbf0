/*
 * Tests the shop dialog that opens from a search-tab suggestion, whose photo is fetched over plain
 * HTTP from ShopPhotoServer. The server serves the PNG files under stubs/photos. The JVM-wide
 * proxy properties send every such request to it. pickShop types a name, picks the first
 * suggestion and polls until the dialog's image view has a drawable, which is either the
 * downloaded bitmap or the placeholder. The tests cover a shop with a photo, a shop without one,
 * and a dialog dismissed before the answer comes back.
 */
package com.fenvelio.wh3re;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvelio.wh3re.Customize.ClearableAutoCompleteTextView;
import com.sun.net.httpserver.HttpServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

import stubs.ShopPhotoServer;

import static com.fenvelio.wh3re.DirectoryTest.pick;
import static com.fenvelio.wh3re.DirectoryTest.searchTab;
import static com.fenvelio.wh3re.TestApp.idle;
import static com.fenvelio.wh3re.TestApp.openMall;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The shop photo dialog, fed by the shop directory's stand-in through the http proxy setting. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShopPhotoTest {

    /**
     * One server for the whole class: it is started before the first test and stopped after the
     * last.
     */
    private static HttpServer directory;

    @BeforeClass
    public static void startDirectory() throws Exception {
        // Port 0 lets the system pick a free port, and the real port is read back from the
        // server's address for the proxy setting.
        directory = ShopPhotoServer.start(0, new File("stubs/photos"));
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(directory.getAddress().getPort()));
    }

    @AfterClass
    public static void stopDirectory() {
        // The proxy properties apply to the whole JVM, so they are cleared before the server stops
        // so that later classes don't send requests to a closed port.
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        directory.stop(0);
    }

    @Test
    public void pickedShopShowsItsPhotoAndTheMapButtonPinsItOnTheMapTab() throws Exception {
        MainActivity activity = openMall("siam_center", true);
        Dialog dialog = pickShop(activity, "Thread");
        ImageView photo = (ImageView) dialog.findViewById(R.id.imgShop);
        Bitmap shown = ((BitmapDrawable) photo.getDrawable()).getBitmap();
        // The width and the pixel come from the served file, which tells the downloaded bitmap
        // apart from the placeholder resource.
        assertEquals(240, shown.getWidth());
        assertEquals(0xFF8E24AA, shown.getPixel(4, 4));

        // The map button switches to tab 2, closes the dialog and shows the shop's full name, even
        // though the search used only part of it.
        dialog.findViewById(R.id.btnToMap).performClick();
        idle(600);
        assertEquals(2, activity.getCurrentTab());
        assertFalse(dialog.isShowing());
        assertEquals("Thread & Needle", ((TextView) activity.findViewById(R.id.tvShop)).getText().toString());
    }

    @Test
    public void shopWithoutAPhotoShowsThePlaceholderAndOnTheMapTabTheMapButtonOnlyCloses() throws Exception {
        MainActivity activity = openMall("siam_center", true);
        Dialog dialog = pickShop(activity, "Step Up");
        ImageView photo = (ImageView) dialog.findViewById(R.id.imgShop);
        // A shop with no photo file gets a 404 from the server, and the dialog then keeps the
        // shop_demo drawable.
        assertEquals(R.drawable.shop_demo, shadowOf(photo.getDrawable()).getCreatedFromResId());

        dialog.findViewById(R.id.btnToMap).performClick();
        idle(600);
        // Reopened from the map tab, the same "department" dialog's map button only closes it, and
        // the tab stays at 2.
        activity.findViewById(R.id.btnShop).performClick();
        idle(100);
        Dialog again = ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("department")).getDialog();
        again.findViewById(R.id.btnToMap).performClick();
        idle(100);
        assertFalse(again.isShowing());
        assertEquals(2, activity.getCurrentTab());
    }

    @Test
    public void dialogClosedBeforeThePhotoArrivesLeavesTheSearchAsItWas() throws Exception {
        MainActivity activity = openMall("siam_center", true);
        ClearableAutoCompleteTextView box = searchTab(activity);
        box.setText("Thread");
        idle(300);
        pick(box, 0);
        FragmentManager fragments = activity.getSupportFragmentManager();
        // Pending transactions are run so that the dialog exists before it is dismissed and is
        // gone before the photo's answer arrives.
        fragments.executePendingTransactions();
        ((DialogFragment) fragments.findFragmentByTag("department")).dismiss();
        fragments.executePendingTransactions();
        // the directory's answer comes to a closed dialog
        idle(1500);
        assertNull(fragments.findFragmentByTag("department"));
        // the suggestions are still there to show again
        assertEquals(1, box.getAdapter().getCount());
    }

    /** Picks the shop's suggestion and waits for its dialog's answer from the directory. */
    private static Dialog pickShop(MainActivity activity, String name) throws Exception {
        // Each search waits 300 ms so the suggestion filter has run before the first item is
        // picked.
        ClearableAutoCompleteTextView box = searchTab(activity);
        box.setText(name);
        idle(300);
        pick(box, 0);
        idle(100);
        Dialog dialog = ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("department")).getDialog();
        ImageView photo = (ImageView) dialog.findViewById(R.id.imgShop);
        // The loop runs at most 50 times, each idle(100) being two looper steps of 50 ms, and it
        // ends as soon as any drawable is set, including the placeholder.
        for (int wait = 0; wait < 50 && photo.getDrawable() == null; wait++) {
            idle(100);
        }
        assertTrue(dialog.isShowing());
        return dialog;
    }
}
