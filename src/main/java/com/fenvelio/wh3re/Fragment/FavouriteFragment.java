package com.fenvelio.wh3re.Fragment;

import android.support.v4.app.Fragment;

/**
 * Fourth page of ViewPagerAdapter; the pager has three tabs, so it is never shown.
 */
public class FavouriteFragment extends Fragment {
}
