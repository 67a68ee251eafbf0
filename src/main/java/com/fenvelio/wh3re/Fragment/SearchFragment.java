/*
 * Offers an autocomplete search over the mall database, with buttons that prefill common facility
 * queries, and sets the action bar title to the mall's display name. The suggestion list is a
 * ShopCursorAdapter over a cursor opened when the view is built and released when the view is
 * destroyed. On each resume it applies, once, a sub-category search left on MainActivity by
 * another screen.
 */
package com.fenvelio.wh3re.Fragment;

import android.app.Activity;
import android.database.Cursor;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.text.SpannableString;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.fenvelio.wh3re.Customize.ClearableAutoCompleteTextView;
import com.fenvelio.wh3re.Customize.ShopCursorAdapter;
import com.fenvelio.wh3re.Customize.TypefaceSpan;
import com.fenvelio.wh3re.MainActivity;
import com.fenvelio.wh3re.MainApplication;
import com.fenvelio.wh3re.Model.CategoryMenu;
import com.fenvelio.wh3re.Model.MallDbHelper;
import com.fenvelio.wh3re.R;
import com.fenvelio.wh3re.Utility.GeneralBay;

/**
 * {@link Fragment} subclass.
 * Use the {@link SearchFragment#newInstance} factory method to create an instance of this fragment.
 */
public class SearchFragment extends Fragment {

    // the fragment initialization parameters, e.g. ARG_ITEM_NUMBER
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private Button btnATM, btnRestroom, btnExit;
    private ClearableAutoCompleteTextView tvAutoSearch;
    /**
     * The mall key comes from the first factory argument here, unlike MapFragment, which reads it
     * only from preferences.
     */
    private String mall;
    private String mParam2;
    private Tracker mTracker;
    private OnFragmentInteractionListener mListener;

    public SearchFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment SearchFragment.
     */
    public static SearchFragment newInstance(String param1, String param2) {
        SearchFragment fragment = new SearchFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mall = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
        // Falls back to the stored mall preference, defaulting to "siam_center", when no argument
        // was passed.
        if(mall == null) mall = PreferenceManager.getDefaultSharedPreferences(getActivity()).getString("mall", "siam_center");
        initAnalytics();
    }

    private void initAnalytics(){
        MainApplication application = (MainApplication) getActivity().getApplication();
        mTracker = application.getDefaultTracker();
        mTracker.setScreenName("Search");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_search, container, false);
        tvAutoSearch = (ClearableAutoCompleteTextView) v.findViewById(R.id.tvAutoSearch);
        btnATM = (Button) v.findViewById(R.id.btnATM);
        btnRestroom = (Button) v.findViewById(R.id.btnRestroom);
        btnExit = (Button) v.findViewById(R.id.btnExit);

        // The font is read from assets each time a view is built and is shared by the search field
        // and all three buttons.
        Typeface font = Typeface.createFromAsset(getActivity().getAssets(), "fonts/RobotoCondensed-Regular.ttf");
        tvAutoSearch.setTypeface(font);
        tvAutoSearch.setDropDownBackgroundResource(R.color.white);

        btnATM.setTypeface(font);
        btnRestroom.setTypeface(font);
        btnExit.setTypeface(font);

        // Each facility button fills the search field with a fixed query and opens the suggestion
        // list at once, without the user typing.
        btnATM.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tvAutoSearch.setText("ATM");
                tvAutoSearch.showDropDown();
            }
        });

        btnRestroom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tvAutoSearch.setText("toilet");
                tvAutoSearch.showDropDown();
            }
        });

        btnExit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tvAutoSearch.setText("exit");
                tvAutoSearch.showDropDown();
            }
        });

        MallDbHelper db = GeneralBay.getDbHelper(getActivity());
        // The cursor opened here stays with the adapter until onDestroyView swaps it out.
        Cursor cursor = db.getCursorToSearch();
        ShopCursorAdapter mAdapter = new ShopCursorAdapter(getActivity(), cursor);
        // Suggestions start after two typed characters; the buttons bypass this by calling
        // showDropDown directly.
        tvAutoSearch.setThreshold(2);
        tvAutoSearch.setAdapter(mAdapter);
        return v;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // the suggestions' cursor goes with the view that shows it; a new view opens its own
        ((ShopCursorAdapter) tvAutoSearch.getAdapter()).changeCursor(null);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Same title setup as MapFragment: the mall's display name with the condensed font across
        // its whole length.
        SpannableString s = new SpannableString(GeneralBay.getRealNameOfMall(mall));
        s.setSpan(new TypefaceSpan(getActivity(), "RobotoCondensed-Regular.ttf"), 0, s.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ActionBar act = ((MainActivity) getActivity()).getSupportActionBar();
        act.setTitle(s);
    }
    @Override
    public void onResume() {
        super.onResume();
        // Refills the mall key from preferences in case it is missing, using the same default as
        // onCreate.
        if(mall == null) mall = PreferenceManager.getDefaultSharedPreferences(getActivity()).getString("mall", "siam_center");
        filterBySubCategory();
    }

    /**
     * Runs the sub-category query left on MainActivity, if there is a non-empty one, then sets it
     * to null so later resumes do not repeat it.
     */
    private void filterBySubCategory(){
        MainActivity activity = (MainActivity) getActivity();
        CategoryMenu mainCat = activity.getMainCat();
        if(mainCat != null && mainCat.getSubCat4Search() != null && !mainCat.getSubCat4Search().isEmpty()){
            tvAutoSearch.setText(mainCat.getSubCat4Search());
            tvAutoSearch.showDropDown();
            mainCat.setSubCat4Search(null);
            // Writes the changed CategoryMenu back so the activity holds the cleared sub-category.
            activity.setMainCat(mainCat);
        }
    }

    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    /**
     * The host activity must implement OnFragmentInteractionListener; otherwise attaching throws a
     * ClassCastException that names the activity.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            mListener = (OnFragmentInteractionListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity and potentially other fragments contained in that
     * activity.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

}
