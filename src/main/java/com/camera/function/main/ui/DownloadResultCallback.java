package com.camera.function.main.ui;

public class DownloadResultCallback extends p8.j_2 {

    public final CameraApplication.AdLoader activity;
    public final CameraApplication.AppHook callback;

    public DownloadResultCallback(CameraApplication.AdLoader activity, CameraApplication.AppHook callback) {
        this.activity = activity;
        this.callback = callback;
    }

    /**
     * Both a() and b() clear the cached ad and the showing flag, then request a new ad.
     */
    @Override
    public void a() {
        activity.adCache = null;
        CameraApplication.AdLoader.isAdShowing = false;
        activity.loadAd();
    }

    @Override
    public void b(p8.a_2 error) {
        activity.adCache = null;
        CameraApplication.AdLoader.isAdShowing = false;
        activity.loadAd();
    }

    @Override
    public void c() {
    }
}
