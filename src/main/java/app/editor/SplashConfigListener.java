/*
 * Completion handler for the splash screen's remote config fetch. On success it activates the
 * fetched values. In every case it then copies the ad settings from config into AdClickCounter
 * statics and writes them to RemoteConfig preferences, where other screens can read them. The
 * click count is written as an int through the preferences field itself.
 */
package app.editor;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.brarivel.quickvideo.ralvevel.New_SplashActivity;

import ads.AdClickCounter;
import ads.RemoteConfig;
import kc.ConfigManager;

public class SplashConfigListener implements OnCompleteListener<Boolean> {

    public final New_SplashActivity activity;
    public final ConfigManager config;

    public SplashConfigListener(New_SplashActivity activity, ConfigManager config) {
        this.activity = activity;
        this.config = config;
    }

    @Override
    public void onComplete(Task<Boolean> task) {

        // A failed fetch still falls through, so the values come from whatever config is active.
        if (task.isSuccessful()) {
            config.activate();
            boolean updated = task.getResult();
            Log.d("TAG", "Config params updated: " + updated);
        }

        AdClickCounter.onBackRandom = config.getString("on_back_random");
        // parseInt throws NumberFormatException if on_ads_click is not a plain integer, which
        // stops every write below.
        AdClickCounter.onAdsClick = Integer.parseInt(config.getString("on_ads_click"));
        AdClickCounter.interstitialId = config.getString("ad1_interstitial");
        AdClickCounter.openId = config.getString("ad1_open");
        AdClickCounter.nativeId = config.getString("ad1_native");
        AdClickCounter.bannerId = config.getString("ad1_banner");

        RemoteConfig.putString(activity.getApplicationContext(), "on_back_random", AdClickCounter.onBackRandom);

        Context applicationContext = activity.getApplicationContext();
        int onAdsClick = AdClickCounter.onAdsClick;
        // init fills RemoteConfig.preferences before it is edited; the field is set back to null
        // after apply.
        RemoteConfig.init(applicationContext);
        SharedPreferences.Editor editor = RemoteConfig.preferences.edit();
        editor.putInt("on_ads_click", onAdsClick);
        editor.apply();
        RemoteConfig.preferences = null;

        RemoteConfig.putString(activity.getApplicationContext(), "ad1_native", AdClickCounter.nativeId);
        RemoteConfig.putString(activity.getApplicationContext(), "ad1_banner", AdClickCounter.bannerId);
        RemoteConfig.putString(activity.getApplicationContext(), "ad1_interstitial", AdClickCounter.interstitialId);
        RemoteConfig.putString(activity.getApplicationContext(), "ad1_open", AdClickCounter.openId);

        Log.e("dev ", "on_back_random " + AdClickCounter.onBackRandom);
        Log.e("dev ", "on_ads_click " + AdClickCounter.onAdsClick);
        // Reads the stored count back, with 0 as the default, to log what was saved.
        Log.e("dev ", "on_ads_click pref " + RemoteConfig.getInt(activity.getApplicationContext(), "on_ads_click", 0));

    }
}
