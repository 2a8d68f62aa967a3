/*
 * Reacts to full-screen ad events for an AdLoader from CameraApplication: once an ad is dismissed
 * or fails to show, the used ad is dropped, the static isAdShowing flag is reset and the next ad
 * load starts at once. The AppHook passed in is only stored.
 */
package com.camera.function.main.ui;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;

public class AdShowCallback extends FullScreenContentCallback {

    public final CameraApplication.AdLoader adLoader;
    public final CameraApplication.AppHook callback;

    public AdShowCallback(CameraApplication.AdLoader adLoader, CameraApplication.AppHook callback) {
        this.adLoader = adLoader;
        this.callback = callback;
    }

    /**
     * Both the dismiss and the failure clear the cached ad and the showing flag, then request a new ad.
     */
    @Override
    public void onAdDismissedFullScreenContent() {
        adLoader.adCache = null;
        CameraApplication.AdLoader.isAdShowing = false;
        adLoader.loadAd();
    }

    @Override
    public void onAdFailedToShowFullScreenContent(AdError error) {
        adLoader.adCache = null;
        CameraApplication.AdLoader.isAdShowing = false;
        adLoader.loadAd();
    }

    /**
     * Showing the ad changes no state here.
     */
    @Override
    public void onAdShowedFullScreenContent() {
    }
}
