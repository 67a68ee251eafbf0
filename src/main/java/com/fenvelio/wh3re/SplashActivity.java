package com.fenvelio.wh3re;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.fenvelio.wh3re.Fragment.PortalFragment;
import com.fenvelio.wh3re.Utility.GeneralBay;

public class SplashActivity extends AppCompatActivity  implements PortalFragment.OnFragmentInteractionListener{

    /**
     * Tracker instance
     */
    private Tracker mTracker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_splash);

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);

        // using handler to schedule the switch to the portal screen
        Handler handler = new Handler();

        // start the portal screen after 2 sec
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent i = new Intent(SplashActivity.this, PortalActivity.class);
                startActivity(i);

                // close this activity
                SplashActivity.this.finish();
            }
        }, 2000);

        // check if database need to update
        if(prefs.getFloat("wh3re_version", 2.0f)!=2.1f){
            // Runs on the main thread while the 2 s delay is already counting, so a slow copy
            // delays the portal too.
            // Stored only after a whole copy, so a failed or crashed copy repeats on the next
            // launch.
            if (GeneralBay.prepareDataFileFromAsset(this)) {
                SharedPreferences.Editor editor = prefs.edit();
                editor.putFloat("wh3re_version", 2.1f);
                editor.commit();
            }
        }

        // Obtain the shared Tracker instance.
        MainApplication application = (MainApplication) getApplication();
        mTracker = application.getDefaultTracker();

        // set screen name for google analytics
        mTracker.setScreenName("Intro");

        // send a screen view
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());

    }

    @Override
    public void onFragmentInteraction(Uri uri) {
        // do nothing
    }
}
