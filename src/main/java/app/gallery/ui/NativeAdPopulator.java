package app.gallery.ui;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanbetec.imageselector.ImageSelectorActivity;
import com.google.android.gms.ads.nativead.MediaView;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.brarivel.quickvideo.ralvevel.R;

import app.dispatch.NativeAdImpl;

import app.ads.NativeAdAdvertiserBinder;
import app.ads.NativeAdButtonFinder;
import app.ads.NativeAdIconBinder;
import app.ads.NativeAdRatingBinder;
import app.ads.NativeAdStoreBinder;
import app.ads.NativeAdTextFinder;
import app.ads.NativeAdViewBinder;
import app.ads.NativeAdViewFinder;

/**
 * Populates a native ad into the banner container.
 * Handles the ad view inflation and setup.
 */
public class NativeAdPopulator implements NativeAd.OnNativeAdLoadedListener {
    public final ImageSelectorActivity activity;
    public final RelativeLayout layout;

    public NativeAdPopulator(ImageSelectorActivity activity, RelativeLayout layout) {
        this.activity = activity;
        this.layout = layout;
    }

    @Override
    public void onNativeAdLoaded(NativeAd nativeAd) {
        // Inflated without a parent, then attached to the container at the end.
        NativeAdView nativeAdView = (NativeAdView) activity.getLayoutInflater().inflate(R.layout.ad_unit_native_small, null);
        NativeAdViewBinder.bind(nativeAdView, (MediaView) nativeAdView.findViewById(R.id.ad_media), R.id.ad_headline, R.id.ad_body, R.id.ad_call_to_action);
        // If the binder returns null, the body view is hidden. Otherwise the body text is filled
        // from b().
        if (NativeAdStoreBinder.bind(nativeAd, (TextView) NativeAdViewFinder.find(nativeAdView, R.id.ad_app_icon, R.id.ad_stars, R.id.ad_advertiser)) == null) {
            nativeAdView.getBodyView().setVisibility(View.INVISIBLE);
        } else {
            ((TextView) NativeAdTextFinder.find(nativeAdView, 0)).setText(nativeAd.b());
        }
        // A null c() hides the call-to-action. INVISIBLE keeps the layout space, unlike GONE.
        if (nativeAd.c() == null) {
            nativeAdView.getCallToActionView().setVisibility(View.INVISIBLE);
        } else {
            ((Button) NativeAdButtonFinder.find(nativeAdView, 0)).setText(nativeAd.c());
        }
        // A missing icon uses GONE, so the icon's space collapses, unlike the other hidden parts.
        if (((NativeAdImpl) nativeAd).icon == null) {
            nativeAdView.getIconView().setVisibility(View.GONE);
        } else {
            NativeAdIconBinder.bind((ImageView) nativeAdView.getIconView(), ((NativeAdImpl) nativeAd).icon.drawable, nativeAdView, 0);
        }
        // Stars appear only when g() is non-null and at least 3.0. A rating of 2.9 or a null value
        // leaves them invisible.
        if (nativeAd.g() == null || nativeAd.g() < 3.0d) {
            nativeAdView.getStarRatingView().setVisibility(View.INVISIBLE);
        } else {
            NativeAdRatingBinder.bind(nativeAd, (RatingBar) nativeAdView.getStarRatingView(), nativeAdView, 0);
        }
        if (nativeAd.a() == null) {
            nativeAdView.getAdvertiserView().setVisibility(View.INVISIBLE);
        } else {
            NativeAdAdvertiserBinder.bind(nativeAd, (TextView) nativeAdView.getAdvertiserView(), nativeAdView, 0);
        }
        // The ad is registered only after all asset views are filled and set visible or hidden.
        nativeAdView.setNativeAd(nativeAd);
        // Clearing first keeps only one ad in the container when a later ad arrives.
        layout.removeAllViews();
        layout.addView(nativeAdView);
    }
}
