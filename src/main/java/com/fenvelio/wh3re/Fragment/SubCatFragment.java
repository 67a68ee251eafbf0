/*
 * Shows the sub-categories of the category held by MainActivity as a column of coloured buttons,
 * and leads to search when one is clicked. onCreate sends an analytics screen view, onCreateView
 * inflates the layout and keeps its header and list containers, and onStart rebuilds every button
 * through initSubCatMenu, so onCreateView must have run first. The CategoryMenu from getMainCat is
 * shared with the activity: a list click writes the chosen sub-category into it, hands it back and
 * switches to tab 1. With no category set, the container is replaced with PortalFragment instead.
 */
package com.fenvelio.wh3re.Fragment;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.fenvelio.wh3re.Customize.RobotoCondensedButton;
import com.fenvelio.wh3re.MainActivity;
import com.fenvelio.wh3re.MainApplication;
import com.fenvelio.wh3re.Model.CategoryMenu;
import com.fenvelio.wh3re.R;

import java.util.HashMap;
import java.util.Map;

/**
 * A simple {@link Fragment} subclass.
 * Activities that contain this fragment must implement the
 * {@link SubCatFragment.OnFragmentInteractionListener} interface
 * to handle interaction events.
 */
public class SubCatFragment extends Fragment {
    /**
     * Bundle keys written by newInstance and read back in onCreate.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    /**
     * Reread from MainActivity on each start; the click listeners read this field, so they act on
     * the category of the latest start.
     */
    private CategoryMenu mainCat;
    /**
     * Holds the back image button and the title button side by side.
     */
    private ViewGroup relativeHeadLayout;
    /**
     * Holds the "All" button and one button per sub-category, stacked by BELOW rules.
     */
    private ViewGroup relativeLayout;
    /**
     * Maps category keys to drawable names; rebuilt by initHashMap on every view creation.
     */
    private Map<String, String> iconMenu;
    private Tracker mTracker;
    private FloatingActionButton btnHomeSearch;

    private String mParam1;
    private String mParam2;

    private OnFragmentInteractionListener mListener;

    public SubCatFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment SubCatFragment.
     */
    public static SubCatFragment newInstance(String param1, String param2) {
        // Arguments set on the fragment are restored by the fragment manager when it recreates the
        // fragment, which is why values go through the Bundle and not through a constructor.
        SubCatFragment fragment = new SubCatFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Null when the fragment was made with the bare constructor instead of newInstance; both
        // params then stay null.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }

        // Obtain the shared Tracker instance.
        initAnalytics();
    }

    /**
     * Needs an attached activity whose Application is MainApplication, or the cast throws
     * ClassCastException; one screen view is sent per onCreate, so a recreated fragment sends
     * another.
     */
    private void initAnalytics() {
        MainApplication application = (MainApplication) getActivity().getApplication();
        mTracker = application.getDefaultTracker();
        mTracker.setScreenName("Sub category");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_sub_cat, container, false);
        // Kept for initSubCatMenu, which fills them on each onStart.
        relativeHeadLayout = (ViewGroup) v.findViewById(R.id.subCatHeadLayout);
        relativeLayout = (ViewGroup) v.findViewById(R.id.subCatLayout);
        initHashMap();

        return v;
    }

    @Override
    public void onStart() {
        super.onStart();

        // Rebuilt on every start so a main category changed in the activity meanwhile is shown.
        initSubCatMenu();
    }

    private void initHashMap() {
        iconMenu = new HashMap<>();
        iconMenu.put("cat_shopping", "shopping_ico");
        iconMenu.put("cat_electronic", "fashion_ico");
        iconMenu.put("cat_food", "food_ico");
        iconMenu.put("cat_cafe", "cafe_ico");
        iconMenu.put("cat_facility", "facility_ico");
        iconMenu.put("cat_health", "health_ico");
        iconMenu.put("cat_hobby", "entertain_ico");
        iconMenu.put("cat_service", "bank_ico");
    }

    /**
     * Runs on every onStart; the buttons of an earlier start are removed first, as the fragment
     * may restart while its views are kept.
     */
    private void initSubCatMenu() {
        relativeHeadLayout.removeAllViews();
        relativeLayout.removeAllViews();
        // Final so the click listeners below can use it.
        final MainActivity activity = (MainActivity) getActivity();
        mainCat = activity.getMainCat();
        // No category chosen: show PortalFragment and build no buttons.
        if (mainCat == null) {
            Fragment portalFragment = new PortalFragment();
            FragmentManager portalFragmentManager = getActivity().getSupportFragmentManager();
            portalFragmentManager.beginTransaction()
                    .replace(R.id.container, portalFragment)
                    .commit();
            return;
        }

        // The array resource is found by the name in mainCat at run time; an unknown name gives id
        // 0, and getStringArray then throws Resources.NotFoundException.
        String[] subCatArray = getResources().getStringArray(getIdentifier(getActivity(), "array", mainCat.getArrName()));

        // 64dp in pixels, the height of every button; at density 2.0 it is 128 px.
        Float f64 = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 64, getResources().getDisplayMetrics());
        // 19dp left text padding shared by all buttons.
        Float f19 = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 19, getResources().getDisplayMetrics());

        ImageButton imgBt = new ImageButton(getActivity());

        // The id lets the title button be placed RIGHT_OF this one.
        imgBt.setId(R.id.sub_cat_image);
        imgBt.setLayoutParams(new RelativeLayout.LayoutParams(f64.intValue(), f64.intValue()));
        // parseColor takes "#RRGGBB" or "#AARRGGBB" and throws IllegalArgumentException on
        // anything else; the back button gets a shade with 0.05 less saturation.
        int color = Color.parseColor(mainCat.getColor());
        imgBt.setBackgroundColor(saturatedColor(color));

        // Looked up by name; getIdentifier returns 0 if the drawable is absent.
        int drawableId = getResources().getIdentifier("back_subcat_ico", "drawable", getActivity().getPackageName());
        imgBt.setImageResource(drawableId);
        imgBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back button swaps in CategoryFragment without adding to the back stack.
                Fragment catFragment = new CategoryFragment();
                FragmentManager catFragmentManager = getActivity().getSupportFragmentManager();
                catFragmentManager.beginTransaction()
                        .replace(R.id.container, catFragment)
                        .commit();
            }
        });
        relativeHeadLayout.addView(imgBt);

        RobotoCondensedButton btnMainCat = new RobotoCondensedButton(getActivity());

        btnMainCat.setId(R.id.sub_cat_button);
        btnMainCat.setTextColor(Color.parseColor("#FFFFFF"));
        // The title fills the rest of the row to the right of the back button, in the unshifted
        // category colour.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, f64.intValue());
        params.addRule(RelativeLayout.RIGHT_OF, imgBt.getId());
        btnMainCat.setLayoutParams(params);
        btnMainCat.setBackgroundColor(color);
        btnMainCat.setText(mainCat.getSubCatName());
        btnMainCat.setPadding(f19.intValue(), 0, 0, 0);
        btnMainCat.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        relativeHeadLayout.addView(btnMainCat);

        RobotoCondensedButton btnSub0 = new RobotoCondensedButton(getActivity());
        btnSub0.setId(R.id.sub_cat_all);
        btnSub0.setTextColor(Color.parseColor("#FFFFFF"));
        // "All" has no BELOW rule, so it sits at the top of the list; its colour is one hue step
        // from the header, and a click searches by the main category's own sub name.
        RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, f64.intValue());
        btnSub0.setLayoutParams(params1);
        color = hueColor(color);
        btnSub0.setBackgroundColor(color);
        btnSub0.setText("All");
        btnSub0.setPadding(f19.intValue(), 0, 0, 0);
        btnSub0.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        relativeLayout.addView(btnSub0);
        btnSub0.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickToSearchFragment(activity, mainCat, mainCat.getSubCatName());
            }
        });
        // Tracks the previous button so each child's BELOW rule points at the one just above it.
        RobotoCondensedButton btnSub_0 = btnSub0;
        // list of sub catalog, each button placed below the previous one
        int idx;
        for (idx = 0; idx < subCatArray.length; idx++) {
            final RobotoCondensedButton btnSub_1 = new RobotoCondensedButton(getActivity());
            // Ids are found by name, sub_cat_child0, sub_cat_child1 and so on; for idx 2 it looks
            // up sub_cat_child2, and the next child's BELOW rule uses that id.
            btnSub_1.setId(getIdentifier(getActivity(), "id", "sub_cat_child" + Integer.toString(idx)));
            btnSub_1.setTextColor(Color.parseColor("#FFFFFF"));
            RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, f64.intValue());
            params2.addRule(RelativeLayout.BELOW, btnSub_0.getId());
            btnSub_1.setLayoutParams(params2);
            // The hue step adds up, so the third child is 100 degrees past the header colour;
            // the hue wraps round at 360, since Color.HSVToColor turns 360 and above into red.
            color = hueColor(color);
            btnSub_1.setBackgroundColor(color);
            btnSub_1.setText(subCatArray[idx]);
            btnSub_1.setPadding(f19.intValue(), 0, 0, 0);
            btnSub_1.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
            relativeLayout.addView(btnSub_1);
            btnSub_1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reads the button's own text, which is the array entry for this index.
                    clickToSearchFragment(activity, mainCat, btnSub_1.getText().toString());
                }
            });
            btnSub_0 = btnSub_1;
        }
    }

    /**
     * Mutates the shared CategoryMenu before giving it back, so the activity holds the chosen
     * sub-category when tab 1 is shown.
     */
    private void clickToSearchFragment(MainActivity activity, CategoryMenu mainCat, String subCat) {
        mainCat.setSubCat4Search(subCat);
        activity.setMainCat(mainCat);

        ((MainActivity) getActivity()).switchTab(1);
    }

    /**
     * Turns the hue 25 degrees, lowers saturation by 0.05 and scales brightness by 0.97; pure red
     * (0, 1, 1) becomes (25, 0.95, 0.97). Repeated calls compound, so each lower button is a
     * little greyer and darker.
     */
    private int hueColor(int color) {
        float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);
        hsv[0] = (hsv[0] + 25.0f) % 360.0f;
        hsv[1] -= 0.05f;
        hsv[2] *= 0.97f;

        return Color.HSVToColor(hsv);
    }

    /**
     * Lowers saturation by 0.05 and keeps hue and brightness; a saturation of 0.80 becomes 0.75.
     */
    private int saturatedColor(int color) {
        float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);
        hsv[1] -= 0.05f;

        return Color.HSVToColor(hsv);
    }

    /**
     * Does nothing between onDetach and the next onAttach, while mListener is null.
     */
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    /**
     * Argument order is (type, name), swapped against Resources.getIdentifier; returns 0 when no
     * resource matches.
     */
    public static int getIdentifier(Context context, String type, String name) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host activity must implement the listener; otherwise attaching fails with a
        // ClassCastException naming the activity.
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
        // Cleared so onButtonPressed after detach does not reach the old activity.
        mListener = null;
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

}
