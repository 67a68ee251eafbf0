/*
 * Robolectric tests that open a mall in MainActivity through the TestApp helpers and check each
 * screen against the bundled data. They cover the mall home shown over the tabs, the tab strip
 * after it is rebuilt, the category and sub-category lists with their colours, typed and facility
 * searches, and the floor map's markers and shop panel. Each action is followed by idle with a
 * wait before the checks, so that posted work can settle. The helpers at the end read the
 * suggestion popup through reflection, collect map markers by spot type, and read view background
 * colours as HSV.
 */
package com.fenvelio.wh3re;

import android.database.Cursor;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.drawable.ColorDrawable;
import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.text.Spanned;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListPopupWindow;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.fenvelio.wh3re.Customize.ClearableAutoCompleteTextView;
import com.fenvelio.wh3re.Customize.TypefaceSpan;
import com.fenvelio.wh3re.Fragment.CategoryFragment;
import com.fenvelio.wh3re.Fragment.DeptFragment;
import com.fenvelio.wh3re.Fragment.SubCatFragment;
import com.fenvelio.wh3re.Model.MarkerInfo;
import com.mapbox.mapboxsdk.overlay.ItemizedIconOverlay;
import com.mapbox.mapboxsdk.overlay.Marker;
import com.mapbox.mapboxsdk.views.MapView;
import com.nispok.snackbar.SnackbarManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

import static com.fenvelio.wh3re.TestApp.idle;
import static com.fenvelio.wh3re.TestApp.leaveAndReturn;
import static com.fenvelio.wh3re.TestApp.openMall;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DirectoryTest {

    @Test
    public void mallHomeShowsTheChosenMallOverTheTabsUntilBack() throws Exception {
        // With false the mall home stays over the tabs, which the checks below read.
        MainActivity activity = openMall("emquartier", false);
        assertEquals("Emquartier", ((TextView) activity.findViewById(R.id.tvMallName)).getText().toString());
        assertTrue(((TextView) activity.findViewById(R.id.tvMallDescription)).getText().toString().startsWith("EM Quartier"));
        ImageView picture = (ImageView) activity.findViewById(R.id.imgCTW);
        // getCreatedFromResId tells which drawable resource the image was loaded from.
        assertEquals(R.drawable.emquartier, shadowOf(picture.getDrawable()).getCreatedFromResId());
        assertEquals("Emquartier", activity.getSupportActionBar().getTitle().toString());

        // Back pops the home's back-stack entry, after which its views are gone and the tab strip
        // is shown.
        activity.onBackPressed();
        idle(100);
        assertNull(activity.findViewById(R.id.tvMallName));
        assertTrue(activity.findViewById(R.id.tabs).isShown());
    }

    @Test
    public void eachTabKeepsItsTitleAndIconAndTitlesTheMallInTheCondensedFont() throws Exception {
        MainActivity activity = openMall("siam_center", true);
        TabLayout tabs = (TabLayout) activity.findViewById(R.id.tabs);
        String[] titles = {"Category", "Search", "Map"};
        // For each tab, selecting it and then calling switchTab must leave three tabs that keep
        // their titles and icons, and the action bar must still show the mall name with exactly
        // one TypefaceSpan.
        for (int n = 0; n < 3; n++) {
            tabs.getTabAt(n).select();
            idle(100);
            // switchTab makes the pages and the tab strip anew, as a sub-category or a search pick does
            activity.switchTab(n);
            idle(100);
            assertEquals(n, activity.getCurrentTab());
            assertEquals(3, tabs.getTabCount());
            for (int i = 0; i < 3; i++) {
                assertEquals(titles[i], tabs.getTabAt(i).getText().toString());
                assertTrue(tabs.getTabAt(i).getIcon() != null);
            }
            CharSequence title = activity.getSupportActionBar().getTitle();
            assertEquals("Siam Center", title.toString());
            assertEquals(1, ((Spanned) title).getSpans(0, title.length(), TypefaceSpan.class).length);
        }
    }

    @Test
    public void eachCategoryOpensItsSubCategoriesInShiftingHuesAndBackReturnsToTheList() throws Exception {
        MainActivity activity = openMall("siam_center", true);
        // Each row pairs a category's icon button with its label button; categories lists, in the
        // same order, the string-array name, the head text and the head colour.
        int[][] buttons = {{R.id.btnLeftShopping, R.id.btnShopping}, {R.id.btnLeftElectronic, R.id.btnElectronic},
                {R.id.btnLeftFood, R.id.btnFood}, {R.id.btnLeftCafe, R.id.btnCafe}, {R.id.btnLeftFacility, R.id.btnFacility},
                {R.id.btnLeftHealthBeauty, R.id.btnHealthBeauty}, {R.id.btnLeftHobby, R.id.btnHobby}, {R.id.btnLeftService, R.id.btnService}};
        String[][] categories = {{"cat_shopping", "Shopping", "#6440DF"}, {"cat_electronic", "Electronics", "#793FDF"},
                {"cat_food", "Food", "#8D3FDF"}, {"cat_cafe", "Cafe", "#A23EDF"}, {"cat_facility", "Facility", "#C73CDF"},
                {"cat_health", "Health & Beauty", "#E33BD7"}, {"cat_hobby", "Hobby", "#E23CB1"}, {"cat_service", "Services", "#E13D8D"}};
        for (int c = 0; c < 8; c++) {
            // the icon and the label open the same list
            activity.findViewById(buttons[c][c % 2]).performClick();
            idle(100);
            // coming back from another app starts the list again over the same views
            leaveAndReturn();
            // Exactly two head views after the restart, so repeating the setup must not add the
            // head a second time.
            assertEquals(2, ((ViewGroup) activity.findViewById(R.id.subCatHeadLayout)).getChildCount());
            Button head = (Button) activity.findViewById(R.id.sub_cat_button);
            assertEquals(categories[c][1], head.getText().toString());
            int colour = Color.parseColor(categories[c][2]);
            assertEquals(colour, colourOf(head));
            float[] headHsv = hsv(colour);
            // The back image's saturation must sit 0.05 below the head's, within 0.01; for #6440DF
            // (100, 64, 223) that is 159/223 = 0.713, so about 0.663.
            assertEquals(headHsv[1] - 0.05f, hsv(colourOf(activity.findViewById(R.id.sub_cat_image)))[1], 0.01f);

            // getIdentifier resolves a resource id from its type and name, so the words come from
            // the category's own array, such as cat_shopping.
            String[] words = activity.getResources().getStringArray(SubCatFragment.getIdentifier(activity, "array", categories[c][0]));
            Button all = (Button) activity.findViewById(R.id.sub_cat_all);
            assertEquals("All", all.getText().toString());
            View above = all;
            for (int k = 0; k < words.length; k++) {
                Button child = (Button) activity.findViewById(SubCatFragment.getIdentifier(activity, "id", "sub_cat_child" + k));
                assertEquals(words[k], child.getText().toString());
                // each one lies below the one before it, 25 degrees further round the colour wheel
                assertEquals(above.getId(), ((RelativeLayout.LayoutParams) child.getLayoutParams()).getRules()[RelativeLayout.BELOW]);
                // Adding 360 before the modulo wraps the hue step across 0: for hues 350 and 15 it
                // gives (15 - 350 + 360) % 360 = 25.
                assertEquals(25f, (hsv(colourOf(child))[0] - hsv(colourOf(above))[0] + 360f) % 360f, 1f);
                above = child;
            }
            // One button per word, plus All.
            assertEquals(words.length + 1, ((ViewGroup) activity.findViewById(R.id.subCatLayout)).getChildCount());

            // The back image removes the sub-category list and leaves CategoryFragment in the
            // container.
            activity.findViewById(R.id.sub_cat_image).performClick();
            idle(100);
            assertNull(activity.findViewById(R.id.sub_cat_button));
            assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.container) instanceof CategoryFragment);
        }
    }

    @Test
    public void subCategoryOrAllSearchesForItsWordWithTheSuggestionsOpen() throws Exception {
        MainActivity activity = openMall("siam_center", true);
        activity.findViewById(R.id.btnShopping).performClick();
        idle(100);
        // The second word of the shopping array; picking it must land on tab 1 with the word typed
        // and the suggestions open, and column 1 of the first row holds the shop name.
        activity.findViewById(R.id.sub_cat_child1).performClick();
        idle(300);
        assertEquals(1, activity.getCurrentTab());
        ClearableAutoCompleteTextView box = (ClearableAutoCompleteTextView) activity.findViewById(R.id.tvAutoSearch);
        assertEquals("Shoes", box.getText().toString());
        assertTrue(box.isPopupShowing());
        assertEquals("Step Up Shoes", ((Cursor) box.getAdapter().getItem(0)).getString(1));

        ((TabLayout) activity.findViewById(R.id.tabs)).getTabAt(0).select();
        idle(100);
        activity.findViewById(R.id.btnLeftFood).performClick();
        idle(100);
        activity.findViewById(R.id.sub_cat_all).performClick();
        idle(300);
        // Looked up again because switchTab makes the pages anew, so the earlier reference may
        // belong to a view that was discarded.
        box = (ClearableAutoCompleteTextView) activity.findViewById(R.id.tvAutoSearch);
        assertEquals("Food", box.getText().toString());
        assertTrue(box.isPopupShowing());
    }

    @Test
    public void typingListsMatchingShopsWithTheirFloorOrSaysNoResultAndTheClearIconEmptiesTheBox() throws Exception {
        ClearableAutoCompleteTextView box = searchTab(openMall("siam_center", true));
        box.setText("sus");
        idle(300);
        assertTrue(box.isPopupShowing());
        // "sus" must match exactly one shop in the data.
        assertEquals(1, box.getAdapter().getCount());
        // getView builds the row the popup would show, so its name and floor labels can be read.
        View row = ((android.support.v4.widget.CursorAdapter) box.getAdapter()).getView(0, null, (ViewGroup) box.getParent());
        assertEquals("Sushi Go", ((TextView) row.findViewById(R.id.tvSuggestion)).getText().toString());
        assertEquals("Floor 1", ((TextView) row.findViewById(R.id.tvFloor)).getText().toString());

        box.setText("zzz");
        idle(300);
        // A query with no match shows a snackbar instead of a list.
        assertEquals("No result.", SnackbarManager.getCurrentSnackbar().getText().toString());

        long now = SystemClock.uptimeMillis();
        // An ACTION_UP two pixels inside the right edge, at half the height, falls on the clear
        // icon and must empty the box.
        box.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, box.getWidth() - 2, box.getHeight() / 2f, 0));
        assertEquals("", box.getText().toString());
    }

    @Test
    public void facilityButtonsListOneSpotPerFloor() throws Exception {
        MainActivity activity = openMall("siam_center", true);
        ClearableAutoCompleteTextView box = searchTab(activity);
        // buttons and words are parallel: each facility button types its word, and each suggestion
        // row holds that word in upper case in column 1 and the floor in column 2.
        int[] buttons = {R.id.btnATM, R.id.btnRestroom, R.id.btnExit};
        String[] words = {"ATM", "toilet", "exit"};
        for (int b = 0; b < 3; b++) {
            activity.findViewById(buttons[b]).performClick();
            idle(300);
            assertEquals(words[b], box.getText().toString());
            assertTrue(box.isPopupShowing());
            List<String> floors = new ArrayList<>();
            for (int i = 0; i < box.getAdapter().getCount(); i++) {
                Cursor spot = (Cursor) box.getAdapter().getItem(i);
                assertEquals(words[b].toUpperCase(), spot.getString(1));
                floors.add(spot.getString(2));
            }
            // Exactly three rows, on floors G, 1 and 2, so one spot per floor.
            assertEquals(3, floors.size());
            assertTrue(floors.containsAll(java.util.Arrays.asList("G", "1", "2")));
        }
    }

    @Test
    public void pickingAFacilityShowsThatFloorsMarkersWithTheFirstCentredAndNamed() throws Exception {
        MainActivity activity = openMall("emquartier", true);
        ClearableAutoCompleteTextView box = searchTab(activity);
        activity.findViewById(R.id.btnRestroom).performClick();
        idle(300);
        Cursor first = (Cursor) box.getAdapter().getItem(0);
        // The floor of the first row, kept so the floor spinner can be checked after the pick.
        String floor = first.getString(2);
        pick(box, 0);
        idle(1500);

        // Picking a suggestion moves to the Map tab, index 2, on the picked spot's floor.
        assertEquals(2, activity.getCurrentTab());
        assertEquals(floor, ((Spinner) activity.findViewById(R.id.spnFloor)).getSelectedItem().toString());
        MapView map = (MapView) activity.findViewById(R.id.mapView);
        List<Marker> toilets = markers(map, "toilet");
        // That floor has two toilet markers; the map centres on the first to within 1e-5 degrees,
        // and its name fills tvShop.
        assertEquals(2, toilets.size());
        assertEquals(toilets.get(0).getPoint().getLatitude(), map.getCenter().getLatitude(), 1e-5);
        assertEquals(toilets.get(0).getPoint().getLongitude(), map.getCenter().getLongitude(), 1e-5);
        assertEquals("TOILET", ((TextView) activity.findViewById(R.id.tvShop)).getText().toString());
    }

    @Test
    public void floorMapShowsEachFloorsTilesAndAShopTappedOnIt() throws Exception {
        MainActivity activity = openMall("siam_center", true);
        ((TabLayout) activity.findViewById(R.id.tabs)).getTabAt(2).select();
        idle(300);
        MapView map = (MapView) activity.findViewById(R.id.mapView);
        // The tile source is named from the mall key and the floor, so its name shows which
        // floor's tiles are loaded; G is shown first.
        assertEquals("siam_center floor G", map.getTileProvider().getTileSource().getName());
        assertEquals(5, markers(map, null).size());
        // The marker count must be the same after leaving and returning, so the markers are not
        // added twice.
        leaveAndReturn();
        assertEquals(5, markers(map, null).size());

        ((Spinner) activity.findViewById(R.id.spnFloor)).setSelection(1);
        idle(300);
        assertEquals("siam_center floor 1", map.getTileProvider().getTileSource().getName());
        Marker shop = null;
        for (Marker marker : markers(map, null)) {
            if (((MarkerInfo) marker.getRelatedObject()).getShopName().equals("Gadget Lab")) {
                shop = marker;
            }
        }
        // Converts the marker's point to view pixels for the current projection.
        PointF at = shop.getPositionOnScreen(map.getProjection(), null);
        long now = SystemClock.uptimeMillis();
        // Down and up are sent 50 ms apart at 8 pixels above the marker's point, where the tap has
        // to fall inside the marker's hit area.
        map.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, at.x, at.y - 8, 0));
        map.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, at.x, at.y - 8, 0));
        idle(1000);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btnShop).getVisibility());
        assertEquals("Gadget Lab", ((TextView) activity.findViewById(R.id.tvShop)).getText().toString());
        assertEquals("Electronics Gadget Mobile", ((TextView) activity.findViewById(R.id.tvTag)).getText().toString());

        // The shop button opens DeptFragment under the tag "department".
        activity.findViewById(R.id.btnShop).performClick();
        idle(100);
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("department") instanceof DeptFragment);

        // After the map is rotated to 30 degrees, the north button must bring it back to 0, within
        // 0.1.
        map.setMapOrientation(30);
        activity.findViewById(R.id.btnNorth).performClick();
        assertEquals(0f, map.getMapOrientation(), 0.1f);
    }

    /**
     * Selects the Search tab, waits, then focuses the box so that typing and the facility buttons
     * act on it.
     */
    static ClearableAutoCompleteTextView searchTab(MainActivity activity) throws InterruptedException {
        ((TabLayout) activity.findViewById(R.id.tabs)).getTabAt(1).select();
        idle(100);
        ClearableAutoCompleteTextView box = (ClearableAutoCompleteTextView) activity.findViewById(R.id.tvAutoSearch);
        box.requestFocus();
        return box;
    }

    /** A tap on a row of the open suggestion list. */
    static void pick(ClearableAutoCompleteTextView box, int position) {
        // mPopup is the text view's private ListPopupWindow, read by reflection; getChildAt counts
        // only rows that are laid out, so position must be a visible row.
        ListView list = ((ListPopupWindow) ReflectionHelpers.getField(box, "mPopup")).getListView();
        list.performItemClick(list.getChildAt(position), position, list.getItemIdAtPosition(position));
    }

    /** The markers on the map whose spot is of the type given, or of a shop, food or department. */
    static List<Marker> markers(MapView map, String spotType) {
        // Walks every itemized overlay. With no spotType, String.matches has to match the whole
        // type against shop|food|department, so a type such as "shopping" is not counted.
        List<Marker> found = new ArrayList<>();
        for (ItemizedIconOverlay overlay : map.getItemizedOverlays()) {
            for (int i = 0; i < overlay.size(); i++) {
                Marker marker = (Marker) overlay.getItem(i);
                String type = ((MarkerInfo) marker.getRelatedObject()).getSpotType();
                if (spotType == null ? type.matches("shop|food|department") : type.equals(spotType)) {
                    found.add(marker);
                }
            }
        }
        return found;
    }

    private static int colourOf(View view) {
        // Throws ClassCastException unless the background is a plain ColorDrawable.
        return ((ColorDrawable) view.getBackground()).getColor();
    }

    private static float[] hsv(int colour) {
        float[] hsv = new float[3];
        // Fills hue in 0 to 360, and saturation and value in 0 to 1.
        Color.colorToHSV(colour, hsv);
        return hsv;
    }
}
