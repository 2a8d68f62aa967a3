package app.editor;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.nativead.MediaView;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.brarivel.quickvideo.ralvevel.New_MainActivity;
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
 * Fills a small native ad layout with the loaded ad's assets and places it in adContainer,
 * replacing whatever was there.
 */
public class NativeAdBinder implements NativeAd.OnNativeAdLoadedListener {

    /**
     * The activity that inflates the ad layout.
     */
    public final New_MainActivity activity;

    /**
     * The ad container.
     */
    public final RelativeLayout adContainer;

    /**
     * Instantiates a new native ad binder.
     *
     * @param activity
     *            the activity
     * @param adContainer
     *            the ad container
     */
    public NativeAdBinder(New_MainActivity activity, RelativeLayout adContainer) {
        this.activity = activity;
        this.adContainer = adContainer;
    }

    @Override
    public void onNativeAdLoaded(NativeAd nativeAd) {
        // Inflate the ad layout.
        NativeAdView adView = (NativeAdView) activity.getLayoutInflater()
                .inflate(R.layout.ad_unit_native_small, null);

        // Register the media, headline, body and call to action views.
        NativeAdViewBinder.bind(adView, (MediaView) adView.findViewById(R.id.ad_media),
                R.id.ad_headline, R.id.ad_body,
                R.id.ad_call_to_action);

        // These assets aren't
        // guaranteed to be in every NativeAd, so it's important to check
        // before trying to display them.
        TextView storeView = (TextView) NativeAdViewFinder
                .find(adView,
                        R.id.ad_app_icon,
                        R.id.ad_stars,
                        R.id.ad_advertiser);
        // The body is hidden when NativeAdStoreBinder.bind returns null. INVISIBLE keeps its space so the layout
        // does not shift.
        if (NativeAdStoreBinder.bind(nativeAd, storeView) == null) {
            adView.getBodyView().setVisibility(View.INVISIBLE);
        } else {
            ((TextView) NativeAdTextFinder.find(adView,
                    0)).setText(nativeAd.getBody());
        }

        // Similar with the call to action button.
        if (nativeAd.getCallToAction() == null) {
            // With no call-to-action text, the button is hidden but still takes its place in the
            // layout.
            adView.getCallToActionView().setVisibility(View.INVISIBLE);
        } else {
            ((Button) NativeAdButtonFinder.find(adView,
                    0))
                    .setText(nativeAd.getCallToAction());
        }

        // This will show or hide icon image view based
        // whether there is an icon or not.
        // The icon uses GONE rather than INVISIBLE, so the layout closes up around a missing icon.
        if (nativeAd.getIcon() == null) {
            adView.getIconView().setVisibility(View.GONE);
        } else {
            NativeAdIconBinder.bind((ImageView) adView
                            .getIconView(),
                    nativeAd.getIcon().getDrawable(),
                    adView, 0);
        }

        // Check if there is a star rating, if it's 3 or more then it will show
        // the bar, otherwise it will hide.
        if (nativeAd.getStarRating() == null || nativeAd.getStarRating() < 3.0) {
            adView.getStarRatingView().setVisibility(View.INVISIBLE);
        } else {
            NativeAdRatingBinder.bind(nativeAd,
                    (RatingBar) adView.getStarRatingView(),
                    adView, 0);
        }

        if (nativeAd.getAdvertiser() == null) {
            adView.getAdvertiserView().setVisibility(View.INVISIBLE);
        } else {
            NativeAdAdvertiserBinder.bind(nativeAd,
                    (TextView) adView.getAdvertiserView(),
                    adView, 0);
        }

        // setNativeAd is called after every asset view has been registered and filled.
        adView.setNativeAd(nativeAd);
        // Removing the old views first leaves exactly one ad in the container.
        adContainer.removeAllViews();
        adContainer.addView(adView);

    }
}
