package app.music;

import android.content.Intent;
import android.view.View;

import ads.AdClickCounter;
import ads.AdEligibility;
import ads.InterstitialAdManager;
import ads.RemoteConfig;
import com.base.common.music.ExtractMusicActivity;
import com.base.common.music.MusicActivity;
import com.brarivel.quickvideo.ralvevel.R;

/**
 * Listener to open ExtractMusicActivity with ad check
 */
public class OpenExtractMusicClickListener implements View.OnClickListener {
    public final MusicActivity activity;

    public OpenExtractMusicClickListener(MusicActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.startActivity(new Intent(activity, ExtractMusicActivity.class));
        activity.overridePendingTransition(R.anim.activity_in, 0);
        // The interstitial is tried only when the activity is eligible and remote config has a
        // non-empty ad1_interstitial value.
        boolean adsEnabled = AdEligibility.isEligible(activity);
        if (adsEnabled && !RemoteConfig.getString(activity, "ad1_interstitial", "").equals("")) {
            // The interstitial is taken from the shared manager instance at click time.
            InterstitialAdManager adManager = InterstitialAdManager.getInstance();
            com.google.android.gms.ads.interstitial.InterstitialAd interstitialAd = adManager.interstitialAd;
            try {
                if (interstitialAd == null) {
                    adManager.reload(activity);
                    return;
                }
                interstitialAd.show(activity);
                // The callback is registered after show is called. Its dismiss reloads the ad, and
                // its failure resets the click counter to 0. Exceptions are only printed.
                interstitialAd.setFullScreenContentCallback(new com.google.android.gms.ads.FullScreenContentCallback() {
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        adManager.reload(activity);
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(com.google.android.gms.ads.AdError errorCode) {
                        AdClickCounter.clickCount = 0;
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
