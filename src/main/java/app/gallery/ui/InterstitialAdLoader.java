package app.gallery.ui;

import com.google.android.gms.ads.AdError;
import android.app.Activity;


import adcallback.AdEventListener;

import ads.AdClickCounter;
import ads.InterstitialAdManager;

/**
 * Ad event listener that resets the ad click counter and passes the activity to the InterstitialAdManager.
 */
public class InterstitialAdLoader extends AdEventListener {
    public final InterstitialAdManager manager;
    public final Activity activity;

    public InterstitialAdLoader(InterstitialAdManager manager, Activity activity) {
        this.manager = manager;
        this.activity = activity;
    }

    @Override
    public void onLoaded() {
        // The counter is reset on both load and failure. Only the loaded path passes the activity
        // on to the manager.
        AdClickCounter.clickCount = 0;
        manager.load(activity);
    }

    @Override
    public void onFailed(AdError error) {
        AdClickCounter.clickCount = 0;
    }
}
