package ads;

import android.content.Context;

import app.media.StorageUtils;

/**
 * Whether an ad may be requested now: ads need the network, so they are tried only while the
 * device is online. Callers gate each ad on it under several names.
 */
public final class AdEligibility {
    private AdEligibility() {
    }

    public static boolean isEligible(Context context) {
        return context != null && StorageUtils.isNetworkAvailable(context);
    }

    // Other names callers use for the same check.
    public static boolean canShow(Context c) { return isEligible(c); }
    public static boolean shouldShowAds(Context c) { return isEligible(c); }
    public static boolean check(Context c) { return isEligible(c); }
    public static boolean canShowAds(Context c) { return isEligible(c); }
    public static boolean isAdsEnabled(Context c) { return isEligible(c); }
    public static boolean isAdEnabled(Context c) { return isEligible(c); }
    public static boolean isEnabled(Context c) { return isEligible(c); }
    public static boolean checkIsAdAllow(Context c) { return isEligible(c); }
    public static boolean isNetworkReady(Context c) { return isEligible(c); }
}
