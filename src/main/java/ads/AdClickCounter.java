package ads;

import com.google.android.gms.ads.nativead.NativeAd;

/**
 * The shared ad counters and the ad-unit ids copied from the remote config at start.
 */
public final class AdClickCounter {
    /** Clicks since the last interstitial attempt; an attempt comes when it equals "on_ads_click". */
    public static int clickCount;
    public static int onAdsClick;
    public static String onBackRandom;

    public static String interstitialId;
    public static String openId;
    public static String nativeId;
    public static String bannerId;

    /** The last native ad loaded, kept for reuse by later screens. */
    public static NativeAd nativeAd;

    private AdClickCounter() {
    }
}
