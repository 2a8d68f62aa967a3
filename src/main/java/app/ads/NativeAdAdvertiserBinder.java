package app.ads;

import android.widget.TextView;

import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;

/** Shows the ad's advertiser and gives the advertiser view the visibility asked for. */
public final class NativeAdAdvertiserBinder {
    private NativeAdAdvertiserBinder() {
    }

    public static void bind(NativeAd nativeAd, TextView advertiserView, NativeAdView adView, int visibility) {
        advertiserView.setText(nativeAd.getAdvertiser());
        adView.getAdvertiserView().setVisibility(visibility);
    }

    public static void bindAdvertiser(NativeAd n, TextView t, NativeAdView a, int v) { bind(n, t, a, v); }
}
