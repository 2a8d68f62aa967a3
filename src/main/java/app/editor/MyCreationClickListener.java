/*
 * Opens the creations screen on every click and, on every configured number of clicks, tries to
 * show an interstitial ad. The click count lives in the static AdClickCounter.clickCount, which
 * the other home listeners also use. It is compared with the stored "on_ads_click" value. Here the
 * intent has no flags and is not checked with resolveActivity before starting.
 */
package app.editor;

import android.content.Intent;
import android.view.View;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.interstitial.InterstitialAd;

import com.brarivel.quickvideo.ralvevel.Creation.New_Act_MyCreation;
import com.brarivel.quickvideo.ralvevel.New_MainActivity;

import ads.AdClickCounter;
import ads.AdEligibility;
import ads.InterstitialAdManager;
import ads.RemoteConfig;
import app.filter.LogHelper;

/**
 * Opens the creations screen and shows an interstitial ad every configured number of clicks.
 */
public final class MyCreationClickListener implements View.OnClickListener {

    public final New_MainActivity activity;

    public MyCreationClickListener(New_MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        // Pre-increment: with on_ads_click = 4, clicks one to three only open the screen and the
        // fourth enters the ad branch.
        int counter = ++AdClickCounter.clickCount;
        LogHelper.log(new StringBuilder("int "), AdClickCounter.clickCount, "nora ");
        // Unlike the other listeners, this branch does not reset the counter before showing. Only the
        // ad callbacks and the no-ad paths reset it, and it logs no analytics event.
        if (counter == RemoteConfig.getInt(activity, "on_ads_click", 0)) {
            Intent intent = new Intent(activity,New_Act_MyCreation.class);

            activity.startActivity(intent);
            if (AdEligibility.canShow(activity) && RemoteConfig.getString(activity, "ad1_interstitial", "").length() != 0) {
                InterstitialAdManager manager = InterstitialAdManager.getInstance();
                InterstitialAd interstitialAd = manager.interstitialAd;
                try {
                    // No loaded ad: the counter resets and no load is requested in this listener.
                    if (interstitialAd == null) {
                        AdClickCounter.clickCount = 0;
                        return;
                    }
                    // Both callbacks end the cycle by resetting the counter. A dismissal also
                    // starts loading the next ad.
                    interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                        @Override
                        public void onAdDismissedFullScreenContent() {
                            AdClickCounter.clickCount = 0;
                            manager.load(activity);
                        }

                        @Override
                        public void onAdFailedToShowFullScreenContent(AdError error) {
                            AdClickCounter.clickCount = 0;
                        }
                    });
                    interstitialAd.show(activity);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                // Ads are not allowed or no interstitial id is stored: reset the counter, so the
                // next cycle starts from zero.
                AdClickCounter.clickCount = 0;
            }
        }else {
            // Below the threshold, the screen simply opens and the counter keeps its new value.
            Intent intent = new Intent(activity, New_Act_MyCreation.class);

            activity.startActivity(intent);
        }
    }
}
