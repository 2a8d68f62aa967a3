/*
 * Shows a grid of saved videos and opens the tapped one in VideoActivity, with interstitial ads
 * shown at intervals. onCreate reads and advances a rate-dialog counter in shared preferences and
 * may request a native ad. It then scans a DCIM folder into the static paths list, which the grid
 * click handler reads by position. Back presses, the back image and grid taps all increase the
 * shared AdClickCounter.clickCount. When the count equals the remote "on_ads_click" value, it is
 * reset and an eligible user sees a loaded interstitial, or an ad load is started if none is
 * ready.
 */
package com.brarivel.quickvideo.ralvevel.Creation;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;


import com.base.common.VideoActivity;
import com.brarivel.quickvideo.ralvevel.R;

import app.filter.LogHelper;

import base.BaseActivity;

import ads.AdClickCounter;
import ads.AdEligibility;
import ads.InterstitialAdManager;
import ads.RemoteConfig;


import app.media.StorageUtils;

import adcallback.AdEventListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;

import creation.AdListenerImpl;
import creation.MyCreationAdapter;
import creation.NativeAdListener;
import creation.RateDialogRunnable;


import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Objects;

public class New_Act_MyCreation extends BaseActivity {
    /**
     * Static, so it outlives this activity; onCreate empties it and refills it from the folder
     * scan, and the click handler indexes it with the grid position.
     */
    public static ArrayList<String> paths = new ArrayList<>();
    /**
     * Last tapped grid position, stored statically just before the path lookup that uses it.
     */
    public static int position = 0;
    /**
     * Copy of the stored "dialog_count" preference, 1 when nothing is stored; the rate dialog is
     * scheduled only when it reads 1.
     */
    public static int dialogCount;
    public RelativeLayout adContainer;
    public MyCreationAdapter adapter;
    public GridView lvCreation;

    // Adds every .mp4 file larger than 1 KB in the folder to the shared list, last file first.
    public final void addVideoFiles(File folder) {
        // listFiles returns null when the folder is missing or unreadable, which the else branch
        // reports; an empty folder gives a zero-length array and the loop exits at once.
        File[] allFiles = folder.listFiles();
        if (allFiles != null) {
            int remaining = allFiles.length;
            // Walks indices from length-1 down to 0: with 3 entries it visits 2, 1, 0, then
            // fileIndex becomes -1 and the loop breaks.
            while (true) {
                int fileIndex;
                fileIndex = remaining - 1;
                if (fileIndex < 0) {
                    break;
                }
                String filePath = allFiles[fileIndex].toString();
                File file = new File(filePath);
                Log.d(new StringBuilder("").append(file.length()).toString(),
                        new StringBuilder("").append(file.length()).toString());
                // Files of 1024 bytes or less are only logged and skipped; nothing is deleted
                // here.
                if (file.length() <= 1024) {
                    Log.e("Invalid Image", "Delete Image");
                } else if (file.toString().contains(".mp4")) {
                    paths.add(filePath);
                }
                System.out.println(filePath);
                remaining = fileIndex;
            }
        } else {
            System.out.println("Empty Folder");
        }
    }

    @Override
    public void onBackPressed() {
        // The counter is shared with grid taps, so with on_ads_click = 3 the third counted action
        // of either kind triggers the ad branch.
        AdClickCounter.clickCount++;
        LogHelper.log(new StringBuilder("int "), AdClickCounter.clickCount, "juli ");
        // Only an exact match triggers; with the default remote value 0, a counter that starts at
        // 0 is at least 1 after the increment and does not match.
        if (AdClickCounter.clickCount == RemoteConfig.getInt(this, "on_ads_click", 0)) {
            AdClickCounter.clickCount = 0;
            // finish only marks the activity to close; the code below still runs and can show the
            // ad from this activity.
            finish();
            if (AdEligibility.isEligible(this) && RemoteConfig.getString(this, "ad1_interstitial", "").length() != 0) {
                InterstitialAdManager interstitialAdManager = InterstitialAdManager.getInstance();
                InterstitialAd interstitialAd = interstitialAdManager.interstitialAd;
                try {
                    // With no ad ready, start is called and the method returns without showing
                    // anything; the counter has already been reset.
                    if (interstitialAd == null) {
                        interstitialAdManager.start(this);
                        return;
                    }
                    // Both callbacks reset the counter, but only a close calls start on the
                    // manager again.
                    interstitialAd.setFullScreenContentCallback(new AdEventListener() {
                        @Override
                        public void onAdClosed() {
                            AdClickCounter.clickCount = 0;
                            interstitialAdManager.start(New_Act_MyCreation.this);
                        }

                        @Override
                        public void onFailed(AdError adError) {
                            AdClickCounter.clickCount = 0;
                        }
                    });
                    interstitialAd.show(this);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.new_catactivity_my_creation);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // The default of 1 means a first run with no stored value reads 1 and gets the rate
        // dialog.
        dialogCount = getSharedPreferences(getPackageName(), MODE_PRIVATE).getInt("dialog_count", 1);
        Log.d("simple rate", new StringBuilder("onCreate: pref").append(dialogCount).toString());
        if (dialogCount == 1 && !isFinishing()) {
            Log.d("simple rate", "onCreate: pref");
            // Posted with a 2000 ms delay; the isFinishing check keeps it from being posted for an
            // activity that is already closing.
            new Handler().postDelayed(new RateDialogRunnable(this), 2000L);
        }
        // Once rated, the stored counter cycles through 1..5.
        if (getSharedPreferences(getPackageName(), MODE_PRIVATE).getBoolean("isRated", false)) {
            // Worked example: a stored 5 becomes 6 and wraps to 1, so the next launch reads 1 and
            // posts the dialog; with the check above, a rated user gets it every fifth launch as
            // far as this method goes.
            if (++dialogCount == 6) {
                dialogCount = 1;
            }
            int count = dialogCount;
            SharedPreferences.Editor editor = getSharedPreferences(getPackageName(), MODE_PRIVATE).edit();
            editor.putInt("dialog_count", count);
            editor.apply();
        }
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        // The metrics are only logged and not used anywhere else in this class.
        Log.e("size1", "onCreate: " + displayMetrics.heightPixels + "====" + displayMetrics.widthPixels);
        this.lvCreation = (GridView) findViewById(R.id.lv_my_creation);
        // Reverse and clear run before the folder scan, so whatever paths held from an earlier
        // visit is reversed, passed to the adapter, then emptied; the scan below refills the list.
        Collections.reverse(paths);
        this.adapter = new MyCreationAdapter(this, paths);
        paths.clear();
        this.adContainer = (RelativeLayout) findViewById(R.id.ad_cont);
        if (AdEligibility.isEligible(this)) {
            findViewById(R.id.adView).setVisibility(View.VISIBLE);
            // Builds a native ad loader for the ad container and requests an ad.
            RelativeLayout layout = this.adContainer;
            String adUnitId = AdClickCounter.nativeId;
            new AdLoader.Builder(this, adUnitId)
                    .forNativeAd(new NativeAdListener(this, layout))
                    .withAdListener(new AdListenerImpl(this))
                    .build()
                    .loadAd(new AdRequest.Builder().build());
        }
        // StorageUtils picks between the camera folder and the app's own folder under DCIM; either
        // way the scan fills paths before the adapter is attached.
        if (StorageUtils.useCameraFolder()) {
            addVideoFiles(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).toString() + "/Camera/"));
        } else {
            addVideoFiles(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).toString() + "/Ralvevel - Video editor/"));
        }
        this.lvCreation.setAdapter(this.adapter);
        this.lvCreation.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // Throws NullPointerException if the adapter field is null; otherwise it has no
                // effect.
                Objects.requireNonNull(New_Act_MyCreation.this.adapter);
                New_Act_MyCreation.position = position;
                AdClickCounter.clickCount++;
                LogHelper.log(new StringBuilder("int "), AdClickCounter.clickCount, "juli ");
                // This is the same exact-match threshold as onBackPressed, counted on the shared
                // counter.
                if (AdClickCounter.clickCount == RemoteConfig.getInt(New_Act_MyCreation.this, "on_ads_click", 0)) {
                    AdClickCounter.clickCount = 0;
                    String videoPath = New_Act_MyCreation.paths.get(New_Act_MyCreation.position);
                    // The player starts before the interstitial, so the ad appears over the new
                    // screen.
                    Intent intent = new Intent(New_Act_MyCreation.this, VideoActivity.class);
                    intent.putExtra("saved_media_file", videoPath);
                    New_Act_MyCreation.this.startActivity(intent);
                    New_Act_MyCreation.this.overridePendingTransition(R.anim.activity_in, 0);
                    if (AdEligibility.isEligible(New_Act_MyCreation.this)
                            && RemoteConfig.getString(New_Act_MyCreation.this, "ad1_interstitial", "").length() != 0) {
                        InterstitialAdManager interstitialAdManager = InterstitialAdManager.getInstance();
                        InterstitialAd interstitialAd = interstitialAdManager.interstitialAd;
                        try {
                            if (interstitialAd == null) {
                                interstitialAdManager.start(New_Act_MyCreation.this);
                                return;
                            }
                            interstitialAd.setFullScreenContentCallback(new AdEventListener() {
                                @Override
                                public void onAdClosed() {
                                    AdClickCounter.clickCount = 0;
                                    interstitialAdManager.start(New_Act_MyCreation.this);
                                }

                                @Override
                                public void onFailed(AdError adError) {
                                    AdClickCounter.clickCount = 0;
                                }
                            });
                            interstitialAd.show(New_Act_MyCreation.this);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    // This return stops the player from being launched a second time by the code
                    // below.
                    return;
                }
                // Below the threshold the player opens with no ad.
                String videoPath = New_Act_MyCreation.paths.get(New_Act_MyCreation.position);
                Intent intent = new Intent(New_Act_MyCreation.this, VideoActivity.class);
                intent.putExtra("saved_media_file", videoPath);
                New_Act_MyCreation.this.startActivity(intent);
                New_Act_MyCreation.this.overridePendingTransition(R.anim.activity_in, 0);
            }
        });
        ((ImageView) findViewById(R.id.Iv_back_creation)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Routes the on-screen back arrow through onBackPressed, so it counts toward the
                // same ad threshold.
                New_Act_MyCreation.this.onBackPressed();
            }
        });
    }
}
