package app.ads;

import android.widget.TextView;

import com.google.android.gms.ads.nativead.NativeAd;

/** Puts the ad's headline into a text view and hands back its body text (null when none), as NativeAdStoreBinder. */
public final class NativeAdHeadlineBinder {
    private NativeAdHeadlineBinder() {
    }

    public static Object bindHeadline(NativeAd nativeAd, TextView headlineView) {
        return NativeAdStoreBinder.bind(nativeAd, headlineView);
    }
}
