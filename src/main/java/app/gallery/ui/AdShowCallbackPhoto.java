package app.gallery.ui;

import com.google.android.gms.ads.AdError;
import android.app.Activity;


import adcallback.AdEventListener;

import ads.AdClickCounter;
import ads.InterstitialAdManager;

/**
 * Ad event listener that resets the ad click counter and passes the activity to the InterstitialAdManager.
 */
public class AdShowCallbackPhoto extends AdEventListener {
    public final InterstitialAdManager manager;
    public final Activity activity;

    public AdShowCallbackPhoto(InterstitialAdManager manager, Activity activity) {
        this.manager = manager;
        this.activity = activity;
    }

    @Override
    public void onLoaded() {
        // The counter resets on both outcomes. Only the loaded path hands the activity to the
        // manager.
        AdClickCounter.clickCount = 0;
        manager.load(activity);
    }

    @Override
    public void onFailed(AdError error) {
        AdClickCounter.clickCount = 0;
    }
}
