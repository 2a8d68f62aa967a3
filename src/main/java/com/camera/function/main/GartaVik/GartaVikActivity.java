/*
 * Shows a vertical list of filter groups read from the bundled FilterShopData.json asset and keeps
 * it in step with network state and app broadcasts. onCreate parses the asset with Gson into
 * GartaVikData, wraps it in GartaVikModel and passes that to GartaVikAdapter, then registers
 * networkReceiver twice: with LocalBroadcastManager for the two app actions plus connectivity, and
 * with the system for connectivity alone. When neither Wi-Fi nor mobile is connected, the receiver
 * empties the adapter's download queue, marks each item not downloaded and shows a toast that is
 * reused between events. When a connection is back, it turns the adapter's animations on.
 * onDestroy undoes both registrations and stores false under main_filter_more.
 */
package com.camera.function.main.GartaVik;

import app.crypto.DensityUtils;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brarivel.quickvideo.ralvevel.R;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.Iterator;

import com.google.gson.Gson;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import analytics.Analytics;

import app.shop.GartaVikData;

import app.filter6.FilterGroupInfo;
import app.filter6.GartaVikModel;
import app.filter6.GartaVikScrollListener;

import app.gartavik.GartaVikAdapter;

public class GartaVikActivity extends Activity implements View.OnClickListener {

    public static final int rewardedAdStatus = 0;

    public ImageView backButton;
    public RecyclerView filterList;
    public GartaVikAdapter adapter;
    public boolean firstLaunch = true;
    /**
     * Kept between broadcasts so repeated offline events change and reshow one Toast instead of
     * building a new one each time.
     */
    public Toast toast;

    /**
     * The same instance serves both registrations made in onCreate, and each action is checked on
     * its own, so the handling depends only on the intent's action and not on which route
     * delivered it.
     */
    public BroadcastReceiver networkReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                Context appContext = getApplicationContext();
                // Counts as offline only when DensityUtils reports neither Wi-Fi nor mobile
                // connected; if either one is connected the else branch runs.
                boolean offline = !DensityUtils.isWifiConnected(appContext) &&
                        !DensityUtils.isMobileConnected(appContext);
                if (offline) {
                    if (adapter != null) {
                        // Reset every pending download while offline
                        adapter.downloadQueue.clear();
                        Iterator<FilterGroupInfo> iterator = adapter.items.iterator();
                        while (iterator.hasNext()) {
                            // Together with notifyDataSetChanged below, this rebinds every row so
                            // each one shows the not-downloaded state.
                            iterator.next().downloaded = false;
                        }
                        adapter.notifyDataSetChanged();
                    }
                    // Any exception from building or showing the toast is caught here, so the
                    // receiver still returns normally.
                    try {
                        // The first offline event creates the toast with this activity as its
                        // context; later events only reset its text before showing it again.
                        if (toast == null) {
                            toast = Toast.makeText(GartaVikActivity.this,
                                    getResources().getText(R.string.network_unavailable),
                                    Toast.LENGTH_SHORT);
                        } else {
                            toast.setText(R.string.network_unavailable);
                        }
                        toast.show();
                    } catch (Exception e) {
                        /** Do Nothing */
                    }
                } else {
                    if (adapter != null) {
                        // Coming back online only turns animations on; the download flags cleared
                        // while offline are not set back in this branch.
                        adapter.animationsEnabled = true;
                    }
                }
            }
            if (intent.getAction().equals("show_filter_rewarded_video_ad")) {
                int adStatus = rewardedAdStatus;
            }
            // Lets other components close this screen by sending this action through
            // LocalBroadcastManager.
            if (intent.getAction().equals("finish_gartavik_activity")) {
                finish();
            }
        }
    };

    /** The shop rows reach this screen through it (to hand back the filter to apply). */
    public class AdapterListener implements GartaVikAdapter.GartaVikListener {
        public final GartaVikActivity activity = GartaVikActivity.this;
    }

    /**
     * onCreate assigns this to the adapter's listener field right after building the adapter.
     */
    public GartaVikAdapter.GartaVikListener adapterListener = new AdapterListener();

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        // The explicit finish() is followed by overridePendingTransition(0, activity_out), so the
        // screen underneath gets no enter animation and this one leaves with activity_out.
        finish();
        overridePendingTransition(0, R.anim.activity_out);
    }

    @Override
    public void onClick(View v) {
        // Only the back button registers this listener, so its taps follow the same exit path as
        // the system back key.
        if (v == backButton) {
            onBackPressed();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because Android rejects window feature requests once
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.new_activity_filter_shop);

        backButton = findViewById(R.id.back_btn);
        backButton.setOnClickListener(this);

        Context context = getApplicationContext();
        Gson jsonMapper = new Gson();
        // Stays null if the asset cannot be opened, because that IOException is caught below with
        // no action, and in that case GartaVikModel is built from null.
        GartaVikData data = null;
        try {
            InputStream inputStream =
                    context.getResources().getAssets().open("FilterShopData.json");
            Reader reader = null;
            try {
                reader = new InputStreamReader(inputStream);
                data = jsonMapper.fromJson(reader, GartaVikData.class);
            } finally {
                try {
                    //close reader
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        } catch (IOException e) {
        }

        GartaVikModel model = new GartaVikModel(data);
        model.toString();

        filterList = findViewById(R.id.filter_group_lists);
        // The adapter gets the activity as its context plus the parsed model, and it is set up
        // before the receiver is registered further down.
        adapter = new GartaVikAdapter(this, model);
        adapter.listener = adapterListener;
        // Vertical layout, not reversed, so the first item in the model appears at the top.
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        filterList.setLayoutManager(layoutManager);
        filterList.setAdapter(adapter);
        filterList.addOnScrollListener(new GartaVikScrollListener(this));

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("show_filter_rewarded_video_ad");
        intentFilter.addAction("finish_gartavik_activity");
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        LocalBroadcastManager.getInstance(this).registerReceiver(networkReceiver, intentFilter);
        // The system registration carries only the connectivity action, so the two custom actions
        // can only arrive through LocalBroadcastManager.
        registerReceiver(networkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));

        // Hides the status bar, and the null background drawable removes the window's default
        // background behind the layout.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setBackgroundDrawable(null);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Both unregister calls mirror the two registrations made in onCreate.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(networkReceiver);
        unregisterReceiver(networkReceiver);
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor edit = sharedPreferences.edit();
        // apply() writes the change to memory at once and saves it to disk asynchronously.
        edit.putBoolean("main_filter_more", false);
        edit.apply();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Uses the same page name as onPageStart in onResume, so the two calls form a pair.
        Analytics.onPageEnd("GartaVikActivity");
        Analytics.onPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        Analytics.onPageStart("GartaVikActivity");
        Analytics.onResume(this);
        if (adapter != null) {
            // Rebinds all rows on each return to the screen, so item state that changed while
            // paused is shown.
            adapter.notifyDataSetChanged();
        }
    }
}
