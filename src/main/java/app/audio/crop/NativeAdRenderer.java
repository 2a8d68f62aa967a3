/*
 * Receives a loaded native ad, inflates the small native ad layout, fills its views from the ad
 * and makes it the container's only child. populateNativeAdView first hands the view and its child
 * ids to the binder helpers. It then either hides each optional asset's view or binds that asset's
 * text, icon, rating or advertiser. setNativeAd is called last, after every asset view has been
 * set up.
 */
package app.audio.crop;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.MediaView;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.ralrorex.synorio.crop.MusicCropActivity;
import com.brarivel.quickvideo.ralvevel.R;
import app.ads.NativeAdAdvertiserBinder;
import app.ads.NativeAdButtonFinder;
import app.ads.NativeAdIconBinder;
import app.ads.NativeAdRatingBinder;
import app.ads.NativeAdStoreBinder;
import app.ads.NativeAdTextFinder;
import app.ads.NativeAdViewBinder;
import app.ads.NativeAdViewFinder;

/**
 * The activity supplies the layout inflater, and the container receives the finished ad view.
 */
public class NativeAdRenderer implements NativeAd.OnNativeAdLoadedListener {

    public final MusicCropActivity activity;
    public final RelativeLayout container;

    public NativeAdRenderer(MusicCropActivity activity, RelativeLayout container) {
        this.activity = activity;
        this.container = container;
    }

    /**
     * The container is emptied before the add, so a later load replaces the earlier ad instead of
     * adding a second one next to it.
     */
    @Override
    public void onNativeAdLoaded(NativeAd nativeAd) {
// Inflate the custom native ad layout
        NativeAdView adView = (NativeAdView) activity.getLayoutInflater()
                .inflate(R.layout.ad_unit_native_small, null);
        populateNativeAdView(nativeAd, adView);

        // Add the native ad view to the container
        container.removeAllViews();
        container.addView(adView);
    }

    private void populateNativeAdView(NativeAd nativeAd, NativeAdView adView) {
        // Gives the media view and the headline, body and call-to-action ids to NativeAdViewBinder
        // before getters such as getBodyView are used below.
        NativeAdViewBinder.bind(adView, (MediaView) adView.findViewById(R.id.ad_media), R.id.ad_headline, R.id.ad_body, R.id.ad_call_to_action);

        TextView storeView = (TextView) NativeAdViewFinder.find(adView, R.id.ad_app_icon, R.id.ad_stars, R.id.ad_advertiser);

        // A null result from the store binder hides the body view. Otherwise the body text comes
        // from nativeAd.getBody().
        if (NativeAdStoreBinder.bind(nativeAd, storeView) == null) {
            adView.getBodyView().setVisibility(View.INVISIBLE);
        } else {
            ((TextView) NativeAdTextFinder.find(adView, 0)).setText(nativeAd.getBody());
        }

        // A missing call to action uses INVISIBLE rather than GONE, so the empty button still
        // takes up its space in the layout.
        if (nativeAd.getCallToAction() == null) {
            adView.getCallToActionView().setVisibility(View.INVISIBLE);
        } else {
            ((Button) NativeAdButtonFinder.find(adView, 0)).setText(nativeAd.getCallToAction());
        }

        // The icon is the only asset that uses GONE when missing, so its space collapses.
        if (nativeAd.getIcon() == null) {
            adView.getIconView().setVisibility(View.GONE);
        } else {
            NativeAdIconBinder.bind((ImageView) adView.getIconView(), nativeAd.getIcon().getDrawable(), adView, 0);
        }

        // A rating below 3.0 is treated like a missing one. For example, 2.5 hides the bar, while
        // 3.0 or 4.5 is bound.
        if (nativeAd.getStarRating() == null || nativeAd.getStarRating() < 3.0) {
            adView.getStarRatingView().setVisibility(View.INVISIBLE);
        } else {
            NativeAdRatingBinder.bind(nativeAd, (RatingBar) adView.getStarRatingView(), adView, 0);
        }

        if (nativeAd.getAdvertiser() == null) {
            adView.getAdvertiserView().setVisibility(View.INVISIBLE);
        } else {
            NativeAdAdvertiserBinder.bind(nativeAd, (TextView) adView.getAdvertiserView(), adView, 0);
        }

// Set the native ad on the adView
        adView.setNativeAd(nativeAd);
    }
}
