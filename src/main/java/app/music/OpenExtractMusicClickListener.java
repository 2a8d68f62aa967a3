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
        // ExtractMusicActivity opens only when the activity is eligible and remote config has a
        // non-empty ad1_interstitial value. Otherwise the click does nothing.
        boolean adsEnabled = AdEligibility.isEligible(activity);
        if (adsEnabled && !RemoteConfig.getString(activity, "ad1_interstitial", "").equals("")) {
            activity.startActivity(new Intent(activity, ExtractMusicActivity.class));
            activity.overridePendingTransition(R.anim.activity_in, 0);
            
            // The interstitial is taken from the shared manager instance at click time.
            InterstitialAdManager adManager = InterstitialAdManager.getInstance();
            y8.a_2 interstitialAd = adManager.interstitialAd;
            try {
                if (interstitialAd != null) {
                    interstitialAd.d(activity);
                }
                // The callback is registered after d is called. Its a reloads the ad, and its b
                // resets the click counter to 0. Exceptions are only printed.
                interstitialAd.b(new p8.j_2() {
                    @Override
                    public void a() {
                        adManager.reload(activity);
                    }

                    @Override
                    public void b(p8.a_2 errorCode) {
                        AdClickCounter.clickCount = 0;
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
