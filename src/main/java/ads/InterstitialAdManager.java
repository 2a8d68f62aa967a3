package ads;

import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

/**
 * Keeps one interstitial ready for the "ad1_interstitial" unit. Screens show it and, when it
 * closes, ask for the next one.
 */
public final class InterstitialAdManager {
    private static InterstitialAdManager instance;

    /** The loaded ad, null until one loads and again once it has been used. */
    public InterstitialAd interstitialAd;
    private boolean loading;

    private InterstitialAdManager() {
    }

    public static synchronized InterstitialAdManager getInstance() {
        if (instance == null) {
            instance = new InterstitialAdManager();
        }
        return instance;
    }

    public InterstitialAd getAd() {
        return interstitialAd;
    }

    /** Drops the used ad and requests the next one, unless a request is already out. */
    public void load(Context context) {
        interstitialAd = null;
        String unitId = RemoteConfig.getString(context, "ad1_interstitial", "");
        if (loading || unitId.length() == 0) {
            return;
        }
        loading = true;
        InterstitialAd.load(context, unitId, new AdRequest.Builder().build(), new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(InterstitialAd ad) {
                loading = false;
                interstitialAd = ad;
            }

            @Override
            public void onAdFailedToLoad(LoadAdError error) {
                loading = false;
                interstitialAd = null;
            }
        });
    }

    // Other names callers use for load, all called once an ad has closed or at start.
    public void loadAd(Context c) { load(c); }
    public void loadNextAd(Context c) { load(c); }
    public void reload(Context c) { load(c); }
    public void reloadAd(Context c) { load(c); }
    public void preload(Context c) { load(c); }
    public void showAd(Context c) { load(c); }
    public void show(Context c) { load(c); }
    public void showNext(Context c) { load(c); }
    public void start(Context c) { load(c); }
    public void onAdClosed(Context c) { load(c); }
}
