/*
 * Shows eight store categories, each reachable through an image button and a text button that run
 * the same handler. onCreate resolves the mall key, from the arguments or else from default shared
 * preferences, before sending analytics. onStart titles the action bar with the mall's display
 * name in a custom typeface. A click fills one shared CategoryMenu with an array name, a label and
 * a color, hands it to MainActivity through setMainCat, and swaps in a new SubCatFragment on the
 * back stack. The host must be a MainActivity that implements OnFragmentInteractionListener, or
 * attaching or wiring the buttons throws ClassCastException.
 */
package com.fenvelio.wh3re.Fragment;

import android.app.Activity;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.ActionBar;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.fenvelio.wh3re.Customize.RobotoCondensedButton;
import com.fenvelio.wh3re.Customize.TypefaceSpan;
import com.fenvelio.wh3re.MainActivity;
import com.fenvelio.wh3re.MainApplication;
import com.fenvelio.wh3re.Model.CategoryMenu;
import com.fenvelio.wh3re.R;
import com.fenvelio.wh3re.Utility.GeneralBay;

/**
 * {@link android.support.v4.app.Fragment} subclass.
 * Use the {@link CategoryFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class CategoryFragment extends Fragment {

    /**
     * Argument keys. newInstance writes them and onCreate reads them back.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    /**
     * Mall key used for the analytics screen name and the action bar title. It is null until
     * onCreate resolves it.
     */
    private String mall;
    private String mParam2;

    private RobotoCondensedButton btnShopping;
    private RobotoCondensedButton btnElectronic;
    private RobotoCondensedButton btnFood;
    private RobotoCondensedButton btnCafe;
    private RobotoCondensedButton btnFacility;
    private RobotoCondensedButton btnHealthBeauty;
    private RobotoCondensedButton btnHobby;
    private RobotoCondensedButton btnService;
    private ImageButton btnLeftShopping;
    private ImageButton btnLeftElectronic;
    private ImageButton btnLeftFood;
    private ImageButton btnLeftCafe;
    private ImageButton btnLeftFacility;
    private ImageButton btnLeftHealthBeauty;
    private ImageButton btnLeftHobby;
    private ImageButton btnLeftService;

    private ImageButton imgCTW;
    private FloatingActionButton btnHomeSearch;

    /**
     * Set in onAttach and cleared in onDetach, so it is null outside that window.
     */
    private OnFragmentInteractionListener mListener;

    /**
     * Default tracker from the application, fetched in onCreate and reused for both screen-view
     * hits.
     */
    private Tracker mTracker;

    public CategoryFragment() {
        // Required empty public constructor
    }

    /**
     * The first argument becomes the mall key. Passing null makes onCreate fall back to the stored
     * preference.
     */
    public static CategoryFragment newInstance(String param1, String param2) {
        CategoryFragment fragment = new CategoryFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // There are no arguments when the fragment comes from the public constructor instead of
        // newInstance, so mall stays null and the fallback below applies.
        if (getArguments() != null) {
            mall = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }

        // For example, newInstance(null, x) leaves mall null, so it is read from the "mall"
        // preference, or set to the fixed default key if that preference was never written.
        if (mall == null) {
            // get mall
            SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
            mall = sharedPreferences.getString("mall", "siam_center");
        }

        // This must come after mall is resolved, because the second hit uses mall as its screen
        // name.
        initAnalytics();
    }

    /**
     * Sends two screen views, first under the fixed name "Category" and then under the mall key.
     * The tracker keeps the last screen name set, so later hits on this shared tracker are
     * labelled with the mall key.
     */
    private void initAnalytics() {
        MainApplication application = (MainApplication)getActivity().getApplication();
        mTracker = application.getDefaultTracker();
        mTracker.setScreenName("Category");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());

        mTracker.setScreenName(mall);
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_category, container, false);

        // Listeners are bound on every view inflation, so a view recreated from the back stack
        // gets working buttons again.
        initClickCategoryButton(v);

        return v;
    }

    @Override
    public void onStart() {
        super.onStart();

        // set action bar
        SpannableString s = new SpannableString(GeneralBay.getRealNameOfMall(mall));
        // The span covers the whole title, from 0 to length. SPAN_EXCLUSIVE_EXCLUSIVE means text
        // later inserted at either edge would not take the typeface.
        s.setSpan(
                new TypefaceSpan(getActivity(),"RobotoCondensed-Regular.ttf")
                , 0
                , s.length()
                , Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        );
        // The cast requires the host to be MainActivity. The title is applied on each start, so it
        // is restored when the fragment returns from the back stack.
        ActionBar act = ((MainActivity) getActivity()).getSupportActionBar();
        act.setTitle(s);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Same preference fallback as onCreate. It only changes anything if mall is still null
        // when the fragment resumes.
        if (mall == null) {
            // get mall
            SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
            mall = sharedPreferences.getString("mall", "siam_center");
        }
    }

    /**
     * Finds each pair of category views in the inflated layout and points both views of a pair at
     * the same handler.
     */
    private void initClickCategoryButton(View v) {
        // Captured once as final so the anonymous listeners can use it. It relies on the fragment
        // being attached to a MainActivity when the view is created.
        final MainActivity activity = (MainActivity)getActivity();
        // One CategoryMenu instance serves all eight handlers. Each click overwrites its array
        // name, label and color before passing it on, so the activity keeps a reference to an
        // object that the next click changes.
        final CategoryMenu mainCat = new CategoryMenu();

        btnLeftShopping = (ImageButton) v.findViewById(R.id.btnLeftShopping);
        btnShopping = (RobotoCondensedButton) v.findViewById(R.id.btnShopping);

        // The image button and the text button of a row do the same thing, so changing a category
        // means editing its handler only once.
        btnLeftShopping.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickShopping(activity, mainCat);
            }
        });
        btnShopping.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickShopping(activity, mainCat);
            }
        });

        btnLeftElectronic = (ImageButton) v.findViewById(R.id.btnLeftElectronic);
        btnElectronic = (RobotoCondensedButton) v.findViewById(R.id.btnElectronic);

        btnLeftElectronic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickElectronic(activity, mainCat);
            }
        });
        btnElectronic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickElectronic(activity, mainCat);
            }
        });

        btnLeftFood = (ImageButton) v.findViewById(R.id.btnLeftFood);
        btnFood = (RobotoCondensedButton) v.findViewById(R.id.btnFood);

        btnLeftFood.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickFood(activity, mainCat);
            }
        });
        btnFood.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickFood(activity, mainCat);
            }
        });

        btnLeftCafe = (ImageButton) v.findViewById(R.id.btnLeftCafe);
        btnCafe = (RobotoCondensedButton) v.findViewById(R.id.btnCafe);

        btnLeftCafe.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickCafe(activity, mainCat);
            }
        });
        btnCafe.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickCafe(activity, mainCat);
            }
        });

        btnLeftFacility = (ImageButton) v.findViewById(R.id.btnLeftFacility);
        btnFacility = (RobotoCondensedButton) v.findViewById(R.id.btnFacility);

        btnLeftFacility.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickFacility(activity, mainCat);
            }
        });
        btnFacility.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickFacility(activity, mainCat);
            }
        });

        btnLeftHealthBeauty = (ImageButton) v.findViewById(R.id.btnLeftHealthBeauty);
        btnHealthBeauty = (RobotoCondensedButton) v.findViewById(R.id.btnHealthBeauty);

        btnLeftHealthBeauty.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickHealthBeauty(activity, mainCat);
            }
        });
        btnHealthBeauty.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickHealthBeauty(activity, mainCat);
            }
        });

        btnLeftHobby = (ImageButton) v.findViewById(R.id.btnLeftHobby);
        btnHobby = (RobotoCondensedButton) v.findViewById(R.id.btnHobby);

        btnLeftHobby.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickHobby(activity, mainCat);
            }
        });
        btnHobby.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickHobby(activity, mainCat);
            }
        });

        btnLeftService = (ImageButton) v.findViewById(R.id.btnLeftService);
        btnService = (RobotoCondensedButton) v.findViewById(R.id.btnService);

        btnLeftService.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickService(activity, mainCat);
            }
        });
        btnService.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickService(activity, mainCat);
            }
        });
    }

    /**
     * Example: tapping either Shopping view sets the array name "cat_shopping", the label
     * "Shopping" and the color "#6440DF", stores the menu on the activity, then shows the
     * subcategory screen.
     */
    private void onClickShopping(MainActivity activity, CategoryMenu mainCat) {
        mainCat.setArrName("cat_shopping");
        mainCat.setSubCatName("Shopping");
        mainCat.setColor("#6440DF");
        // The activity must hold the menu before the transaction commits, so SubCatFragment can
        // read it when it is created.
        activity.setMainCat(mainCat);

        // A new SubCatFragment is made on each click. replace removes this fragment from
        // R.id.container, and addToBackStack(null) lets the back button bring the category list
        // back.
        SubCatFragment subCatFragment = new SubCatFragment();
        FragmentManager subCatFragmentManager = getActivity().getSupportFragmentManager();
        subCatFragmentManager
                .beginTransaction()
                .replace(R.id.container, subCatFragment)
                .addToBackStack(null)
                .commit();
    }

    /**
     * Same flow as onClickShopping, with the electronics array name, label and color.
     */
    private void onClickElectronic(MainActivity activity, CategoryMenu mainCat) {
        mainCat.setArrName("cat_electronic");
        mainCat.setSubCatName("Electronics");
        mainCat.setColor("#793FDF");
        activity.setMainCat(mainCat);

        SubCatFragment subCatFragment = new SubCatFragment();
        FragmentManager subCatFragmentManager = getActivity().getSupportFragmentManager();
        subCatFragmentManager
                .beginTransaction()
                .replace(R.id.container, subCatFragment)
                .addToBackStack(null)
                .commit();
    }

    /**
     * Same flow as onClickShopping, with the food values.
     */
    private void onClickFood(MainActivity activity, CategoryMenu mainCat) {
        mainCat.setArrName("cat_food");
        mainCat.setSubCatName("Food");
        mainCat.setColor("#8D3FDF");
        activity.setMainCat(mainCat);

        SubCatFragment subCatFragment = new SubCatFragment();
        FragmentManager subCatFragmentManager = getActivity().getSupportFragmentManager();
        subCatFragmentManager
                .beginTransaction()
                .replace(R.id.container, subCatFragment)
                .addToBackStack(null)
                .commit();
    }

    /**
     * Same flow as onClickShopping, with the cafe values.
     */
    private void onClickCafe(MainActivity activity, CategoryMenu mainCat) {
        mainCat.setArrName("cat_cafe");
        mainCat.setSubCatName("Cafe");
        mainCat.setColor("#A23EDF");
        activity.setMainCat(mainCat);

        SubCatFragment subCatFragment = new SubCatFragment();
        FragmentManager subCatFragmentManager = getActivity().getSupportFragmentManager();
        subCatFragmentManager
                .beginTransaction()
                .replace(R.id.container, subCatFragment)
                .addToBackStack(null)
                .commit();
    }

    /**
     * Same flow as onClickShopping, with the facility values.
     */
    private void onClickFacility(MainActivity activity, CategoryMenu mainCat) {
        mainCat.setArrName("cat_facility");
        mainCat.setSubCatName("Facility");
        mainCat.setColor("#C73CDF");
        activity.setMainCat(mainCat);

        SubCatFragment subCatFragment = new SubCatFragment();
        FragmentManager subCatFragmentManager = getActivity().getSupportFragmentManager();
        subCatFragmentManager
                .beginTransaction()
                .replace(R.id.container, subCatFragment)
                .addToBackStack(null)
                .commit();
    }

    /**
     * The array name here is "cat_health" while the label reads "Health & Beauty". The rest of the
     * flow matches onClickShopping.
     */
    private void onClickHealthBeauty( MainActivity activity, CategoryMenu mainCat) {
        mainCat.setArrName("cat_health");
        mainCat.setSubCatName("Health & Beauty");
        mainCat.setColor("#E33BD7");
        activity.setMainCat(mainCat);

        SubCatFragment subCatFragment = new SubCatFragment();
        FragmentManager subCatFragmentManager = getActivity().getSupportFragmentManager();
        subCatFragmentManager
                .beginTransaction()
                .replace(R.id.container, subCatFragment)
                .addToBackStack(null)
                .commit();
    }

    /**
     * Same flow as onClickShopping, with the hobby values.
     */
    private void onClickHobby(MainActivity activity, CategoryMenu mainCat) {
        mainCat.setArrName("cat_hobby");
        mainCat.setSubCatName("Hobby");
        mainCat.setColor("#E23CB1");
        activity.setMainCat(mainCat);

        SubCatFragment subCatFragment = new SubCatFragment();
        FragmentManager subCatFragmentManager = getActivity().getSupportFragmentManager();
        subCatFragmentManager
                .beginTransaction()
                .replace(R.id.container, subCatFragment)
                .addToBackStack(null)
                .commit();
    }

    /**
     * Same flow as onClickShopping, with the array name "cat_service" and the label "Services".
     */
    private void onClickService(MainActivity activity, CategoryMenu mainCat) {
        mainCat.setArrName("cat_service");
        mainCat.setSubCatName("Services");
        mainCat.setColor("#E13D8D");
        activity.setMainCat(mainCat);

        SubCatFragment subCatFragment = new SubCatFragment();
        FragmentManager subCatFragmentManager = getActivity().getSupportFragmentManager();
        subCatFragmentManager
                .beginTransaction()
                .replace(R.id.container, subCatFragment)
                .addToBackStack(null)
                .commit();
    }

    // TODO: Rename method, update argument and hook method into UI event
    public void onButtonPressed(Uri uri) {
        // Skips the callback while the fragment is detached and mListener is null.
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // The cast enforces the listener contract at attach time. On failure it rethrows with
            // the activity's name so the cause is clear.
            mListener = (OnFragmentInteractionListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so the fragment holds no reference to the activity after detaching.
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
         * Callback that the host activity implements to receive a Uri from this fragment.
         */
        public void onFragmentInteraction(Uri uri);
    }

}
