/*
 * Landing screen for the selected mall. onCreate takes the mall key only from the arguments and
 * sends a "Mall home" screen view. onCreateView fills the image, name and description. One mall
 * key, compared case-insensitively, gets its own image, name and text, and every other key only
 * has the default description set. onStart shows the mall's display name as the plain action bar
 * title. The host activity must implement OnFragmentInteractionListener, and onStart also casts it
 * to MainActivity.
 */
package com.fenvelio.wh3re.Fragment;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.fenvelio.wh3re.MainActivity;
import com.fenvelio.wh3re.MainApplication;
import com.fenvelio.wh3re.R;
import com.fenvelio.wh3re.Utility.GeneralBay;

/**
 * Project: wh3re
 * Package: com.fenvelio.wh3re.Fragment
 */
public class HomeFragment extends Fragment {
    // TODO: Rename parameter arguments, choose names that match
    // the fragment initialization parameters, e.g. ARG_ITEM_NUMBER
    private static final String ARG_PARAM1 = "param1";
    /**
     * Stored by newInstance and read in onCreate, like ARG_PARAM1.
     */
    private static final String ARG_PARAM2 = "param2";

    // TODO: Rename and change types of parameters
    private String mall;
    private String mParam2;

    private ImageView imgCTW;
    private FloatingActionButton btnHomeSearch;

    private TextView tvMall;
    private TextView tvDesc;

    /**
     * Default tracker from the application. It is set on the shared tracker as the "Mall home"
     * screen.
     */
    private Tracker mTracker;

    /**
     * Set in onAttach and cleared in onDetach. onButtonPressed checks it for null.
     */
    private OnFragmentInteractionListener mListener;

    /**
     * The first argument is the mall key that decides which content onCreateView shows.
     */
    public static HomeFragment newInstance(String param1, String param2) {
        HomeFragment fragment = new HomeFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    public HomeFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Unlike the category screen, there is no shared-preferences fallback here, so mall
        // depends entirely on the arguments.
        if (getArguments() != null) {
            mall = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }

        initAnalytics();
    }

    private void initAnalytics() {
        MainApplication application = (MainApplication)getActivity().getApplication();
        mTracker = application.getDefaultTracker();
        mTracker.setScreenName("Mall home");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_home, container, false);

        // The image and both text views are looked up on each inflation, because onCreateView runs
        // again when the view is recreated.
        imgCTW = (ImageView) v.findViewById(R.id.imgCTW);

        tvMall = (TextView) v.findViewById(R.id.tvMallName);
        tvDesc = (TextView) v.findViewById(R.id.tvMallDescription);

        // mall must be non-null by this point, since only the arguments set it. The comparison
        // ignores case, so any capitalisation of the special key matches.
        if (mall.equalsIgnoreCase("emquartier")) {
            imgCTW.setImageDrawable(getResources().getDrawable(R.drawable.emquartier));
            tvMall.setText("Emquartier");
            tvDesc.setText("EM Quartier, opened in May 2015, comprises the commercial EM District in Bangkok with the Emporium, and the EmSphere. All three buildings have an total area of 2,500,000 square feet of mixed use retail space and are located on a 50-rai plot of land adjacent to Benjasiri Park.\nDesigned by the architecture firm Leeser Architecture, the building features a 30' open air garden on the fifth floor, six stories of dining terraces sitting atop a helical floor slab, an eight theater cinema complex including one imax theater as well as a pedestrian street and five story waterfall, as well as two stories of underground parking.\n2014 Asia Property Award for Best Commercial Architectural Design.\n\nEM Quartier (wikipedia.org, 2015)");

        } else {
            // Every other key reaches this branch. Only the description is set here, so the image
            // and the name view keep whatever the layout defines.
            tvDesc.setText("Not only is the new Siam Center an arena for fashion, art and lifestyle, it is also a centre for digital multimedia innovations where the latest in the world\u2019s technology are brought together to complement the design, interior decoration and functionality of Siam Center.\n\u201cSiam Center offers visitors the opportunity to get an experience of cutting-edge technology. With every step you take in Siam Center, you are in the middle of future innovations. You will enjoy the experience of having a close interaction with all technological advances\u201d\nSiam Centeris also revolutionising the shopping sector with the close collaboration forged with retailers and owners of premium brands in order to make all stores in the building consistent in character and respond to shoppers\u2019 expectations in the same way.");
        }

        return v;
    }

    @Override
    public void onStart() {
        super.onStart();

        // set action bar
        ActionBar act = ((MainActivity) getActivity()).getSupportActionBar();
        // The title is set as plain text with no typeface span. It is reapplied on each start,
        // including after returning from the back stack.
        act.setTitle(GeneralBay.getRealNameOfMall(mall));
    }

    // TODO: Rename method, update argument and hook method into UI event
    public void onButtonPressed(Uri uri) {
        // The callback is skipped while the fragment is detached.
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // The cast enforces the listener contract at attach time. A host that lacks it gets a
            // ClassCastException naming the activity.
            mListener = (OnFragmentInteractionListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Dropping the reference keeps the fragment from holding the detached activity.
        mListener = null;
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity and potentially other fragments contained in that
     * activity.
     * <p/>
     * See the Android Training lesson <a href=
     * "http://developer.android.com/training/basics/fragments/communicating.html"
     * >Communicating with Other Fragments</a> for more information.
     */
    public interface OnFragmentInteractionListener {
        /**
         * Implemented by the host activity to receive a Uri from this fragment.
         */
        public void onFragmentInteraction(Uri uri);
    }

}
