/*
 * Builds the mall picker. In onCreate it sends a "Portal" screen view through the application's
 * shared analytics tracker. In onCreateView it appends one condensed-font button per entry of the
 * malls string array to the inflated layout. Tapping a mall stores that entry under the "mall"
 * default preference and then starts MainActivity; the help button starts HelpActivity. The host
 * activity must implement OnFragmentInteractionListener, which onAttach checks, and onDetach drops
 * the reference.
 */
package com.fenvelio.wh3re.Fragment;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.fenvelio.wh3re.Customize.RobotoCondensedButton;
import com.fenvelio.wh3re.HelpActivity;
import com.fenvelio.wh3re.MainActivity;
import com.fenvelio.wh3re.MainApplication;
import com.fenvelio.wh3re.R;
import com.fenvelio.wh3re.Utility.GeneralBay;

/**
 * The portal: one button per mall that HomeFragment describes, and a help button.
 */
public class PortalFragment extends Fragment {

    /**
     * Shared tracker obtained from MainApplication in initAnalytics, so hits from every screen go
     * through one instance.
     */
    private Tracker mTracker;

    /**
     * Host activity, set in onAttach and cleared in onDetach; onButtonPressed does nothing while
     * it is null.
     */
    private OnFragmentInteractionListener mListener;

    public PortalFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initAnalytics();
    }

    private void initAnalytics() {
        // getActivity() is already set here because onAttach runs before onCreate; the cast needs
        // the manifest's application class to be MainApplication.
        MainApplication application = (MainApplication) getActivity().getApplication();
        mTracker = application.getDefaultTracker();
        mTracker.setScreenName("Portal");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        ViewGroup v = (ViewGroup) inflater.inflate(R.layout.fragment_portal, container, false);

        // Buttons are added after any children the layout already holds, in array order; each
        // array entry is a mall key, and GeneralBay.getRealNameOfMall gives the label shown.
        for (final String mall : getResources().getStringArray(R.array.malls)) {
            RobotoCondensedButton btnMall = new RobotoCondensedButton(getActivity());
            btnMall.setText(GeneralBay.getRealNameOfMall(mall));
            btnMall.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // every screen of MainActivity reads the chosen mall from this preference
                    SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(getActivity()).edit();
                    // The listener captures the final loop variable, so each button stores its own
                    // key.
                    editor.putString("mall", mall);
                    // commit writes before it returns, so the key is stored before MainActivity
                    // starts and reads it.
                    editor.commit();

                    startActivity(new Intent(getActivity(), MainActivity.class));
                }
            });
            v.addView(btnMall);
        }

        v.findViewById(R.id.btnHelp).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getActivity(), HelpActivity.class));
            }
        });

        return v;
    }

    /**
     * Forwards the uri to the host only while attached.
     */
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // A host that lacks the interface fails here at attach time, with a message that names
            // the activity.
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
     * to the activity.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
