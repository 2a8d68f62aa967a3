package app.ads;

import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.ImageView;

import com.google.android.gms.ads.nativead.NativeAdView;

/** Shows the ad's icon and gives the icon view the visibility asked for. */
public final class NativeAdIconBinder {
    private NativeAdIconBinder() {
    }

    public static void bind(ImageView iconView, Drawable icon, NativeAdView adView, int visibility) {
        iconView.setImageDrawable(icon);
        adView.getIconView().setVisibility(visibility);
    }

    public static void bind(ImageView iconView, Uri icon, NativeAdView adView, int visibility) {
        iconView.setImageURI(icon);
        adView.getIconView().setVisibility(visibility);
    }

    public static void bindIcon(ImageView i, Drawable d, NativeAdView a, int v) { bind(i, d, a, v); }
    public static void bindIcon(ImageView i, Uri u, NativeAdView a, int v) { bind(i, u, a, v); }
}
