/*
 * Makes an autocomplete search field with a search icon on the left and a clear icon on the right;
 * lifting a touch over the right icon runs the current clear listener, which by default empties
 * the text. Picking a suggestion reads that row from the adapter's Cursor, builds a ShopLatLng
 * list and passes it to the hosting Context, which must implement OnSearchShopPressListener. For
 * department, shop and food rows it also opens a DeptFragment dialog. For other spot types it
 * loads facility points from the database and switches MainActivity to tab 2, so the Context must
 * also be a FragmentActivity or MainActivity.
 */
package com.fenvelio.wh3re.Customize;

import android.content.Context;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;

import com.fenvelio.wh3re.Fragment.DeptFragment;
import com.fenvelio.wh3re.MainActivity;
import com.fenvelio.wh3re.Model.MallDbHelper;
import com.fenvelio.wh3re.Model.ShopLatLng;
import com.fenvelio.wh3re.R;
import com.fenvelio.wh3re.Utility.GeneralBay;

import java.util.ArrayList;

public class ClearableAutoCompleteTextView extends AutoCompleteTextView {

    private OnSearchShopPressListener shopListener;
    private Context mContext;
    boolean justCleared = false;

    public interface OnClearListener {
        public void onClear();
    }

    private OnClearListener defaultClearListener = new OnClearListener() {
        @Override
        public void onClear() {
            ClearableAutoCompleteTextView.this.setText("");
        }
    };

    /**
     * setOnClearListener can swap this out; the default only clears the text.
     */
    private OnClearListener onClearListener = defaultClearListener;

    /**
     * Field initializers run after the super constructor returns and before the constructor body,
     * so both drawables exist by the time init() uses them.
     */
    public Drawable imgClearButton = this.getResources().getDrawable(R.drawable.x_ico);
    public Drawable imgSearch = this.getResources().getDrawable(R.drawable.search_g_ico);

    public ClearableAutoCompleteTextView(Context context) {
        super(context);
        mContext = context;
        init();
    }

    public ClearableAutoCompleteTextView(final Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init();
    }

    public ClearableAutoCompleteTextView(final Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        init();
    }

    void init() {
        // Set the bounds of the button
        setCompoundDrawablesWithIntrinsicBounds(imgSearch, null, imgClearButton, null);

        // if the clear button is pressed, fire up the handler. Otherwise do nothing
        this.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                final ClearableAutoCompleteTextView et = ClearableAutoCompleteTextView.this;

                // Index 2 is the right-hand drawable; once hideClearButton removes it, taps on
                // that area are ignored.
                if (et.getCompoundDrawables()[2] == null)
                    return false;

                if (event.getAction() != MotionEvent.ACTION_UP)
                    return false;

                // Hit test for the right icon: with width 600, right padding 16 and a 48-wide
                // icon, only x > 536 counts as a clear tap.
                if (event.getX() > et.getWidth() - et.getPaddingRight() - imgClearButton.getIntrinsicWidth()) {
                    onClearListener.onClear();
                    justCleared = true;
                }
                // Returns false even after clearing, so the field's normal touch handling (focus,
                // caret) still runs.
                return false;
            }
        });

        setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // receiver whenever one of suggestion list item is selected

                shopListener = (OnSearchShopPressListener) mContext;

                // query the retrieve result
                Cursor cur = (Cursor) adapterView.getItemAtPosition(i);

                // The cursor is already moved to the chosen row, and its columns must include
                // spot, _id, name, lat, long and floor, or getColumnIndexOrThrow throws.
                ArrayList<ShopLatLng> latlngs = new ArrayList<>();

                switch (cur.getString(cur.getColumnIndexOrThrow("spot"))){
                    case "department": case "shop": case "food":
                        ShopLatLng latlng = new ShopLatLng();
                        latlng.setIdentity(cur.getString(cur.getColumnIndexOrThrow("_id")));
                        latlng.setName(cur.getString(cur.getColumnIndexOrThrow("name")));
                        latlng.setLat(cur.getDouble(cur.getColumnIndexOrThrow("lat")));
                        latlng.setLng(cur.getDouble(cur.getColumnIndexOrThrow("long")));
                        latlng.setFloor(cur.getString(cur.getColumnIndexOrThrow("floor")));
                        latlng.setSpotType(cur.getString(cur.getColumnIndexOrThrow("spot")));
                        latlngs.add(latlng);

                        // In this branch the list holds exactly the one picked place.
                        shopListener.onShopPressed(latlngs);

                        // The dialog is keyed by the row's _id and shown under the tag
                        // "department".
                        DialogFragment newFragment = DeptFragment.newInstance(latlng.getIdentity());

                        newFragment.show(((FragmentActivity)mContext).getSupportFragmentManager(), "department");


                        break;

                    // if search while other spot type
                    default:
                        // Other spot types get every matching point for that floor and spot type,
                        // replacing the empty list; position 2 of ViewPagerAdapter is the map tab.
                        MallDbHelper db = GeneralBay.getDbHelper(mContext);
                        latlngs = db.getFacilityLatLng(cur.getString(
                                cur.getColumnIndexOrThrow("floor")), cur.getString(
                                cur.getColumnIndexOrThrow("spot")));

                        shopListener.onShopPressed(latlngs);

                        ((MainActivity)mContext).switchTab(2);
                        break;
                }
            }
        });
    }

    /**
     * Only swaps the field, but the touch hit test uses the new width at once; the drawn icon
     * changes only on the next showClearButton.
     */
    public void setImgClearButton(Drawable img) {
        imgClearButton = img;
    }

    public void setOnClearListener(final OnClearListener clearListener) {
        this.onClearListener = clearListener;
    }

    /**
     * Change clear button handles
     */
    public void hideClearButton() {
        // Removes all four drawables, the search icon included.
        this.setCompoundDrawables(null, null, null, null);
    }

    public void showClearButton() {
        // Sets only the right drawable, so the left search icon is not restored.
        this.setCompoundDrawablesWithIntrinsicBounds(null, null, imgClearButton, null);
    }
}
