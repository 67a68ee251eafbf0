/*
 * Reads mall shop positions and tags from an existing SQLite database opened by file name.
 * onCreate and onUpgrade do nothing, so the tables shop_lat_long and shop_tag must already be in
 * that file. The list methods turn rows into ShopLatLng objects and close their cursors; the
 * search methods hand open cursors to the caller, who must close them. getShopTag joins a shop's
 * English tags into one string within a length budget.
 */
package com.fenvelio.wh3re.Model;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

public class MallDbHelper extends SQLiteOpenHelper {
    private static final String LATLNG_SHOP = "shop_lat_long";
    private static final String KEY_ID = "identity";
    private static final String KEY_NAME = "name";
    private static final String KEY_LAT = "lat";
    private static final String KEY_LONG = "long";
    private static final String KEY_FLOOR = "floor";
    private static final String KEY_SPOT = "spot";

    /**
     * Order matters: getLatLng reads columns by index 0 to 5 in this order.
     */
    private static final String[] LATLNG_COLUMNS = {KEY_ID, KEY_NAME, KEY_LAT, KEY_LONG, KEY_FLOOR, KEY_SPOT};

    private static final int DATABASE_VERSION = 1;

    /**
     * The name is the database file opened through SQLiteOpenHelper.
     */
    public MallDbHelper(Context context, String name) {
        super(context, name, null, DATABASE_VERSION);
    }

    /**
     * Creates no tables; the queries below rely on the named file already holding them.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    /**
     * Rows on the given floor whose spot is food, shop or department; an empty list when none
     * match.
     */
    public ArrayList<ShopLatLng> getLatLng(String floor) {
        SQLiteDatabase db = this.getReadableDatabase();

        Cursor cursor =
                db.query(LATLNG_SHOP, // a. table
                        LATLNG_COLUMNS, // b. column names
                        " floor = ? AND ( spot = ? OR spot = ? OR spot = ?)",     // c. selections
                        new String[] { floor, "food", "shop", "department"},     // d. selections args
                        null,     // e. group by
                        null,     // f. having
                        null,     // g. order by
                        null);    // h. limit

        ArrayList<ShopLatLng> latlngs = new ArrayList<ShopLatLng>();
        // go over each row, build a ShopLatLng and add it to list
        if (cursor.moveToFirst()) {
            do {
                ShopLatLng latlng = new ShopLatLng();

                // Indexes follow LATLNG_COLUMNS.
                latlng.setIdentity(cursor.getString(0));
                latlng.setName(cursor.getString(1));
                latlng.setLat(cursor.getDouble(2) );
                latlng.setLng(cursor.getDouble(3) );
                latlng.setFloor(cursor.getString(4));
                latlng.setSpotType(cursor.getString(5));

                latlngs.add(latlng);
            } while (cursor.moveToNext());
        }

        cursor.close();
        return latlngs;
    }

    /**
     * Prefix match on spot, so spotType "toilet" matches any spot starting with "toilet"; the
     * identity comes from osm_id and the name is the upper-cased spot, so entries show the
     * facility type, not a shop name.
     */
    public ArrayList<ShopLatLng> getFacilityLatLng(String floor, String spotType) {
        SQLiteDatabase db = this.getReadableDatabase();

        String MY_QUERY = "SELECT osm_id as _id, UPPER(spot) as name, lat, long, floor, spot FROM shop_lat_long WHERE spot like ? AND floor = ?";
        Cursor cursor = db.rawQuery(MY_QUERY, new String[] {spotType+"%", floor});

        ArrayList<ShopLatLng> latlngs = new ArrayList<ShopLatLng>();
        // go over each row, build a ShopLatLng and add it to list
        if (cursor.moveToFirst()) {
            do {
                ShopLatLng latlng = new ShopLatLng();

                latlng.setIdentity(cursor.getString(0));
                latlng.setName(cursor.getString(1));
                latlng.setLat(cursor.getDouble(2) );
                latlng.setLng(cursor.getDouble(3) );
                latlng.setFloor(cursor.getString(4));
                latlng.setSpotType(cursor.getString(5));

                latlngs.add(latlng);
            } while (cursor.moveToNext());
        }

        cursor.close();
        return latlngs;
    }

    /**
     * Uses a budget of 31 characters.
     */
    public String getShopTag(String identity) {
        return getShopTag(identity, 31);
    }
    /**
     * Rows come is_cat first; only rows with is_cat below 2 and language "en" count. A tag is
     * added when current length plus tag length is at most len, ignoring the space: with len 31,
     * "coffee tea " (11) plus a 20-letter tag gives 32, then trimmed to 31. A tag too long is
     * skipped but shorter later ones may still fit.
     */
    public String getShopTag(String identity, int len) {

        SQLiteDatabase db = this.getReadableDatabase();

        String MY_QUERY = "SELECT tag, is_cat, i18n FROM shop_tag WHERE shop_identity = ?  ORDER BY is_cat DESC";
        Cursor cursor = db.rawQuery(MY_QUERY, new String[]{identity});

        String shopTag = "";
        int cat;
        if (cursor.moveToFirst()) {
            do {
                cat = (cursor.getInt(1));
                if (cat < 2 && cursor.getString(2).equalsIgnoreCase("en") && (shopTag.length()+cursor.getString(0).length()) <= len) {
                    shopTag += cursor.getString(0)+" ";
                }
            } while (cursor.moveToNext());

            // Drops the trailing space left by the last added tag.
            if (shopTag.length() > 0) {
                shopTag = shopTag.substring(0, shopTag.length() - 1);
            }

        }

        cursor.close();
        return shopTag;
    }

    /**
     * identity is aliased to _id, the column CursorAdapter requires; the cursor stays open for the
     * caller.
     */
    public Cursor getCursorToSearch() {

        SQLiteDatabase db = this.getReadableDatabase();

        String MY_QUERY = "SELECT identity as _id, name, floor FROM shop_lat_long";
        Cursor cursor = db.rawQuery(MY_QUERY, null);

        return cursor;
    }

    /**
     * "ATM", "toilet" and "exit" match case-insensitively and return one facility row per floor;
     * anything else is a substring search on name or tag. All branches return _id, name, floor,
     * lat, long, spot in that order. A null constraint throws NullPointerException at the first
     * check.
     */
    public Cursor getFilterableSearch(String constraint) {

        SQLiteDatabase db = this.getReadableDatabase();

        String MY_QUERY;
        Cursor cursor;
        if (constraint.equalsIgnoreCase("ATM")) {
            MY_QUERY = "SELECT osm_id as _id, UPPER(spot) as name, floor, lat, long, spot FROM shop_lat_long WHERE spot = 'atm' GROUP BY floor";
            cursor = db.rawQuery(MY_QUERY, null);

        }
        else if (constraint.equalsIgnoreCase("toilet")) {
            MY_QUERY = "SELECT osm_id as _id, UPPER(spot) as name, floor, lat, long, spot FROM shop_lat_long WHERE spot like '%toilet' GROUP BY floor";
            cursor = db.rawQuery(MY_QUERY, null);

        }
        else if (constraint.equalsIgnoreCase("exit")) {
            MY_QUERY = "SELECT osm_id as _id, UPPER(spot) as name, floor, lat, long, spot FROM shop_lat_long WHERE spot like 'exit' GROUP BY floor";
            cursor = db.rawQuery(MY_QUERY, null);

        }
        else {
            // LEFT JOIN keeps shops without tags searchable by name; grouping folds the repeated
            // rows a shop gets when several of its tags match.
            MY_QUERY = "SELECT identity as _id, name, floor, lat, long, spot FROM shop_lat_long as a LEFT JOIN shop_tag as b ON a.identity=b.shop_identity WHERE (a.name LIKE ? OR b.tag LIKE ?) GROUP BY a.identity, a.name, a.floor";
            cursor = db.rawQuery(MY_QUERY, new String[] {"%"+constraint+"%", "%"+constraint+"%"});

        }
        return cursor;
    }
}
