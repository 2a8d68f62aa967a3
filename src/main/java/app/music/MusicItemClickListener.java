/*
 * Row click handler for the local music list that returns the tapped song to MusicLocalsFragment
 * and counts clicks toward an interstitial ad. A static counter in AdClickCounter grows by one on
 * each click. When it equals the remote-config value on_ads_click, the counter goes back to zero
 * and, if ads are allowed and an ad unit id is configured, the shared InterstitialAdManager either
 * shows its cached ad or starts loading one. The selected song is returned on every click,
 * whichever branch is taken.
 */
package app.music;

import android.util.Log;
import android.view.View;

import ads.AdClickCounter;
import ads.AdEligibility;
import ads.InterstitialAdManager;
import ads.RemoteConfig;
import app.filter.LogHelper;

public class MusicItemClickListener implements View.OnClickListener {
    public final MusicAdapter adapter;
    public final int position;

    public MusicItemClickListener(MusicAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        this.adapter.activePosition = this.position;
        // The counter is static, so clicks add up across every list that uses this handler.
        AdClickCounter.clickCount++;

        StringBuilder clickLog = new StringBuilder();
        clickLog.append("int   ");
        LogHelper.log(clickLog, AdClickCounter.clickCount, "juli ");

        // Example: with on_ads_click set to 3, the third click matches, the counter resets to 0
        // and the ad branch runs; the count starts again from the next click.
        if (AdClickCounter.clickCount == RemoteConfig.getInt(this.adapter.activity, "on_ads_click", 0)) {
            AdClickCounter.clickCount = 0;

            StringBuilder resetLog = new StringBuilder();
            resetLog.append("ass ");
            LogHelper.log(resetLog, AdClickCounter.clickCount, "juli ");

            ((MusicLocalsFragment) this.adapter.listener).returnSelectedMusic(this.position);

            // The song is returned before the ad is tried, so the selection takes effect even when
            // an ad then covers the screen.
            if (AdEligibility.canShowAds(this.adapter.activity)) {
                String adUnitId = RemoteConfig.getString(this.adapter.activity, "ad1_interstitial", "");
                // An empty ad unit id from remote config skips the ad altogether.
                if (adUnitId.length() != 0) {
                    final InterstitialAdManager manager = InterstitialAdManager.getInstance();
                    com.google.android.gms.ads.interstitial.InterstitialAd interstitialAd = manager.interstitialAd;
                    try {
                        // With no cached ad, this click only starts a load; whatever the manager
                        // loads can be shown on a later click that reaches the threshold.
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
                                // A dismissed ad asks the manager to load another; a failure to
                                // show is ignored.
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
        // The tapped item's path is logged after the selection, on both branches.
        StringBuilder pathLog = new StringBuilder();
        pathLog.append("jjj ");
        pathLog.append(this.adapter.items.get(this.position).path);

        Log.e("music iytem ", pathLog.toString());
    }
}
