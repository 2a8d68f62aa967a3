/*
 * Runs when the splash screen finishes. It first opens the start activity in every case. It then
 * shows the preloaded interstitial only if the network check passes, an interstitial unit id is
 * stored and the manager holds an ad. Dismissing the ad clears the app's ad-showing flag and calls
 * the manager's showNext.
 */
package app.editor;

import android.content.Intent;
import android.util.Log;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.interstitial.InterstitialAd;

import ads.AdEligibility;
import ads.InterstitialAdManager;
import ads.RemoteConfig;
import com.camera.function.main.ui.CameraApplication;
import com.brarivel.quickvideo.ralvevel.Act.New_StartActivity;
import com.brarivel.quickvideo.ralvevel.New_SplashActivity;
import com.brarivel.quickvideo.ralvevel.R;

public class SplashStartTask implements Runnable {

    public final New_SplashActivity activity;

    public SplashStartTask(New_SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {

        Intent iHome = new Intent(activity, New_StartActivity.class);
        activity.startActivity(iHome);
        activity.overridePendingTransition(R.anim.activity_in, 0);

        InterstitialAdManager manager = InterstitialAdManager.getInstance();
        // The ad is read before the checks, so this is whichever ad the manager holds at this
        // moment.
        InterstitialAd ad = manager.interstitialAd;

        if (!AdEligibility.isNetworkReady(activity) || RemoteConfig.getString(activity, "ad1_interstitial", "").length() == 0) {
            return;
        }

        Log.e("dev  ", "Ad1 " + RemoteConfig.getString(activity, "ad1_interstitial", ""));

        try {

            if (ad == null) {
                return;
            }
            ad.show(activity);

            ad.setFullScreenContentCallback(new FullScreenContentCallback() {
                @Override
                public void onAdFailedToShowFullScreenContent(AdError error) {
                }

                @Override
                public void onAdDismissedFullScreenContent() {
                    CameraApplication.AdLoader.isAdShowing = false;
                    manager.showNext(activity);
                }
            });

        } catch (Exception e) {
            // Errors from showing the ad are only printed; navigation has already happened.
            e.printStackTrace();
        }
    }
}
