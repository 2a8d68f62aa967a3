/*
 * Fills a small native ad layout when an ad finishes loading. It inflates the layout, binds each
 * asset view through the app.ads helpers, and hides views whose asset is missing. It then attaches
 * the ad to the view and swaps it into the container. Missing body, call-to-action, rating and
 * advertiser views are made INVISIBLE, while a missing icon is GONE.
 */
package app.music;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.base.common.music.ExtractMusicActivity;
import com.google.android.gms.ads.nativead.MediaView;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.brarivel.quickvideo.ralvevel.R;

import app.ads.NativeAdAdvertiserBinder;
import app.ads.NativeAdButtonFinder;
import app.ads.NativeAdHeadlineBinder;
import app.ads.NativeAdIconBinder;
import app.ads.NativeAdRatingBinder;
import app.ads.NativeAdTextFinder;
import app.ads.NativeAdViewBinder;
import app.ads.NativeAdViewFinder;

public class NativeAdPopulator implements NativeAd.OnNativeAdLoadedListener
{

	public final ExtractMusicActivity activity;
	public final RelativeLayout container;

	public NativeAdPopulator(ExtractMusicActivity activity, RelativeLayout container)
	{
		this.activity = activity;
		this.container = container;
	}

	@Override
	public void onNativeAdLoaded(NativeAd nativeAd)
	{
		NativeAdView adView = (NativeAdView) activity.getLayoutInflater().inflate(R.layout.ad_unit_native_small, null);
		NativeAdViewBinder.bindViews(adView, (MediaView) adView.findViewById(R.id.ad_media), R.id.ad_headline, R.id.ad_body, R.id.ad_call_to_action);
		// The body's visibility depends on what the headline helper returns. Null hides the body
		// view; anything else fills it with nativeAd.getBody().
		if (NativeAdHeadlineBinder.bindHeadline(nativeAd, (TextView) NativeAdViewFinder.findViews(adView, R.id.ad_app_icon, R.id.ad_stars, R.id.ad_advertiser)) == null)
		{
			adView.getBodyView().setVisibility(View.INVISIBLE);
		}
		else
		{
			((TextView) NativeAdTextFinder.findBody(adView, 0)).setText(nativeAd.getBody());
		}
		if (nativeAd.getCallToAction() == null)
		{
			// INVISIBLE keeps the button's space in the layout, unlike the icon below.
			adView.getCallToActionView().setVisibility(View.INVISIBLE);
		}
		else
		{
			((Button) NativeAdButtonFinder.findCallToAction(adView, 0)).setText(nativeAd.getCallToAction());
		}
		if (nativeAd.getIcon() == null)
		{
			// GONE collapses the icon's space so the neighbouring views can take it.
			adView.getIconView().setVisibility(View.GONE);
		}
		else
		{
			NativeAdIconBinder.bindIcon((ImageView) adView.getIconView(), nativeAd.getIcon().getDrawable(), adView, 0);
		}
		// Ratings below 3 stars are hidden
		if (nativeAd.getStarRating() != null && !(nativeAd.getStarRating() < 3.0))
		{
			NativeAdRatingBinder.bindRating(nativeAd, (RatingBar) adView.getStarRatingView(), adView, 0);
		}
		else
		{
			adView.getStarRatingView().setVisibility(View.INVISIBLE);
		}
		if (nativeAd.getAdvertiser() == null)
		{
			adView.getAdvertiserView().setVisibility(View.INVISIBLE);
		}
		else
		{
			NativeAdAdvertiserBinder.bindAdvertiser(nativeAd, (TextView) adView.getAdvertiserView(), adView, 0);
		}
		// Called after every asset view is set up, so the ad view is registered with its final
		// contents.
		adView.setNativeAd(nativeAd);

		// Clears the container first, so a newer ad replaces an earlier one instead of stacking
		// under it.
		container.removeAllViews();
		container.addView(adView);
	}
}
