/*
 * Fills the small native ad layout for each loaded ad and puts it in the container. The view is
 * inflated, and each asset view is bound or hidden depending on whether the ad supplies that
 * asset. The ad is then attached to the view, and the view replaces whatever the container held.
 */
package synorio.demo;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.nativead.MediaView;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.hw.synorio.sample.DemoActivity;
import com.brarivel.quickvideo.ralvevel.R;

import app.ads.NativeAdAdvertiserBinder;
import app.ads.NativeAdButtonFinder;
import app.ads.NativeAdIconBinder;
import app.ads.NativeAdRatingBinder;
import app.ads.NativeAdStoreBinder;
import app.ads.NativeAdTextFinder;
import app.ads.NativeAdViewBinder;
import app.ads.NativeAdViewFinder;

public class NativeAdLoadedListener implements NativeAd.OnNativeAdLoadedListener {
    public final DemoActivity activity;
    public final RelativeLayout container;

    public NativeAdLoadedListener(DemoActivity demoActivity, RelativeLayout adContainer) {
        this.activity = demoActivity;
        this.container = adContainer;
    }

    @Override
    public void onNativeAdLoaded(NativeAd unifiedNativeAd) {
        // The view is inflated with no parent so it can be added to the container later; addView
        // then gives it the container's default layout params.
        NativeAdView adView = (NativeAdView) activity.getLayoutInflater()
                .inflate(R.layout.ad_unit_native_small, null);
        NativeAdViewBinder.bind(adView, (MediaView) adView.findViewById(R.id.ad_media), R.id.ad_headline,
                R.id.ad_body, R.id.ad_call_to_action);
        // Whether the body shows depends on NativeAdStoreBinder.bind returning non-null, not on
        // getBody() itself. INVISIBLE keeps the body's space in the layout.
        if (NativeAdStoreBinder.bind(unifiedNativeAd,
                (TextView) NativeAdViewFinder.find(adView, R.id.ad_app_icon, R.id.ad_stars,
                        R.id.ad_advertiser)) == null) {
            adView.getBodyView().setVisibility(View.INVISIBLE);
        } else {
            ((TextView) NativeAdTextFinder.find(adView, 0))
                    .setText(unifiedNativeAd.getBody());
        }

        if (unifiedNativeAd.getCallToAction() == null) {
            adView.getCallToActionView().setVisibility(View.INVISIBLE);
        } else {
            ((Button) NativeAdButtonFinder.find(adView, 0))
                    .setText(unifiedNativeAd.getCallToAction());
        }

        // A missing icon uses GONE rather than INVISIBLE, so the icon's space collapses as well.
        if (unifiedNativeAd.getIcon() == null) {
            adView.getIconView().setVisibility(View.GONE);
        } else {
            NativeAdIconBinder.bind(
                    ((ImageView) adView.getIconView()), unifiedNativeAd.getIcon().getDrawable(), adView, 0);
        }

        // The null test comes first because comparing a null Double would unbox it and throw. A
        // rating below 3.0, such as 2.5, is hidden, while 3.0 and above is shown.
        if (unifiedNativeAd.getStarRating() != null &&
                !(unifiedNativeAd.getStarRating() < 3.0)) {
            NativeAdRatingBinder.bind(unifiedNativeAd, ((RatingBar) adView.getStarRatingView()), adView, 0);
        } else {
            adView.getStarRatingView().setVisibility(View.INVISIBLE);
        }

        if (unifiedNativeAd.getAdvertiser() == null) {
            adView.getAdvertiserView().setVisibility(View.INVISIBLE);
        } else {
            NativeAdAdvertiserBinder.bind(unifiedNativeAd,
                    (TextView) adView.getAdvertiserView(), adView, 0);
        }

        // Assign native ad object to the native view.
        adView.setNativeAd(unifiedNativeAd);

        // Replace the container's content with the ad view
        container.removeAllViews();
        // Clearing first leaves only the newest ad in the container; the freshly inflated view has
        // no parent, so addView accepts it.
        container.addView(adView);
    }
}
