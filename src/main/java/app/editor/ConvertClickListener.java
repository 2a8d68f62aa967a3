/*
 * Opens the convert screen on every click and sometimes shows an interstitial ad as well. Each
 * click raises the static AdClickCounter.clickCount, which the compress and creations listeners
 * also use. When the count equals the stored "on_ads_click" value, the counter resets, the screen
 * opens, and an ad is shown if one is loaded and ads are allowed. Without a loaded ad, a load is
 * requested instead. Every other click only logs the event and opens the screen.
 */
package app.editor;

import android.content.Intent;
import android.view.View;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.interstitial.InterstitialAd;

import com.brarivel.quickvideo.ralvevel.New_MainActivity;
import com.brarivel.quickvideo.ralvevel.R;
import com.brarivel.quickvideo.ralvevel.convert.ConvertActivity;

import ads.AdClickCounter;
import ads.AdEligibility;
import ads.InterstitialAdManager;
import ads.RemoteConfig;
import analytics.Analytics;
import app.filter.LogHelper;

/**
 * Opens the convert screen and shows an interstitial ad every configured number of clicks.
 */
public final class ConvertClickListener implements View.OnClickListener {

    public final New_MainActivity activity;

    public ConvertClickListener(New_MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        // With on_ads_click = 2, the first click gives counter 1 and takes the plain path. The
        // second gives 2 and takes the ad path.
        int counter = ++AdClickCounter.clickCount;
        LogHelper.log(new StringBuilder("int "), AdClickCounter.clickCount, "nora ");
        if (counter == RemoteConfig.getInt(activity, "on_ads_click", 0)) {
            // Reset up front, so the next cycle counts from zero even if the ad path ends without
            // showing.
            AdClickCounter.clickCount = 0;
            Analytics.logEvent(activity, "homepage_click_convert");
            Intent intent = new Intent(activity, ConvertActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // A null result means nothing can handle the intent. In that case the screen is not
            // started, but the click time is still recorded.
            if (activity.getPackageManager().resolveActivity(
                    intent, 0) != null) {
                activity.startActivity(intent);
                activity.overridePendingTransition(R.anim.activity_in, 0);
            }
            activity.lastClickTime = System.currentTimeMillis();
            // The ad is attempted only when the eligibility check passes and the stored
            // interstitial id is non-empty.
            if (AdEligibility.canShow(activity) && RemoteConfig.getString(activity, "ad1_interstitial", "").length() != 0) {
                InterstitialAdManager manager = InterstitialAdManager.getInstance();
                InterstitialAd interstitialAd = manager.interstitialAd;
                try {
                    // No ad is ready yet: start a load and skip showing for this cycle.
                    if (interstitialAd == null) {
                        manager.load(activity);
                        return;
                    }
                    // Both callbacks reset the counter. Only a dismissal loads the next ad, while
                    // a failure to show leaves the manager without a fresh request.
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
            }
        }else {
            Analytics.logEvent(activity, "homepage_click_convert");
            Intent intent = new Intent(activity, ConvertActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (activity.getPackageManager().resolveActivity(
                    intent, 0) != null) {
                activity.startActivity(intent);
                activity.overridePendingTransition(R.anim.activity_in, 0);
            }
            activity.lastClickTime = System.currentTimeMillis();
        }
    }
}
