package app.ads;

import com.google.android.gms.ads.nativead.MediaView;
import com.google.android.gms.ads.nativead.NativeAdView;

/**
 * Registers a native ad layout's media, headline, body and call-to-action views with its
 * NativeAdView.
 */
public final class NativeAdViewBinder {
    private NativeAdViewBinder() {
    }

    public static void bind(NativeAdView adView, MediaView mediaView, int headlineId, int bodyId, int callToActionId) {
        adView.setMediaView(mediaView);
        adView.setHeadlineView(adView.findViewById(headlineId));
        adView.setBodyView(adView.findViewById(bodyId));
        adView.setCallToActionView(adView.findViewById(callToActionId));
    }

    public static void bindMainViews(NativeAdView a, MediaView m, int h, int b, int c) { bind(a, m, h, b, c); }
    public static void bindViews(NativeAdView a, MediaView m, int h, int b, int c) { bind(a, m, h, b, c); }
}
