package app.music;

import android.util.Log;
import android.view.View;

import ads.AdClickCounter;
import ads.AdEligibility;
import ads.InterstitialAdManager;
import ads.RemoteConfig;
import app.filter.LogHelper;

/**
 * Selects a row and counts clicks, attempting an interstitial when the count reaches the remote
 * threshold.
 */
public class MusicItemClickListener implements View.OnClickListener {
    public final MusicAdapter adapter;
    public final int position;

    public MusicItemClickListener(MusicAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        // Set before returning the selection so the adapter already knows the active row.
        this.adapter.activePosition = this.position;
        AdClickCounter.clickCount++;

        StringBuilder sb0 = new StringBuilder();
        sb0.append("int   ");
        LogHelper.log(sb0, AdClickCounter.clickCount, "juli ");

        // Counter resets to 0 when it hits "on_ads_click", so with 3 the ad is tried on clicks 3,
        // 6, 9.
        if (AdClickCounter.clickCount == RemoteConfig.getInt(this.adapter.activity, "on_ads_click", 0)) {
            AdClickCounter.clickCount = 0;

            StringBuilder sb1 = new StringBuilder();
            sb1.append("ass ");
            LogHelper.log(sb1, AdClickCounter.clickCount, "juli ");

            ((MusicLocalsFragment) this.adapter.listener).returnSelectedMusic(this.position);

            // The ad needs both eligibility and a non-empty "ad1_interstitial" value.
            if (AdEligibility.canShowAds(this.adapter.activity)) {
                String str = RemoteConfig.getString(this.adapter.activity, "ad1_interstitial", "");
                if (str.length() != 0) {
                    final InterstitialAdManager manager = InterstitialAdManager.getInstance();
                    com.google.android.gms.ads.interstitial.InterstitialAd interstitialAd = manager.interstitialAd;
                    try {
                        if (interstitialAd == null) {
                            manager.load(this.adapter.activity);
                        } else {
                            interstitialAd.show(this.adapter.activity);
                        interstitialAd.setFullScreenContentCallback(new com.google.android.gms.ads.FullScreenContentCallback() {
                            @Override
                            public void onAdFailedToShowFullScreenContent(com.google.android.gms.ads.AdError adError) {
                            }

                            @Override
                            public void onAdDismissedFullScreenContent() {
                                // The a() callback asks the manager to load another ad; b()
                                // ignores its argument.
                                manager.load(MusicItemClickListener.this.adapter.activity);
                            }
                        });
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        } else {
            ((MusicLocalsFragment) this.adapter.listener).returnSelectedMusic(this.position);
        }
        StringBuilder sb2 = new StringBuilder();
        sb2.append("jjj ");
        sb2.append(this.adapter.items.get(this.position).path);

        Log.e("music iytem ", sb2.toString());
    }
}
