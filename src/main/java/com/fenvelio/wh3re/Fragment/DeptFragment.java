/*
 * Dialog that shows a shop's front photo for the current mall. onCreateDialog reads the shop id
 * from the arguments and the mall key from shared preferences, then starts a RestApiTask with
 * both. It returns a title-less dialog 300dp wide. The task fetches on a background thread, parses
 * the JSON on the UI thread, and loads the photo with Picasso, showing a placeholder drawable when
 * parsing yields nothing. The map button switches MainActivity to tab 2 if needed and closes the
 * dialog.
 */
package com.fenvelio.wh3re.Fragment;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.LinearLayoutCompat;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.squareup.picasso.Picasso;
import com.fenvelio.wh3re.MainActivity;
import com.fenvelio.wh3re.MainApplication;
import com.fenvelio.wh3re.Model.wh3reShopJson;
import com.fenvelio.wh3re.R;
import com.fenvelio.wh3re.Utility.wh3reRestApi;

import java.io.IOException;

/**
 * {@link DialogFragment} subclass.
 * Use the {@link DeptFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class DeptFragment extends DialogFragment {
    private static final String ARG_PARAM1 = "param1";

    private String mall;

    private ImageView imgShop;
    private TextView tvKeyword;

    /**
     * Parsed result of the REST call. It is null until onPostExecute runs, and stays null if the
     * JSON fails to parse.
     */
    private wh3reShopJson wh3reShop;

    private String shopId;

    private Tracker mTracker;
    private LinearLayout btnMap;

    /**
     * The value is stored under ARG_PARAM1 and read back as shopId in onCreateDialog.
     */
    public static DeptFragment newInstance(String shopName) {
        DeptFragment fragment = new DeptFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, shopName);
        fragment.setArguments(args);
        return fragment;
    }

    public DeptFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initAnalytics();
    }

    private void initAnalytics() {
        MainApplication application = (MainApplication)getActivity().getApplication();
        mTracker = application.getDefaultTracker();
        mTracker.setScreenName("Shop front photo");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    @Override
    @NonNull
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Without arguments shopId stays null and is still sent in the request path.
        if (getArguments() != null) {
            shopId = getArguments().getString(ARG_PARAM1);
        }

        // init view
        View v = getActivity().getLayoutInflater().inflate(R.layout.dept_dialog, null);

        imgShop = (ImageView) v.findViewById(R.id.imgShop);
        btnMap = (LinearLayout) v.findViewById(R.id.btnToMap);

        btnMap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Switches only when tab 2 is not already showing. The dialog is dismissed in
                // either case.
                if (((MainActivity)getActivity()).getCurrentTab() != 2) {
                    ((MainActivity)getActivity()).switchTab(2);
                }
                DeptFragment.this.getDialog().dismiss();
            }
        });

        // get mall
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
        mall = sharedPreferences.getString("mall", "siam_center");

        // The order matters: doInBackground reads the shop id from params[0][0] and the mall from
        // params[0][1].
        String[] strArray = {shopId, mall};
        new RestApiTask().execute(strArray);

        // Change width
        Dialog dlg = new Dialog(getActivity());
        dlg.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Converts 300dp to pixels using the screen density. For example, a density of 2.0 gives
        // 600px. The height wraps its content.
        Float widthPx = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 300, getResources().getDisplayMetrics());
        dlg.setContentView(v, new LinearLayoutCompat.LayoutParams(widthPx.intValue(), LinearLayout.LayoutParams.WRAP_CONTENT));

        return dlg;
    }

    class RestApiTask extends AsyncTask<String[], Void, String> {
        private Exception exception;

        @Override
        protected String doInBackground(String[]... params) {
            // If the request throws IOException, this empty string is what gets returned and
            // parsed.
            String response = "";
            try {
                wh3reRestApi rest = new wh3reRestApi();
                // The shop id and mall key form path segments of the photo lookup request.
                response = rest.run("http://sandbox.shopdirectory.example/api/v1/photo/" + params[0][0] +"/m/" + params[0][1]);
            } catch (IOException e) {
            }

            return response;
        }

        @Override
        protected void onPostExecute(String response) {
            try {
                Gson gson = new Gson();
                // A JsonSyntaxException is caught and leaves wh3reShop null, which later selects
                // the placeholder image.
                wh3reShop = gson.fromJson(response, wh3reShopJson.class);
            } catch (JsonSyntaxException e) {
                wh3reShop = null;
            }

            // This runs on the UI thread and uses getActivity and getResources, which a dialog
            // dismissed before the response arrived no longer has.
            if (!isAdded()) {
                return;
            }
            if (wh3reShop != null) {
                // The shop's photo field is appended to the image base path. Picasso loads it
                // asynchronously into imgShop.
                Picasso.with(getActivity()).load("http://sandbox.shopdirectory.example/sotohp/" + wh3reShop.getPhoto()).into(imgShop);
            } else {
                imgShop.setImageDrawable(getResources().getDrawable(R.drawable.shop_demo));
            }
        }
    }
}
