package com.fenvelio.wh3re.Customize;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.fenvelio.wh3re.Fragment.CategoryFragment;
import com.fenvelio.wh3re.Fragment.FavouriteFragment;
import com.fenvelio.wh3re.Fragment.MapFragment;
import com.fenvelio.wh3re.Fragment.SearchFragment;
import com.fenvelio.wh3re.R;

/**
 * Adapter for handling tab for home screen
 */
public class ViewPagerAdapter extends FragmentStatePagerAdapter {
    /**
     * Three icons, so getCount() returns 3 and the favourite branch in getItem() is never reached
     * by the pager.
     */
    private int[] imageResId = {
        R.drawable.ic_catebar,
        R.drawable.ic_searchbar,
        R.drawable.ic_mapbar
    };
    /**
     * Indexed with the same positions as imageResId, so it needs at least three entries.
     */
    CharSequence Titles[]; // This will Store the Titles of the Tabs which are Going to be passed when ViewPagerAdapter is created
    int NumbOfTabs; // Store the number of tabs, this will also be passed when the ViewPagerAdapter is created
    Context context;

    // Build a Constructor and assign the passed Values to appropriate values in the class
    public ViewPagerAdapter(Context ct, FragmentManager fm,CharSequence mTitles[], int mNumbOfTabs) {
        super(fm);
        this.Titles = mTitles;
        // Stored but unused; the tab count comes from imageResId.
        this.NumbOfTabs = mNumbOfTabs;
        context = ct;
    }

    //This method return the fragment for the every position in the View Pager
    @Override
    public Fragment getItem(int position) {
        Fragment fragment;
        if(position == 0)// if the position is 0 we are returning the First tab
        {
            fragment = new CategoryFragment();
        }
        else if (position ==1){
            fragment = new SearchFragment();
        }
        else if (position==2){
            fragment = new MapFragment();
        }
        else            // any other position returns the favourite tab
        {
            fragment = new FavouriteFragment();
        }
        return fragment;
    }

    // This method return the titles for the Tabs in the Tab Strip

    @Override
    public CharSequence getPageTitle(int position) {
        return Titles[position];
    }

    // This method return drawable resource id for icon for Tabs in the Tab Strip
    public int getDrawableId(int position){
        // Position must be 0 to 2, or this throws ArrayIndexOutOfBoundsException.
        return imageResId[position];
    }

    // This method return the Number of tabs for the tabs Strip
    @Override
    public int getCount() {
        return imageResId.length;
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes notifyDataSetChanged() recreate every page rather than keep existing
        // fragments.
        return POSITION_NONE;
    }
}
