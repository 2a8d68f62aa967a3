package app.ads;

import android.view.View;

import com.google.android.gms.ads.nativead.NativeAdView;

/** Gives the ad's call-to-action view the visibility asked for and hands it back. */
public final class NativeAdButtonFinder {
    private NativeAdButtonFinder() {
    }

    public static View find(NativeAdView adView, int visibility) {
        View button = adView.getCallToActionView();
        button.setVisibility(visibility);
        return button;
    }

    public static View findCallToAction(NativeAdView a, int v) { return find(a, v); }
    public static View show(NativeAdView a, int v) { return find(a, v); }
    public static View showButton(NativeAdView a, int v) { return find(a, v); }
    public static View showCallToActionView(NativeAdView a, int v) { return find(a, v); }
}
