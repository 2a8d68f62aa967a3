/*
 * Builds and shows a small native ad each time one loads. It inflates the ad layout and binds the
 * media, headline, body and call-to-action views. It then fills or hides the store,
 * call-to-action, icon, rating and advertiser parts depending on which assets the ad carries.
 * Finally it registers the ad on the view and swaps the view into the container.
 */
package app.compress.ui;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.nativead.MediaView;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.brarivel.quickvideo.ralvevel.R;
import com.brarivel.quickvideo.ralvevel.compress.New_CompressActivity;

import java.util.Objects;

import app.ads.NativeAdAdvertiserBinder;
import app.ads.NativeAdButtonFinder;
import app.ads.NativeAdIconBinder;
import app.ads.NativeAdRatingBinder;
import app.ads.NativeAdStoreBinder;
import app.ads.NativeAdTextFinder;
import app.ads.NativeAdViewBinder;
import app.ads.NativeAdViewFinder;

public class NativeAdPopulator implements NativeAd.OnNativeAdLoadedListener {
    
    public final New_CompressActivity activity;
    public final RelativeLayout container;
    
    public NativeAdPopulator(New_CompressActivity activity, RelativeLayout container) {
        this.activity = activity;
        this.container = container;
    }
    
    @Override
    public void onNativeAdLoaded(NativeAd nativeAd) {
        // Inflated with no parent; the view gets its layout parameters from the container only
        // when it is added at the end.
        NativeAdView adView = (NativeAdView) activity.getLayoutInflater().inflate(R.layout.ad_unit_native_small, null);
        int defaultValue = New_CompressActivity.DEFAULT_VALUE;
        Objects.requireNonNull(activity);
        
        MediaView mediaView = (MediaView) adView.findViewById(R.id.ad_media);
        NativeAdViewBinder.bind(adView, mediaView, R.id.ad_headline, R.id.ad_body, R.id.ad_call_to_action);
        
        TextView storeLabel = (TextView) NativeAdViewFinder.find(adView, R.id.ad_app_icon, R.id.ad_stars, R.id.ad_advertiser);
        Object storeValue = NativeAdStoreBinder.bind(nativeAd, storeLabel);
        // A null result from NativeAdStoreBinder.bind hides the body view; otherwise the body text
        // is set from the ad.
        if (storeValue == null) {
            adView.getBodyView().setVisibility(View.INVISIBLE);
        } else {
            TextView bodyView = (TextView) NativeAdTextFinder.find(adView, 0);
            bodyView.setText(nativeAd.getBody());
        }
        
        // Missing assets are hidden with INVISIBLE, which keeps the view's space. The icon is the
        // exception: it uses GONE and gives up its space.
        if (nativeAd.getCallToAction() == null) {
            adView.getCallToActionView().setVisibility(View.INVISIBLE);
        } else {
            Button ctaView = (Button) NativeAdButtonFinder.find(adView, 0);
            ctaView.setText(nativeAd.getCallToAction());
        }
        
        if (nativeAd.getIcon() == null) {
            adView.getIconView().setVisibility(View.GONE);
        } else {
            ImageView iconView = (ImageView) adView.getIconView();
            NativeAdIconBinder.bind(iconView, nativeAd.getIcon().getDrawable(), adView, 0);
        }
        
        // Ratings below 3.0 are hidden as if absent: 2.5 hides the bar, 4.0 shows it.
        if (nativeAd.getStarRating() == null || nativeAd.getStarRating() < 3.0) {
            adView.getStarRatingView().setVisibility(View.INVISIBLE);
        } else {
            RatingBar ratingBar = (RatingBar) adView.getStarRatingView();
            NativeAdRatingBinder.bind(nativeAd, ratingBar, adView, 0);
        }
        
        if (nativeAd.getAdvertiser() == null) {
            adView.getAdvertiserView().setVisibility(View.INVISIBLE);
        } else {
            TextView advertiserView = (TextView) adView.getAdvertiserView();
            NativeAdAdvertiserBinder.bind(nativeAd, advertiserView, adView, 0);
        }
        
        // setNativeAd comes after the asset views are filled, so the ad is registered on the
        // completed view.
        adView.setNativeAd(nativeAd);
        // Clearing the container first makes each newly loaded ad replace the previous one instead
        // of stacking beside it.
        container.removeAllViews();
        container.addView(adView);
    }
}
