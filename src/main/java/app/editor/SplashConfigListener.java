package app.editor;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.brarivel.quickvideo.ralvevel.New_SplashActivity;

import ads.AdClickCounter;
import ads.RemoteConfig;

/**
 * Copies the on_back_random, on_ads_click and ad1_* values from config into the AdClickCounter
 * statics and saves them to RemoteConfig preferences.
 */
public class SplashConfigListener implements x9.c_2<Boolean> {

    public final New_SplashActivity activity;
    public final kc.b_2 config;

    public SplashConfigListener(New_SplashActivity activity, kc.b_2 config) {
        this.activity = activity;
        this.config = config;
    }

    @Override
    public void a(x9.h_2<Boolean> task) {

        if (task.l()) {
            config.a();
            boolean updated = task.i();
            Log.d("TAG", "Config params updated: " + updated);
        }

        // These reads run whether or not the check above passed. on_ads_click must parse as an
        // int, or parseInt throws and nothing below is stored.
        AdClickCounter.onBackRandom = config.c("on_back_random");
        AdClickCounter.onAdsClick = Integer.parseInt(config.c("on_ads_click"));
        AdClickCounter.interstitialId = config.c("ad1_interstitial");
        AdClickCounter.openId = config.c("ad1_open");
        AdClickCounter.nativeId = config.c("ad1_native");
        AdClickCounter.bannerId = config.c("ad1_banner");

        RemoteConfig.putString(activity.getApplicationContext(), "on_back_random", AdClickCounter.onBackRandom);

        Context applicationContext = activity.getApplicationContext();
        int onAdsClick = AdClickCounter.onAdsClick;
        // on_ads_click is stored as an int, so this goes through the editor directly; the
        // preferences field is set back to null after the write.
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
        // Reads back the stored int, defaulting to 0 when the key is absent.
        Log.e("dev ", "on_ads_click pref " + RemoteConfig.getInt(activity.getApplicationContext(), "on_ads_click", 0));

    }
}
