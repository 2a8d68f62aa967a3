package ads;

import android.content.Context;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.nativead.NativeAd;

/**
 * Requests one native ad for a unit id; the listener gets it once it loads, the ad listener hears
 * a failed load.
 */
public final class NativeAdLoader {
    private NativeAdLoader() {
    }

    public static void load(Context context, String adUnitId, NativeAd.OnNativeAdLoadedListener listener, AdListener adListener) {
        if (adUnitId == null || adUnitId.length() == 0) {
            return;
        }
        AdLoader adLoader = new AdLoader.Builder(context, adUnitId)
                .forNativeAd(listener)
                .withAdListener(adListener)
                .build();
        adLoader.loadAd(new AdRequest.Builder().build());
    }
}
