package app.ads;

import android.view.View;

import com.google.android.gms.ads.nativead.NativeAdView;

/** Gives the ad's body view the visibility asked for and hands it back. */
public final class NativeAdTextFinder {
    private NativeAdTextFinder() {
    }

    public static View find(NativeAdView adView, int visibility) {
        View bodyView = adView.getBodyView();
        bodyView.setVisibility(visibility);
        return bodyView;
    }

    public static View findBody(NativeAdView a, int v) { return find(a, v); }
    public static View show(NativeAdView a, int v) { return find(a, v); }
    public static View showBody(NativeAdView a, int v) { return find(a, v); }
    public static View showBodyView(NativeAdView a, int v) { return find(a, v); }
}
