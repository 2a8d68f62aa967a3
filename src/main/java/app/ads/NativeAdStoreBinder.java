package app.ads;

import android.widget.TextView;

import com.google.android.gms.ads.nativead.NativeAd;

/**
 * Puts the ad's headline into the headline view and hands back the ad's body text, null when the
 * ad has none.
 */
public final class NativeAdStoreBinder {
    private NativeAdStoreBinder() {
    }

    public static Object bind(NativeAd nativeAd, TextView headlineView) {
        headlineView.setText(nativeAd.getHeadline());
        return nativeAd.getBody();
    }

    public static Object bindText(NativeAd n, TextView v) { return bind(n, v); }
}
