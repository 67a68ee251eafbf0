/*
 * Checks MallDbHelper's tag and search queries against the database that GeneralBay copies out of
 * the app's assets. Each test first unpacks the data and then queries it through the helper that
 * GeneralBay returns.
 */
package com.fenvelio.wh3re;

import android.database.Cursor;

import com.fenvelio.wh3re.Model.MallDbHelper;
import com.fenvelio.wh3re.Utility.GeneralBay;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

/** The rules of the mall data's queries, on the data that the app unpacks. */
@RunWith(RobolectricTestRunner.class)
public class MallDbHelperTest {

    /**
     * A new helper is set before each test, opened over the freshly unpacked data.
     */
    private MallDbHelper db;

    @Before
    public void unpack() {
        // The data file is prepared before the helper is taken, so the queries run against the
        // unpacked database.
        GeneralBay.prepareDataFileFromAsset(RuntimeEnvironment.getApplication());
        db = GeneralBay.getDbHelper(RuntimeEnvironment.getApplication());
    }

    /**
     * The expected text has no Thai or is_cat 2 tags, although sc001 has both, so the query drops
     * them.
     */
    @Test
    public void shopTagTakesEnglishTagsBelowTwoCategoryFirstWithinTheLength() {
        // sc001 also holds a Thai tag and an is_cat 2 tag
        assertEquals("Shopping Fashion Accessories", db.getShopTag("sc001"));
        // "Shopping Shoes" is 14 characters, so the result exactly fills the given length.
        assertEquals("Shopping Shoes", db.getShopTag("sc002", 14));
        // An unknown shop gives an empty string, not null.
        assertEquals("", db.getShopTag("no such shop"));
    }

    @Test
    public void searchListsEachShopOnceWhetherItsNameOrItsTagsMatch() {
        // Only the name, floor and spot are set for the new shop, so it has no tags and can be
        // found only by its name.
        db.getWritableDatabase().execSQL("INSERT INTO shop_lat_long (identity, name, floor, spot) VALUES (?, ?, ?, ?)",
                new Object[] {"sc099", "Kiosk Corner", "G", "shop"});
        try (Cursor nameAndTag = db.getFilterableSearch("shoe");
             Cursor tags = db.getFilterableSearch("accessories");
             Cursor untagged = db.getFilterableSearch("kiosk")) {
            // A shop whose name and tags both match "shoe" is counted once, not once for each
            // match.
            assertEquals(1, nameAndTag.getCount());
            assertEquals(2, tags.getCount());
            assertEquals(1, untagged.getCount());
        }
    }
}
