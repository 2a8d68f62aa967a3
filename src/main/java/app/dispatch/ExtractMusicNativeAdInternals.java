package app.dispatch;

// Moved aside from com.base.common.music.ExtractMusicDetailActivity.loadNativeAd (h/music): the AdMob SDK internals that
// built and sent its native-ad request; the screen now loads through ads.NativeAdLoader.
public abstract class ExtractMusicNativeAdInternals extends android.app.Activity {
    public final void loadNativeAd(final android.widget.RelativeLayout adContainer, c9.b_2.c_2 nativeAdListener) {
        String AD_UNIT_ID = AdClickCounter.nativeId;
        com.google.android.gms.common.internal.b_2.h(this, "context cannot be null");
        v01 clientApi = ki.f.b;
        ut adapterCreator = AdapterCreator.create(clientApi);
        bj adLoader = (bj) new ii(clientApi, this, AD_UNIT_ID, adapterCreator).d(this, false);

        try {
            adLoader.B3(new ew(nativeAdListener));
        } catch (RemoteException e) {
            i.b_2.F("Failed to add google native ad listener", e);
        }
        p8.b_2 callback = new p8.b_2() {
            @Override
            public void c(p8.k_2 loadAdError) {
            }
        };
        try {
            adLoader.o2(new oh_2(callback));
        } catch (RemoteException e) {
            i.b_2.F("Failed to set AdListener.", e);
        }
        // A failure to build the loader falls back to a loader made from the error. _res is
        // therefore never null when the request is sent below.
        p8.d_2 _res;
        try {
            _res = new p8.d_2(this, adLoader.b(), vh.a);
        } catch (RemoteException e) {
            bl failedLoader = AdLoaderFallback.create("Failed to build AdLoader.", e);
            _res = new p8.d_2(this, new al(failedLoader), vh.a);
        }
        sk adRequestConfig = new sk();
        tk adRequest = TestDeviceRequest.build(adRequestConfig.d, "B3EEABB8EE11C2BE770B684D95219ECB", adRequestConfig);

        try {
            _res.c.V(_res.a.a(_res.b, adRequest));
        } catch (RemoteException e) {
            i.b_2.z("Failed to load ad.", e);
        }
    }

}
