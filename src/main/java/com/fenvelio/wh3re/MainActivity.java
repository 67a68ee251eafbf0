package com.fenvelio.wh3re;

import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;

import com.fenvelio.wh3re.Customize.OnSearchShopPressListener;
import com.fenvelio.wh3re.Customize.ViewPagerAdapter;
import com.fenvelio.wh3re.Fragment.CategoryFragment;
import com.fenvelio.wh3re.Fragment.HomeFragment;
import com.fenvelio.wh3re.Fragment.MapFragment;
import com.fenvelio.wh3re.Fragment.PortalFragment;
import com.fenvelio.wh3re.Fragment.SearchFragment;
import com.fenvelio.wh3re.Fragment.SubCatFragment;
import com.fenvelio.wh3re.Model.CategoryMenu;
import com.fenvelio.wh3re.Model.ShopLatLng;

import java.util.ArrayList;

/**
 * The mall's directory: Category, Search and Map tabs, opened over by the mall's home.
 */
public class MainActivity extends AppCompatActivity implements OnSearchShopPressListener,
        HomeFragment.OnFragmentInteractionListener, CategoryFragment.OnFragmentInteractionListener,
        SubCatFragment.OnFragmentInteractionListener, SearchFragment.OnFragmentInteractionListener,
        MapFragment.OnFragmentInteractionListener, PortalFragment.OnFragmentInteractionListener {

    private ViewPager pager;
    private ViewPagerAdapter adapter;
    private TabLayout tabs;

    /**
     * The category picked in the Category tab, with the word the Search tab is to look for.
     */
    private CategoryMenu mainCat;

    /**
     * The spots picked in the search, kept until the Map tab has shown them.
     */
    private ArrayList<ShopLatLng> searchShopName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main);

        CharSequence[] titles = getResources().getTextArray(R.array.tab_titles);
        // The pager has exactly as many pages as R.array.tab_titles has titles.
        adapter = new ViewPagerAdapter(this, getSupportFragmentManager(), titles, titles.length);
        pager = (ViewPager) findViewById(R.id.pager);
        pager.setAdapter(adapter);
        tabs = (TabLayout) findViewById(R.id.tabs);
        tabs.setupWithViewPager(pager);
        // Must come after setupWithViewPager, which makes the tabs that getTabAt returns.
        setTabIcons();

        // the chosen mall's home opens over the tabs; Back closes it
        if (savedInstanceState == null) {
            // Runs only on a fresh start: after a restore the fragment manager brings back the
            // home it had, and adding it again would stack two. siam_center is used when no mall
            // has been picked yet.
            String mall = PreferenceManager.getDefaultSharedPreferences(this).getString("mall", "siam_center");
            // Added over android.R.id.content, the whole content area, and put on the back stack
            // so Back pops it and shows the tabs.
            getSupportFragmentManager().beginTransaction()
                    .add(android.R.id.content, HomeFragment.newInstance(mall, null))
                    .addToBackStack(null)
                    .commit();
        }
    }

    /**
     * The tab strip makes its tabs anew whenever the pages change, so the icons are set again.
     */
    private void setTabIcons() {
        // This relies on the strip holding one tab per page, as setupWithViewPager makes it.
        for (int i = 0; i < adapter.getCount(); i++) {
            tabs.getTabAt(i).setIcon(adapter.getDrawableId(i));
        }
    }

    public CategoryMenu getMainCat() {
        return mainCat;
    }

    public void setMainCat(CategoryMenu mainCat) {
        this.mainCat = mainCat;
    }

    @Override
    public void onShopPressed(ArrayList<ShopLatLng> latlngs) {
        // Replaces any earlier pick outright; a null list clears it like setClearShopName.
        searchShopName = latlngs;
    }

    public ArrayList<ShopLatLng> getSearchShopName() {
        return searchShopName;
    }

    public void setClearShopName() {
        searchShopName = null;
    }

    public int getCurrentTab() {
        return pager.getCurrentItem();
    }

    /**
     * Shows tab n and makes the pages again, so that Search and Map read the new category or
     * search result in their onResume.
     */
    public void switchTab(int n) {
        pager.setCurrentItem(n);
        // The tab strip is remade here and its icons are lost, so setTabIcons must follow this
        // call.
        adapter.notifyDataSetChanged();
        setTabIcons();
    }

    @Override
    public void onFragmentInteraction(Uri uri) {
        // do nothing
    }
}
