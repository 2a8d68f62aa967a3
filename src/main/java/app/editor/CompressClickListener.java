/*
 * Opens the compress screen on every click and may also show an interstitial ad. Each click raises
 * the static AdClickCounter.clickCount, which the other home-screen listeners share. When the
 * count equals the stored "on_ads_click" value, the counter resets and the screen opens. If ads
 * are allowed and an interstitial id is stored, the ad that is already loaded is shown; when none
 * is loaded, a load is requested instead. Any other count only logs the event and opens the
 * screen.
 */
package app.editor;

import android.content.Intent;
import android.view.View;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.interstitial.InterstitialAd;

import com.brarivel.quickvideo.ralvevel.New_MainActivity;
import com.brarivel.quickvideo.ralvevel.R;
import com.brarivel.quickvideo.ralvevel.compress.New_CompressActivity;

import ads.AdClickCounter;
import ads.AdEligibility;
import ads.InterstitialAdManager;
import ads.RemoteConfig;
import analytics.Analytics;
import app.filter.LogHelper;

/**
 * Opens the compress screen and shows an interstitial ad every configured number of clicks.
 */
public final class CompressClickListener implements View.OnClickListener {

    public final New_MainActivity activity;

    public CompressClickListener(New_MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        // Pre-increment: with on_ads_click = 3 and the counter at 0, clicks one and two take the
        // plain path and the third matches. With the default 0 the incremented counter is at least
        // 1, so it never matches.
        int counter = ++AdClickCounter.clickCount;
        LogHelper.log(new StringBuilder("int "), AdClickCounter.clickCount, "nora ");
        if (counter == RemoteConfig.getInt(activity, "on_ads_click", 0)) {
            // Reset before any ad work, so a new cycle starts even when no ad ends up being shown.
            AdClickCounter.clickCount = 0;
            Analytics.logEvent(activity, "homepage_click_compress");
            Intent intent = new Intent(activity, New_CompressActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // resolveActivity returns null when no activity can handle the intent. The screen then
            // silently does not open, and startActivity is never called with an unresolvable
            // intent.
            if (activity.getPackageManager().resolveActivity(
                    intent, 0) != null) {
                activity.startActivity(intent);
                activity.overridePendingTransition(R.anim.activity_in, 0);
            }
            activity.lastClickTime = System.currentTimeMillis();
            // Both conditions are needed: the eligibility check must pass and the stored
            // interstitial id must be non-empty.
            if (AdEligibility.canShow(activity) && RemoteConfig.getString(activity, "ad1_interstitial", "").length() != 0) {
                InterstitialAdManager manager = InterstitialAdManager.getInstance();
                InterstitialAd interstitialAd = manager.interstitialAd;
                try {
                    // No ad is loaded yet: request one and return, so this cycle shows no ad. The
                    // counter has already been reset.
                    if (interstitialAd == null) {
                        manager.load(activity);
                        return;
                    }
                    // The callback is set before show so that both outcomes reset the counter.
                    // Only a dismissal loads the next ad.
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
            Analytics.logEvent(activity, "homepage_click_compress");
            Intent intent = new Intent(activity, New_CompressActivity.class);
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
