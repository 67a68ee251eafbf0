/*
 * Feeds the search field's suggestion list from MallDbHelper.getFilterableSearch, running one
 * database query per typed constraint. Each row shows the cursor's column 1 as the suggestion and
 * column 2 as the floor. The "name" column becomes the field's text after a pick. When a
 * constraint longer than two characters finds nothing, a "No result." snackbar appears.
 */
package com.fenvelio.wh3re.Customize;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Typeface;
import android.support.v4.widget.CursorAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nispok.snackbar.Snackbar;
import com.nispok.snackbar.SnackbarManager;
import com.fenvelio.wh3re.Model.MallDbHelper;
import com.fenvelio.wh3re.R;
import com.fenvelio.wh3re.Utility.GeneralBay;

public class ShopCursorAdapter extends CursorAdapter {

    private Context mContext;

    public ShopCursorAdapter(Context context, Cursor cursor){
        super(context, cursor);
        mContext = context;
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        // Inflates without attaching (false) because the list view adds the row itself.
        View retView = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_search_suggestion, parent, false);
        return retView;
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        TextView tvSuggestion = (TextView) view.findViewById(R.id.tvSuggestion);
        // Reads by position, so the query must return the name in column 1 and the floor in column
        // 2.
        tvSuggestion.setText(cursor.getString(cursor.getColumnIndex(cursor.getColumnName(1))));

        TextView tvFloor = (TextView) view.findViewById(R.id.tvFloor);
        tvFloor.setText("Floor "+cursor.getString(cursor.getColumnIndex(cursor.getColumnName(2))));

        // update the typeface for all text view
        Typeface font = Typeface.createFromAsset(context.getAssets(), "fonts/RobotoCondensed-Regular.ttf");
        // The font is loaded from assets again on every bind.
        tvSuggestion.setTypeface(font);
        tvFloor.setTypeface(font);
    }

    @Override
    public String convertToString(Cursor cursor) {
        // Throws if the cursor has no "name" column.
        int columnIndex = cursor.getColumnIndexOrThrow("name");
        return cursor.getString(columnIndex);
    }

    @Override
    public Cursor runQueryOnBackgroundThread(CharSequence constraint) {

        Cursor results;

        // A null constraint defers to the base adapter's own query.
        if (constraint == null) {
            results = super.runQueryOnBackgroundThread(constraint);
        }

        else {
            MallDbHelper db = GeneralBay.getDbHelper(mContext);
            results = db.getFilterableSearch(constraint.toString());

            // if there is no result, show snackbar
            if ((results==null||results.getCount()==0)&&(constraint.length()>2)) {
                Snackbar snackbar = Snackbar.with(mContext)
                        .text("No result.")
                        .textTypeface(Typeface.createFromAsset(
                                mContext.getAssets(), "fonts/Roboto-Regular.ttf"));
                SnackbarManager.show(snackbar);
            }
        }
        // May be null when the helper returns null.
        return results;
    }
}
