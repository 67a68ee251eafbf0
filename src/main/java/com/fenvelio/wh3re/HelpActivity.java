/*
 * Shows the help screen and decides where its OK button leads. The first time (showHelp unset or
 * false) the button records showHelp as true, opens PortalActivity and finishes. On later visits
 * it pops the fragment back stack and finishes, returning to the screen that opened help. On
 * creation it also reports a "Help" screen view through the application's shared analytics
 * Tracker.
 */
package com.fenvelio.wh3re;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageButton;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.fenvelio.wh3re.Fragment.PortalFragment;

public class HelpActivity extends AppCompatActivity implements PortalFragment.OnFragmentInteractionListener {

    private Tracker mTracker;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_help);

        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);

        ImageButton btnOk = (ImageButton) findViewById(R.id.btnOk);
        btnOk.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // A missing key reads as false, so a fresh install takes the first-time path.
                if(!prefs.getBoolean("showHelp", false)){
                    // save the information that help is shown
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putBoolean("showHelp", true);
                    // commit writes synchronously, so the flag is stored before the portal starts.
                    editor.commit();

                    startActivity(new Intent(HelpActivity.this, PortalActivity.class));
                    HelpActivity.this.finish();
                }

                else{
                    HelpActivity.this.getSupportFragmentManager().popBackStack();
                    HelpActivity.this.finish();
                }

            }

        });

        // Obtain the shared Tracker instance.
        MainApplication application = (MainApplication) getApplication();
        // The application object must be MainApplication, or this cast throws.
        mTracker = application.getDefaultTracker();

        mTracker.setScreenName("Help");

        mTracker.send(new HitBuilders.ScreenViewBuilder().build());

    }
    /**
     * Required by PortalFragment's listener; this screen ignores the callback.
     */
    @Override
    public void onFragmentInteraction(Uri uri) {
        //do nothing
    }
}
