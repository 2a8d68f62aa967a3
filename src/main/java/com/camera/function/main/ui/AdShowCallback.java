package com.camera.function.main.ui;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;

public class AdShowCallback extends FullScreenContentCallback {

    public final CameraApplication.AdLoader activity;
    public final CameraApplication.AppHook callback;

    public AdShowCallback(CameraApplication.AdLoader activity, CameraApplication.AppHook callback) {
        this.activity = activity;
        this.callback = callback;
    }

    /**
     * Both the dismiss and the failure clear the cached ad and the showing flag, then request a new ad.
     */
    @Override
    public void onAdDismissedFullScreenContent() {
        activity.adCache = null;
        CameraApplication.AdLoader.isAdShowing = false;
        activity.loadAd();
    }

    @Override
    public void onAdFailedToShowFullScreenContent(AdError error) {
        activity.adCache = null;
        CameraApplication.AdLoader.isAdShowing = false;
        activity.loadAd();
    }

    @Override
    public void onAdShowedFullScreenContent() {
    }
}
