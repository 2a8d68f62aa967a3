package app.ads;

import android.view.View;

import com.google.android.gms.ads.nativead.NativeAdView;

/**
 * Registers a native ad layout's icon, star rating and advertiser views, and hands back the
 * headline view for the caller to fill.
 */
public final class NativeAdViewFinder {
    private NativeAdViewFinder() {
    }

    public static View find(NativeAdView adView, int iconId, int starsId, int advertiserId) {
        adView.setIconView(adView.findViewById(iconId));
        adView.setStarRatingView(adView.findViewById(starsId));
        adView.setAdvertiserView(adView.findViewById(advertiserId));
        return adView.getHeadlineView();
    }

    public static View findViews(NativeAdView a, int i, int s, int v) { return find(a, i, s, v); }
    public static View bindExtraViews(NativeAdView a, int i, int s, int v) { return find(a, i, s, v); }
    public static View registerViews(NativeAdView a, int i, int s, int v) { return find(a, i, s, v); }
}
