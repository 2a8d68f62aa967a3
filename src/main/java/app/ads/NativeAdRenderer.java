/*
 * Builds a small native ad view each time an ad loads and shows it in the container. Each load
 * inflates a new NativeAdView from the activity's inflater, fills the body, call-to-action, icon,
 * rating and advertiser views through helper calls, and hides the views whose asset is absent. It
 * then attaches the ad and replaces whatever the container held.
 */
package app.ads;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.nativead.MediaView;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.brarivel.quickvideo.ralvevel.Act.New_StartActivity;
import com.brarivel.quickvideo.ralvevel.R;

import java.util.Objects;

public class NativeAdRenderer implements NativeAd.OnNativeAdLoadedListener
{
    public final New_StartActivity activity;
    public final RelativeLayout layout;
    
    public NativeAdRenderer(New_StartActivity activity, RelativeLayout adContainer)
    {
        this.activity = activity;
        this.layout = adContainer;
    }
    
    @Override
    public void onNativeAdLoaded(NativeAd nativeAd)
    {
        // The view is inflated with a null parent, so the root's XML layout attributes are not
        // applied, and it takes the container's default layout params at addView.
        NativeAdView adView = (NativeAdView)activity.getLayoutInflater().inflate(R.layout.ad_unit_native_small, null);
        int initialValue = New_StartActivity.INITIAL_VALUE;
        Objects.requireNonNull(activity);
        MediaView mediaView = adView.findViewById(R.id.ad_media);
        NativeAdViewBinder.bind(adView, mediaView, R.id.ad_headline, R.id.ad_body, R.id.ad_call_to_action);
        TextView textView = (TextView)NativeAdViewFinder.find(adView, R.id.ad_app_icon, R.id.ad_stars, R.id.ad_advertiser);
        // The body view is hidden when NativeAdStoreBinder.bind returns null for this ad and the
        // text view found above; otherwise it is given the ad's body text.
        if(NativeAdStoreBinder.bind(nativeAd, textView) == null)
        {
            adView.getBodyView().setVisibility(View.INVISIBLE);
        }
        else
        {
            ((TextView)NativeAdTextFinder.find(adView, 0)).setText(nativeAd.getBody());
        }
        if(nativeAd.getCallToAction() == null)
        {
            adView.getCallToActionView().setVisibility(View.INVISIBLE);
        }
        else
        {
            ((Button)NativeAdButtonFinder.find(adView, 0)).setText(nativeAd.getCallToAction());
        }
        if(nativeAd.getIcon() == null)
        {
            // 8 is View.GONE, so an absent icon frees its space, while the other absent assets use
            // INVISIBLE and keep theirs.
            adView.getIconView().setVisibility(8);
        }
        else
        {
            NativeAdIconBinder.bind((ImageView)adView.getIconView(), nativeAd.getIcon().getDrawable(), adView, 0);
        }
        // Null is tested first so the Double is never unboxed when absent. Ratings under 3.0 are
        // hidden: 2.5 hides the bar and 4.0 binds it.
        if(nativeAd.getStarRating() == null||nativeAd.getStarRating() < 3.0)
        {
            adView.getStarRatingView().setVisibility(View.INVISIBLE);
        }
        else
        {
            NativeAdRatingBinder.bind(nativeAd, (RatingBar)adView.getStarRatingView(), adView, 0);
        }
        if(nativeAd.getAdvertiser() == null)
        {
            adView.getAdvertiserView().setVisibility(View.INVISIBLE);
        }
        else
        {
            NativeAdAdvertiserBinder.bind(nativeAd, (TextView)adView.getAdvertiserView(), adView, 0);
        }
        adView.setNativeAd(nativeAd);
        // The old children are removed first, so after each load the container holds only this
        // ad's view.
        layout.removeAllViews();
        layout.addView(adView);
    }
}
