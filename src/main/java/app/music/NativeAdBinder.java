/*
 * Callback for a loaded native ad that fills the small native ad layout and puts it into the given
 * container. It inflates the ad view, registers its media view and text view ids, then handles
 * each optional asset in turn. The body view is hidden when NativeAdStoreBinder.bind returns null.
 * A missing call to action, a rating under three stars or a missing advertiser hides that view but
 * keeps its space, while a missing icon removes the icon view from the layout. Finally the ad is
 * attached to the view, and the view replaces whatever the container held.
 */
package app.music;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.base.common.music.MusicActivity;
import com.google.android.gms.ads.nativead.MediaView;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.brarivel.quickvideo.ralvevel.R;

import java.util.Objects;

import app.ads.NativeAdAdvertiserBinder;
import app.ads.NativeAdButtonFinder;
import app.ads.NativeAdIconBinder;
import app.ads.NativeAdRatingBinder;
import app.ads.NativeAdStoreBinder;
import app.ads.NativeAdTextFinder;
import app.ads.NativeAdViewBinder;
import app.ads.NativeAdViewFinder;

public class NativeAdBinder implements NativeAd.OnNativeAdLoadedListener {
    public final MusicActivity activity;
    public final RelativeLayout layout;

    public NativeAdBinder(MusicActivity activity, RelativeLayout layout) {
        this.activity = activity;
        this.layout = layout;
    }

    @Override
    public void onNativeAdLoaded(NativeAd nativeAd) {
        // Inflated with no parent; the view is added to the container only at the end.
        NativeAdView adView = (NativeAdView) this.activity.getLayoutInflater().inflate(R.layout.ad_unit_native_small, null);

        MusicActivity activity = this.activity;
        int zero = MusicActivity.ZERO;
        Objects.requireNonNull(activity);

        // Registers the media view along with the headline, body and call-to-action ids on the ad
        // view before any asset is filled in.
        NativeAdViewBinder.bindViews(adView, (MediaView) adView.findViewById(R.id.ad_media), R.id.ad_headline, R.id.ad_body, R.id.ad_call_to_action);

        // A null result from NativeAdStoreBinder.bind makes the body view invisible; otherwise the
        // body view gets the ad's body text.
        if (NativeAdStoreBinder.bind(nativeAd, (TextView) NativeAdViewFinder.findViews(adView, R.id.ad_app_icon, R.id.ad_stars, R.id.ad_advertiser)) == null) {
            adView.getBodyView().setVisibility(View.INVISIBLE);
        } else {
            ((TextView) NativeAdTextFinder.show(adView, 0)).setText(nativeAd.getBody());
        }

        // INVISIBLE rather than GONE keeps the layout's spacing when a text asset is missing.
        if (nativeAd.getCallToAction() == null) {
            adView.getCallToActionView().setVisibility(View.INVISIBLE);
        } else {
            ((Button) NativeAdButtonFinder.show(adView, 0)).setText(nativeAd.getCallToAction());
        }

        // A missing icon uses GONE, so the neighbouring views take over its space.
        if (nativeAd.getIcon() == null) {
            adView.getIconView().setVisibility(View.GONE);
        } else {
            NativeAdIconBinder.bind((ImageView) adView.getIconView(), nativeAd.getIcon().getDrawable(), adView, 0);
        }

        // A rating that is absent or below 3.0 is hidden; for example, 2.9 hides the stars and 3.0
        // shows them.
        if (nativeAd.getStarRating() == null || nativeAd.getStarRating() < 3.0d) {
            adView.getStarRatingView().setVisibility(View.INVISIBLE);
        } else {
            NativeAdRatingBinder.bind(nativeAd, (RatingBar) adView.getStarRatingView(), adView, 0);
        }

        if (nativeAd.getAdvertiser() == null) {
            adView.getAdvertiserView().setVisibility(View.INVISIBLE);
        } else {
            NativeAdAdvertiserBinder.bind(nativeAd, (TextView) adView.getAdvertiserView(), adView, 0);
        }

        // The ad is attached to the view only after every asset view has been set up.
        adView.setNativeAd(nativeAd);

        // Clearing the container first leaves only one ad view in it when ads load again.
        this.layout.removeAllViews();
        this.layout.addView(adView);
    }
}
