/*
 * Shows one floor of the chosen mall as an offline MBTiles map with a floor spinner, and
 * highlights a shop or facility picked on the map or handed over from a search. The mall key comes
 * from shared preferences and selects the floor-name array, the floor offset resource, the map
 * center and the tile file names. Each floor change swaps the tile source, clears the markers and
 * reloads invisible tap targets from MallDbHelper. Tapping one of those, or resuming with pending
 * search results from MainActivity, places a visible icon marker tracked in tapMarker and slides
 * up a panel with the shop name and tag.
 */
package com.fenvelio.wh3re.Fragment;

import android.app.Activity;
import android.database.sqlite.SQLiteException;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.text.SpannableString;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.mapbox.mapboxsdk.api.ILatLng;
import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.overlay.Marker;
import com.mapbox.mapboxsdk.tileprovider.tilesource.MBTilesLayer;
import com.mapbox.mapboxsdk.views.MapView;
import com.mapbox.mapboxsdk.views.MapViewListener;
import com.mapbox.mapboxsdk.views.util.OnMapOrientationChangeListener;
import com.fenvelio.wh3re.Customize.TypefaceSpan;
import com.fenvelio.wh3re.MainActivity;
import com.fenvelio.wh3re.MainApplication;
import com.fenvelio.wh3re.Model.MallDbHelper;
import com.fenvelio.wh3re.Model.MarkerInfo;
import com.fenvelio.wh3re.Model.ShopLatLng;
import com.fenvelio.wh3re.R;
import com.fenvelio.wh3re.Utility.GeneralBay;

import java.io.File;
import java.util.ArrayList;

import org.apache.commons.lang3.ArrayUtils;

/**
 * {@link Fragment} subclass.
 * Use the {@link MapFragment#newInstance} factory method to create an instance of this fragment.
 */
public class MapFragment extends Fragment implements AdapterView.OnItemSelectedListener{

    // the fragment initialization parameters, e.g. ARG_ITEM_NUMBER
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    /**
     * Resource id of the string array of floor names for the current mall; it feeds both
     * floorArray and the spinner adapter.
     */
    private int arrayId;
    /**
     * iCurrentFloor is the spinner position whose tiles were last loaded; floorCompensate is added
     * to a spinner position to get the floor number used in tile file names, and subtracted again
     * to index floorArray.
     */
    private int iCurrentFloor, floorCompensate;
    private TextView tvShop, tvTag;
    private Spinner spnFloor;
    private ArrayAdapter<CharSequence> adapter;
    private String[] floorArray;
    private String mParam1;
    private String mParam2;
    private String mall, shopId;
    private MapView mapView;
    /**
     * Scratch marker and info reused by every method that builds a marker; they hold whichever
     * marker was built most recently.
     */
    private Marker marker;
    /**
     * Visible highlight markers currently on the map, so they can be removed before a new one is
     * shown.
     */
    private ArrayList<Marker> tapMarker;
    private MallDbHelper db;
    private MarkerInfo mInfo;
    private ImageButton btnRoute, btnNorth;
    private ViewGroup shopLinearLayout;
    private Drawable shopIcon, foodIcon;
    private Tracker mTracker;
    private OnFragmentInteractionListener mListener;

    public MapFragment() {
        // Required empty public constructor
    }
    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment MapFragment.
     */
    public static MapFragment newInstance(String param1, String param2) {
        MapFragment fragment = new MapFragment();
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
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
        db = GeneralBay.getDbHelper(getActivity());
        // The mall key drives every resource lookup below and defaults to "siam_center" when no
        // choice is stored.
        mall = PreferenceManager.getDefaultSharedPreferences(getActivity()).getString("mall", "siam_center");
        // Looks the array up by name, so a mall key of "westgate" resolves the array resource
        // named "array_westgate".
        arrayId = getResources().getIdentifier("array_" + mall, "array", getActivity().getPackageName());
        floorArray = getResources().getStringArray(arrayId);
        initAnalytics();
    }

    private void initAnalytics(){
        MainApplication application = (MainApplication) getActivity().getApplication();
        mTracker = application.getDefaultTracker();
        mTracker.setScreenName("Map");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_map, container, false);
        initLowerShopZone(v);
        // The offset is an integer resource named exactly like the mall key.
        floorCompensate = getResources().getInteger(getResources().getIdentifier(mall, "integer", getActivity().getPackageName()));
        tapMarker = new ArrayList<Marker>();
        shopIcon = getResources().getDrawable(R.drawable.shop_ic);
        foodIcon = getResources().getDrawable(R.drawable.food_ic);
        spnFloor = (Spinner) v.findViewById(R.id.spnFloor);
        adapter = ArrayAdapter.createFromResource(getActivity(), arrayId, android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spnFloor.setAdapter(adapter);
        spnFloor.setOnItemSelectedListener(this);
        // For this mall the spinner starts on position 2; passing false skips the selection
        // animation.
        if(mall.equalsIgnoreCase("emquartier"))
            spnFloor.setSelection(2, false);

        btnNorth = (ImageButton) v.findViewById(R.id.btnNorth);
        // Tapping the north button turns the map back to north-up and resets the button's rotation
        // to match.
        btnNorth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                btnNorth.setRotation(0);
                mapView.setMapOrientation(0);
            }
        });
        mapView = (MapView) v.findViewById(R.id.mapView);
        mapView.setMapRotationEnabled(true);
        // This mall opens one zoom level further out than the others.
        if(mall.equalsIgnoreCase("westgate"))
            mapView.setZoom(19);
        else
            mapView.setZoom(20);
        setMapCenter();

        mapView.setMapViewListener(new MapViewListener() {
            @Override
            public void onShowMarker(MapView mapView, Marker marker) {

            }

            @Override
            public void onHideMarker(MapView mapView, Marker marker) {

            }

            // Taps reach only the invisible markers loaded by addMarker; the first tap reveals the
            // hidden shop panel and route button before the highlight is drawn.
            @Override
            public void onTapMarker(MapView mapView, Marker marker) {
                if(shopLinearLayout.getVisibility()==View.GONE){
                    shopLinearLayout.setVisibility(View.VISIBLE);
                    btnRoute.setVisibility(View.VISIBLE);
                }
                tapMarkerShopOrFood(marker);
            }

            @Override
            public void onLongPressMarker(MapView mapView, Marker marker) {

            }

            @Override
            public void onTapMap(MapView mapView, ILatLng iLatLng) {

            }

            @Override
            public void onLongPressMap(MapView mapView, ILatLng iLatLng) {

            }
        });

        // Keeps the north button rotated by the same angle as the map.
        mapView.setOnMapOrientationChangeListener(new OnMapOrientationChangeListener() {
            @Override
            public void onMapOrientationChange(float v) {
                btnNorth.setRotation(mapView.getMapOrientation());
            }
        });

        return v;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The title spans the whole display name of the mall so the condensed font covers every
        // character.
        SpannableString s = new SpannableString(GeneralBay.getRealNameOfMall(mall));
        s.setSpan(new TypefaceSpan(getActivity(), "RobotoCondensed-Regular.ttf"), 0, s.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ActionBar act = ((MainActivity) getActivity()).getSupportActionBar();
        act.setTitle(s);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Fills in the mall key if it is missing, using the same preference and default as
        // onCreate.
        if(mall == null) mall = PreferenceManager.getDefaultSharedPreferences(getActivity()).getString("mall", "siam_center");

        MainActivity activity = ((MainActivity) getActivity());
        // A non-null list means another screen left search results on MainActivity; only the first
        // entry's floor decides which floor to show.
        ArrayList<ShopLatLng> shopNames = activity.getSearchShopName();
        if(shopNames!=null){
            int indexOfFloor = ArrayUtils.indexOf(floorArray, shopNames.get(0).getFloor());
            // The spinner is moved first so getCurrentFloorAndSetMbtiles loads the tiles and tap
            // targets of the searched shop's floor before its marker is placed.
            spnFloor.setSelection(indexOfFloor, false);
            getCurrentFloorAndSetMbtiles();
            setSearchShopMarker(shopNames);
            // Clears the pending results on the activity so the next resume does not apply the
            // same search again.
            activity.setClearShopName();
        }
        else
            getCurrentFloorAndSetMbtiles();
    }

    private void setMapCenter(){
        // Centers the map on fixed coordinates per mall key; an unknown key leaves the center
        // unchanged.
        switch(mall) {
            case "siam_center":
                mapView.setCenter(new LatLng(13.7463, 100.5328));
                break;
            case "emquartier":
                mapView.setCenter(new LatLng(13.7318, 100.5695));
                break;
            case "westgate":
                mapView.setCenter(new LatLng(13.8769, 100.4118));
                break;
        }
    }

    /**
     * Records the spinner position as the loaded floor so onItemSelected skips a reload for the
     * same position.
     */
    private void getCurrentFloorAndSetMbtiles(){
        iCurrentFloor = spnFloor.getSelectedItemPosition();
        setMbtiles(iCurrentFloor + floorCompensate);
    }
    private void initLowerShopZone(View v){
        shopLinearLayout = (ViewGroup) v.findViewById(R.id.btnShop);
        tvShop = (TextView) v.findViewById(R.id.tvShop);
        tvTag = (TextView) v.findViewById(R.id.tvTag);
        // The shop id starts as whatever text the layout puts in tvShop and is replaced by
        // animateShopName for each highlighted shop.
        shopId = tvShop.getText().toString();
        // Opens the department dialog for whichever shop id is current at the time of the tap, not
        // at the time the listener was set.
        shopLinearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogFragment shop = DeptFragment.newInstance(shopId);
                shop.show(getActivity().getSupportFragmentManager(), "department");
            }
        });
        btnRoute = (ImageButton) v.findViewById(R.id.btnRoute);
        // The panel and route button stay hidden until a marker is tapped or a search result is
        // shown.
        shopLinearLayout.setVisibility(View.GONE);
        btnRoute.setVisibility(View.GONE);
    }

    private void setMbtiles(Integer floor){
        setMbtiles(floor, true);
    }
    /*
        This method will set the map to show the target floor
     */
    private void setMbtiles(Integer floor, Boolean isClearFloor){
        try {
            // Tiles for every mall are read from the "siam_center" folder under app files; with
            // mall "emquartier" and floor 3 the file is "siam_center/emquartier_03.mbtiles".
            File file = new File(getActivity().getFilesDir(), "siam_center/" + mall + "_0" + Integer.toString(floor) + ".mbtiles");
            MBTilesLayer mbTilesLayer = new MBTilesLayer(file);
            mapView.setTileSource(mbTilesLayer);
            if(isClearFloor) {
                // When this runs on the UI thread, runOnUiThread clears at once, so the markers
                // added by addMarker below are not wiped.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mapView.clear();
                    }
                });
            }
        }catch (SQLiteException e){

        }

        // Runs even when the tile layer throws SQLiteException, so tap targets are still added.
        addMarker(floor);
    }

    private void addMarker(int whFloor) {
        // Turns the floor number back into a spinner index: with floorCompensate 1 and floor 3,
        // the name comes from floorArray[2].
        String strFloor = floorArray[whFloor - floorCompensate];
        // Shop markers use a transparent icon so they act as invisible tap targets over the
        // printed map.
        Drawable icon = getResources().getDrawable(R.drawable.transparent);
        try {
            ArrayList<ShopLatLng> latlngs = db.getLatLng(strFloor);
            for(ShopLatLng latlng : latlngs) {
                marker = new Marker("", "", new LatLng(latlng.getLat(), latlng.getLng()));
                mInfo = new MarkerInfo();
                // The MarkerInfo carries id, name and spot type so a later tap can rebuild a
                // visible marker and look up the shop's tag.
                mInfo.setIdentity(latlng.getIdentity());
                mInfo.setShopName(latlng.getName());
                mInfo.setSpotType(latlng.getSpotType());
                marker.setMarker(icon);
                marker.setRelatedObject(mInfo);
                mapView.addMarker(marker);
            }
        }catch (SQLiteException sqe) {

        }
    }

    /**
     * Shows every facility result with a type icon and tracks each one in tapMarker; only the
     * first result gets the camera move and the name panel.
     */
    private void addFacilityMarker(ArrayList<ShopLatLng> shopNames){
        Drawable restIcon = getResources().getDrawable(R.drawable.toilet_ic);
        Drawable atmIcon = getResources().getDrawable(R.drawable.atm_ic);
        Drawable exitIcon = getResources().getDrawable(R.drawable.exit_ic);
        try {
            int i = 1;
            for(ShopLatLng latlng : shopNames) {
                marker = new Marker("", "", new LatLng(latlng.getLat(), latlng.getLng()));
                mInfo = new MarkerInfo();
                mInfo.setIdentity(latlng.getIdentity());
                mInfo.setShopName(latlng.getName());
                mInfo.setSpotType(latlng.getSpotType());
                marker.setRelatedObject(mInfo);
                // A spot type other than toilet, exit or atm keeps the marker's default icon.
                switch (latlng.getSpotType()){
                    case "toilet":
                        marker.setMarker(restIcon);
                        break;
                    case "exit":
                        marker.setMarker(exitIcon);
                        break;
                    case "atm":
                        marker.setMarker(atmIcon);
                        break;
                }
                mapView.addMarker(marker);
                tapMarker.add(marker);
                // The counter is bumped only inside this branch, so the block runs for the first
                // element alone.
                if(i ==1){
                    mapView.getController().animateTo(new LatLng(latlng.getLat(), latlng.getLng()));
                    animateShopName(marker);
                    i++;
                }
            }
        }catch (SQLiteException sqe){

        }
    }

    /**
     * Slides the panel up, blanks the name, then after 400 ms writes the truncated name and tag,
     * so the new text appears after the animation has started.
     */
    private void animateShopName(Marker marker) {
        Animation ANIM_UP = AnimationUtils.loadAnimation(getActivity(), R.anim.button_move_up);
        Handler handler = new Handler();
        // The marker's related object must be a MarkerInfo.
        mInfo = (MarkerInfo) marker.getRelatedObject();
        shopLinearLayout.startAnimation(ANIM_UP);
        btnRoute.startAnimation(ANIM_UP);

        tvShop.setText("");
        String sName = mInfo.getShopName();
        // A name equal to the two characters backslash and N is shown as "Shop".
        if(sName.equalsIgnoreCase("\\N")){
            sName = "Shop";
        }
        handler.postDelayed(new ViewUpdater(splitShopNameToShow(sName), tvShop), 400);

        // Updating shopId here makes the panel's click listener open this shop's department
        // dialog.
        shopId = mInfo.getIdentity();
        String shopTag = db.getShopTag(mInfo.getIdentity());
        handler.postDelayed(new ViewUpdater(splitTagToShow(shopTag), tvTag), 400);
    }

    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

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
     * Reloads tiles and markers only when the position differs from the loaded floor; selecting
     * the same floor again keeps the current highlight.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
        // An item was selected. You can retrieve the selected item using
        // parent.getItemAtPosition(pos)
        if(iCurrentFloor !=pos){
            setMbtiles(pos + floorCompensate, true);

        }
        iCurrentFloor = pos;

    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
        // Another interface callback
    }

    /**
     * Highlights a search result: shops, food and departments get a single icon marker, and any
     * other spot type is passed to addFacilityMarker with the whole list.
     */
    private void setSearchShopMarker(ArrayList<ShopLatLng> shopNames){
        if(shopLinearLayout.getVisibility()==View.GONE){
            shopLinearLayout.setVisibility(View.VISIBLE);
            btnRoute.setVisibility(View.VISIBLE);
        }
        ShopLatLng shopName = shopNames.get(0);
        // Spot types are compared ignoring case, so "Food" and "food" both match.
        if(shopName.getSpotType().equalsIgnoreCase("shop") || shopName.getSpotType().equalsIgnoreCase("food") || shopName.getSpotType().equalsIgnoreCase("department")){
            marker = new Marker(mapView, "", "", new LatLng(shopName.getLat(), shopName.getLng()));
            mInfo = new MarkerInfo();
            mInfo.setIdentity(shopName.getIdentity());
            mInfo.setShopName(shopName.getName());
            mInfo.setSpotType(shopName.getSpotType());
            marker.setRelatedObject(mInfo);
            if(shopName.getSpotType().equalsIgnoreCase("food")){
                marker.setMarker(foodIcon);
            }
            else {
                marker.setMarker(shopIcon);
            }
            // Takes only the first tracked highlight off the map before adding the new marker.
            if(tapMarker.size()>0) {
                mapView.removeMarker(tapMarker.get(0));
                tapMarker.remove(0);
            }
            tapMarker.add(marker);
            mapView.addMarker(marker);
            mapView.getController().animateTo(new LatLng(shopName.getLat(), shopName.getLng()));
            animateShopName(marker);
        }
        else {
            addFacilityMarker(shopNames);
        }

    }

    /**
     * Draws a visible marker at the tapped point that shares the tapped marker's MarkerInfo, then
     * removes every earlier highlight.
     */
    private void tapMarkerShopOrFood(Marker aMarker){
        LatLng latLng = aMarker.getPoint();
        marker = new Marker(mapView ,"","", latLng);
        mInfo = (MarkerInfo) aMarker.getRelatedObject();
        marker.setRelatedObject(mInfo);
        if(mInfo.getSpotType().equalsIgnoreCase("food")){
            marker.setMarker(foodIcon);
        }else {
            marker.setMarker(shopIcon);
        }
        // The new marker is added before the removal loop but joins tapMarker only after the list
        // is cleared, so it stays on the map.
        mapView.addMarker(marker);

        for(int i=0; i<tapMarker.size(); i++){
            mapView.removeMarker(tapMarker.get(i));
        }
        tapMarker.clear();
        tapMarker.add(marker);
        mapView.getController().animateTo(latLng);
        animateShopName(marker);

    }

    /**
     * Cuts a string to at most length characters: "abcdef" with length 3 gives "abc", and a
     * shorter string is returned as it is.
     */
    private String splitStringToFit(String str, int length){
        String result = str;
        if(str.length() > length){
            result = str.substring(0, length);
        }
        return result;
    }

    private String splitShopNameToShow(String str){
        // Shop names keep at most 19 characters in the panel.
        return splitStringToFit(str, 19);
    }

    private String splitTagToShow(String str){
        // Tags keep at most 31 characters.
        return splitStringToFit(str, 31);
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

    /**
     * Posted through a Handler to set one TextView to fixed text later; the text and view are
     * captured when it is created.
     */
    private class ViewUpdater implements Runnable{

        private String mString;
        private TextView mView;

        public ViewUpdater(String string, TextView view){
            mString = string;
            mView = view;
        }
        @Override
        public void run() {
            mView.setText(mString);
        }
    }
}
