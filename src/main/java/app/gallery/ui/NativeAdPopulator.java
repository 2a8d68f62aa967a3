/*
 * Builds a small native ad view once an ad loads and makes it the only child of the given
 * container. Each asset view is registered with the NativeAdView and then either filled from the
 * ad or hidden when the ad lacks that asset. Only after that is the ad attached to the view.
 */
package app.gallery.ui;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import android.app.Activity;
import com.google.android.gms.ads.nativead.MediaView;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.brarivel.quickvideo.ralvevel.R;



/**
 * Populates a native ad into the banner container.
 * Handles the ad view inflation and setup.
 */
public class NativeAdPopulator implements NativeAd.OnNativeAdLoadedListener {
    /**
     * Supplies the layout inflater for the ad view.
     */
    public final Activity activity;
    /**
     * Container whose children are all replaced by each loaded ad.
     */
    public final RelativeLayout layout;

    public NativeAdPopulator(Activity activity, RelativeLayout layout) {
        this.activity = activity;
        this.layout = layout;
    }

    @Override
    public void onNativeAdLoaded(NativeAd nativeAd) {
        // Inflated with no parent; it is added to the container at the end.
        NativeAdView nativeAdView = (NativeAdView) activity.getLayoutInflater().inflate(R.layout.ad_unit_native_small, null);
        // Asset views are registered before setNativeAd so the ad SDK can bind clicks and
        // impressions to them.
        nativeAdView.setMediaView((MediaView) nativeAdView.findViewById(R.id.ad_media));
        nativeAdView.setHeadlineView(nativeAdView.findViewById(R.id.ad_headline));
        nativeAdView.setBodyView(nativeAdView.findViewById(R.id.ad_body));
        nativeAdView.setCallToActionView(nativeAdView.findViewById(R.id.ad_call_to_action));
        nativeAdView.setIconView(nativeAdView.findViewById(R.id.ad_app_icon));
        nativeAdView.setStarRatingView(nativeAdView.findViewById(R.id.ad_stars));
        nativeAdView.setAdvertiserView(nativeAdView.findViewById(R.id.ad_advertiser));
        ((TextView) nativeAdView.getHeadlineView()).setText(nativeAd.getHeadline());
        // A missing body is hidden. INVISIBLE keeps the layout space, unlike GONE.
        if (nativeAd.getBody() == null) {
            nativeAdView.getBodyView().setVisibility(View.INVISIBLE);
        } else {
            ((TextView) nativeAdView.getBodyView()).setText(nativeAd.getBody());
        }
        // A missing call to action keeps its space, as the body does.
        if (nativeAd.getCallToAction() == null) {
            nativeAdView.getCallToActionView().setVisibility(View.INVISIBLE);
        } else {
            ((Button) nativeAdView.getCallToActionView()).setText(nativeAd.getCallToAction());
        }
        // Unlike the other assets, a missing icon uses GONE, so its space collapses.
        if (nativeAd.getIcon() == null) {
            nativeAdView.getIconView().setVisibility(View.GONE);
        } else {
            ((ImageView) nativeAdView.getIconView()).setImageDrawable(nativeAd.getIcon().getDrawable());
        }
        // Stars appear only for a rating of at least 3.0.
        if (nativeAd.getStarRating() == null || nativeAd.getStarRating() < 3.0d) {
            nativeAdView.getStarRatingView().setVisibility(View.INVISIBLE);
        } else {
            ((RatingBar) nativeAdView.getStarRatingView()).setRating(nativeAd.getStarRating().floatValue());
        }
        if (nativeAd.getAdvertiser() == null) {
            nativeAdView.getAdvertiserView().setVisibility(View.INVISIBLE);
        } else {
            ((TextView) nativeAdView.getAdvertiserView()).setText(nativeAd.getAdvertiser());
        }
        // Attached last, after every asset view is registered and filled.
        nativeAdView.setNativeAd(nativeAd);
        // Clears any earlier ad so the container holds just this view.
        layout.removeAllViews();
        layout.addView(nativeAdView);
    }
}
