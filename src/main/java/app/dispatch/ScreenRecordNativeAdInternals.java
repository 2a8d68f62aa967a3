package app.dispatch;

// Moved aside from ScreenRecordActivityByQ (h/record): its native-ad load inlined the AdMob SDK internals; the screen now loads through ads.NativeAdLoader.
import android.os.RemoteException;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.nativead.MediaView;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.brarivel.quickvideo.ralvevel.R;

import ads.AdClickCounter;
import ads.RemoteConfig;

import p8.k_2;

public abstract class ScreenRecordNativeAdInternals extends android.app.Activity {
    /**
     * The cast to dw assumes that concrete ad type. The icon is GONE when nativeAdImpl.c is null.
     * Price and store become INVISIBLE when absent, so the layout keeps its shape.
     */
    public void populateAdView(c9.b_2 nativeAd, NativeAdView adView) {
        MediaView mediaView = adView.findViewById(R.id.ad_media);
        adView.setMediaView(mediaView);
        if (adView.getMediaView() == null) {
            mediaView.setMediaContent(nativeAd.e());
        }
        mediaView.setImageScaleType(ImageView.ScaleType.CENTER_CROP);

        // Set other ad assets.
        adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
        adView.setBodyView(adView.findViewById(R.id.ad_body));
        adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
        adView.setIconView(adView.findViewById(R.id.ad_app_icon));
        adView.setPriceView(adView.findViewById(R.id.ad_price));
        adView.setStoreView(adView.findViewById(R.id.ad_store));

        ((TextView) adView.getHeadlineView()).setText(nativeAd.d());
        ((TextView) adView.getBodyView()).setText(nativeAd.b());
        ((Button) adView.getCallToActionView()).setText(nativeAd.c());

        dw nativeAdImpl = (dw) nativeAd;
        if (nativeAdImpl.c == null) {
            adView.getIconView().setVisibility(View.GONE);
        } else {
            m2.i_2.a((ImageView) adView.getIconView(), nativeAdImpl.c.b, adView, 0);
        }

        if (nativeAd.f() == null) {
            adView.getPriceView().setVisibility(View.INVISIBLE);
        } else {
            adView.getPriceView().setVisibility(View.VISIBLE);
            ((TextView) adView.getPriceView()).setText(nativeAd.f());
        }

        if (nativeAd.h() == null) {
            adView.getStoreView().setVisibility(View.INVISIBLE);
        } else {
            adView.getStoreView().setVisibility(View.VISIBLE);
            ((TextView) adView.getStoreView()).setText(nativeAd.h());
        }

        // setNativeAd runs last, after every asset view is registered and filled.
        adView.setNativeAd(nativeAd);
    }

    /**
     * AdClickCounter.nativeAd is static. A loaded ad is reused by later instances without a new
     * request, and the container is cleared before either path adds a view.
     */
    public final void loadNativeAd(FrameLayout frameLayout) {
        frameLayout.removeAllViews();
        if (AdClickCounter.nativeAd == null) {
            String adid = RemoteConfig.getString(ScreenRecordNativeAdInternals.this, "ad1_native", "");
            com.google.android.gms.common.internal.b_2.h(this, "context cannot be null");
            v01 clientBroker = ki.f.b;
            ut adapterCreator = m2.d_2.a(clientBroker);
            bj loaderBuilder = (bj) new ii(clientBroker, this, adid, adapterCreator).d(this, false);
            c9.b_2.c_2 nativeAdListener = new c9.b_2.c_2() {
                @Override
                public void a(c9.b_2 unifiedNativeAd) {
                    AdClickCounter.nativeAd = unifiedNativeAd;
                    NativeAdView adView = (NativeAdView) getLayoutInflater()
                            .inflate(R.layout.google_native_exit, null);

                    populateAdView(AdClickCounter.nativeAd, adView);
                    frameLayout.removeAllViews();
                    frameLayout.addView(adView);
                }
            };
            try {
                if (false) {
                    throw (RemoteException) null;
                }
                loaderBuilder.B3(new ew(nativeAdListener));
            } catch (RemoteException e) {
                i.b_2.F("Failed to add google native ad listener", e);
            }

            p8.b_2 adListener = new p8.b_2() {
                @Override
                public void c(k_2 adError) {
                    // After a failed load the cache stays null and the container stays empty. The
                    // next call tries again.
                    AdClickCounter.nativeAd = null;
                    Log.e("demo.....", "onAdFailedToLoad: " + adError);
                }

                // On the callback logged as onAdClicked, the cached ad is dropped and a fresh one
                // is requested into the same container.
                @Override
                public void p() {
                    AdClickCounter.nativeAd = null;
                    loadNativeAd(frameLayout);
                    Log.e("demo.....", "onAdClicked: ");
                }
            };
            try {
                if (false) {
                    throw (RemoteException) null;
                }
                loaderBuilder.o2(new oh_2(adListener));
            } catch (RemoteException e) {
                i.b_2.F("Failed to set AdListener.", e);
            }

            p8.d_2 adLoader;
            try {
                if (false) {
                    throw (RemoteException) null;
                }
                adLoader = new p8.d_2(this, loaderBuilder.b(), vh.a);
            } catch (RemoteException e) {
                bl failedLoader = m2.c_2.a("Failed to build AdLoader.", e);
                adLoader = new p8.d_2(this, new al(failedLoader), vh.a);
            }

            sk data = new sk();
            String TEST_DEVICE = "B3EEABB8EE11C2BE770B684D95219ECB";
            tk adRequest = m2.b_2.a(data.d, TEST_DEVICE, data);
            try {
                if (false) {
                    throw (RemoteException) null;
                }
                adLoader.c.V(adLoader.a.a(adLoader.b, adRequest));
            } catch (RemoteException e) {
                i.b_2.z("Failed to load ad.", e);
            }
        } else {
            NativeAdView adView = (NativeAdView) getLayoutInflater()
                    .inflate(R.layout.google_native_exit, null);
            populateAdView(AdClickCounter.nativeAd, adView);
            frameLayout.removeAllViews();
            frameLayout.addView(adView);
        }
    }
}
