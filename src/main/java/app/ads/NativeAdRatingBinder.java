package app.ads;

import android.widget.RatingBar;

import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;

/** Shows the ad's star rating and gives the rating view the visibility asked for. */
public final class NativeAdRatingBinder {
    private NativeAdRatingBinder() {
    }

    public static void bind(NativeAd nativeAd, RatingBar ratingBar, NativeAdView adView, int visibility) {
        ratingBar.setRating(nativeAd.getStarRating().floatValue());
        adView.getStarRatingView().setVisibility(visibility);
    }

    public static void bindRating(NativeAd n, RatingBar r, NativeAdView a, int v) { bind(n, r, a, v); }
}
