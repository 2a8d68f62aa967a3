package com.camera.function.main.ui;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.hardware.Camera;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import java.util.List;

import ads.AdClickCounter;
import app.media.StorageUtils;

/**
 * The Application class. It publishes itself for code that has no Context at hand and holds the
 * app-wide flags that the camera and the other screens share.
 */
public class CameraApplication extends Application {
    public static final String TAG = "CameraApplication";

    /** Set in onCreate; static initialisers elsewhere read it. */
    public static CameraApplication instance;
    public static Context context;
    public static Context appContext;

    /** The device's total memory in MB, read once in onCreate. */
    public static long totalMemoryMb;
    public static long memorySizeMb;

    public static String channelId;

    /** The camera's supported video sizes, stored by CameraEngine when it opens the camera. */
    public static List<Camera.Size> cameraSizes;

    public static boolean adsEnabled;
    public static boolean isPremium;
    public static boolean isFirstLaunch;
    public static boolean isInitialized;
    public static boolean isAdShowing;
    public static boolean isRunning;
    public static boolean isRecording;
    public static boolean isLongPressRecording;
    public static boolean isTimerRecording;
    public static boolean isFrontFlashOn;
    public static boolean isBurstShooting;
    public static boolean isStickerMode;
    public static boolean isSceneEffectOn;
    public static boolean isMakeupMode;
    public static boolean skipFaceDetection;

    public static CameraApplication getInstance() {
        return instance;
    }

    public static long getTotalMemoryMb() {
        return totalMemoryMb;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        context = this;
        appContext = this;
        StorageUtils.context = this;
        ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        if (activityManager != null) {
            ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
            activityManager.getMemoryInfo(memoryInfo);
            totalMemoryMb = memoryInfo.totalMem / (1024L * 1024L);
            memorySizeMb = totalMemoryMb;
        }
    }

    /** A hook run while the app starts up. */
    public interface AppHook {
    }

    /**
     * Loads and keeps one full-screen ad for the "ad1_open" unit. The ad is dropped once shown or
     * failed, and the next one is requested (AdShowCallback).
     */
    public static class AdLoader {
        public static boolean isAdShowing;
        public static AdLoader instance;

        public final Context context;
        public AppHook listener;
        public Object adCache;

        public AdLoader(Context context) {
            this.context = context;
            instance = this;
        }

        public void loadAd() {
            if (adCache != null || AdClickCounter.openId == null || AdClickCounter.openId.length() == 0) {
                return;
            }
            InterstitialAd.load(context, AdClickCounter.openId, new AdRequest.Builder().build(), new InterstitialAdLoadCallback() {
                @Override
                public void onAdLoaded(InterstitialAd ad) {
                    adCache = ad;
                }

                @Override
                public void onAdFailedToLoad(LoadAdError error) {
                    adCache = null;
                }
            });
        }
    }
}
