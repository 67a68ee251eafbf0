package com.fenvelio.wh3re;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;

import com.fenvelio.wh3re.Fragment.PortalFragment;

/**
 * Hosts the portal, where a mall is picked.
 */
public class PortalActivity extends AppCompatActivity implements PortalFragment.OnFragmentInteractionListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // On first run the help screen comes first, with nothing beneath it; its OK opens the
        // portal again.
        if (!PreferenceManager.getDefaultSharedPreferences(this).getBoolean("showHelp", false)) {
            startActivity(new Intent(this, HelpActivity.class));
            // Finished so that Back from help leaves the app instead of returning to an empty
            // portal.
            finish();
            // Skips setContentView, so no portal fragment is made for a finishing activity.
            return;
        }

        setContentView(R.layout.activity_portal);
    }

    @Override
    public void onFragmentInteraction(Uri uri) {
        // do nothing
    }
}
