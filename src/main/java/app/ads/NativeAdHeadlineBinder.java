package app.ads;

import android.widget.TextView;

import com.google.android.gms.ads.nativead.NativeAd;

/** Puts the ad's headline into a text view. */
public final class NativeAdHeadlineBinder {
    private NativeAdHeadlineBinder() {
    }

    public static void bindHeadline(NativeAd nativeAd, TextView headlineView) {
        headlineView.setText(nativeAd.getHeadline());
    }
}
