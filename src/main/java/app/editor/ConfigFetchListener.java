/*
 * Handles completion of the remote config fetch and copies the results into the ad settings. It
 * activates the fetched values only when the task succeeded. It then reads six keys into
 * AdClickCounter statics and stores them in RemoteConfig preferences: five as strings and
 * on_ads_click as an int. Finally it starts preloading an interstitial and schedules
 * SplashStartTask to run 3800 ms later.
 */
package app.editor;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.util.Log;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.brarivel.quickvideo.ralvevel.New_SplashActivity;

import ads.AdClickCounter;
import ads.InterstitialAdManager;
import ads.RemoteConfig;
import kc.ConfigManager;

/**
 * Stores the fetched remote config values in local preferences
 * and continues the splash screen afterwards.
 */
public class ConfigFetchListener implements OnCompleteListener<Boolean> {

    public final New_SplashActivity activity;

    public final ConfigManager configManager;

    public ConfigFetchListener(New_SplashActivity activity, ConfigManager configManager) {
        this.activity = activity;
        this.configManager = configManager;
    }

    @Override
    public void onComplete(Task<Boolean> task) {
        // activate() is called only when the task reports success. The values below are read
        // either way.
        if (task.isSuccessful()) {
            configManager.activate();
            Log.d("TAG", "Config params updated: " + task.getResult().booleanValue());
        }

        AdClickCounter.onBackRandom = configManager.getString("on_back_random");
        // Integer.parseInt throws NumberFormatException for a value that is not a decimal integer,
        // such as an empty string. That ends the method here, so nothing is persisted or preloaded
        // and the splash task is never scheduled.
        AdClickCounter.onAdsClick = Integer.parseInt(configManager.getString("on_ads_click"));
        AdClickCounter.interstitialId = configManager.getString("ad1_interstitial");
        AdClickCounter.openId = configManager.getString("ad1_open");
        AdClickCounter.nativeId = configManager.getString("ad1_native");
        AdClickCounter.bannerId = configManager.getString("ad1_banner");

        RemoteConfig.putString(activity.getApplicationContext(), "on_back_random", AdClickCounter.onBackRandom);

        Context applicationContext = activity.getApplicationContext();
        int adsClick = AdClickCounter.onAdsClick;
        // RemoteConfig.prefs is used directly right after init. It is cleared again once the int
        // has been written, so the string writes that follow go through putString.
        RemoteConfig.init(applicationContext);
        SharedPreferences.Editor editor = RemoteConfig.prefs.edit();
        editor.putInt("on_ads_click", adsClick);
        // apply() updates the in-memory preferences at once and writes to disk in the background.
        editor.apply();
        RemoteConfig.prefs = null;

        RemoteConfig.putString(activity.getApplicationContext(), "ad1_native", AdClickCounter.nativeId);
        RemoteConfig.putString(activity.getApplicationContext(), "ad1_banner", AdClickCounter.bannerId);
        RemoteConfig.putString(activity.getApplicationContext(), "ad1_interstitial", AdClickCounter.interstitialId);
        RemoteConfig.putString(activity.getApplicationContext(), "ad1_open", AdClickCounter.openId);

        // Preloads so that an interstitial may be ready by the time the click listeners check for
        // one.
        InterstitialAdManager.getInstance().load(activity);
        // new Handler() binds to the calling thread's Looper, so SplashStartTask runs on that
        // thread after about 3.8 seconds.
        new Handler().postDelayed(new SplashStartTask(activity), 3800);
    }
}
