package app.dispatch;

// Moved aside from com.ralrorex.synorio.crop.MusicCropActivity.onCreate (h/music): the AdMob SDK internals that built and
// sent its native-ad request; the screen now loads through ads.NativeAdLoader.
public abstract class MusicCropNativeAdInternals extends android.app.Activity {
    public void loadNativeAd(android.widget.RelativeLayout adContainer) {
        if (AdEligibility.isAdsEnabled(this)) {
            // 0 is View.VISIBLE.
            findViewById(R.id.adView).setVisibility(0);
            RelativeLayout container = adContainer;
            String adUnitId = AdClickCounter.nativeId;
            AdClientBridge clientBridge = AdClientRegistry.instance.clientBridge;
            AdapterCreator adapterCreator = AdConfigFactory.createConfig(clientBridge);
            AdLoaderBuilderService builderService = (AdLoaderBuilderService) new AdLoaderBuilderRequest(clientBridge, this, adUnitId, adapterCreator).create(this, false);
            NativeAdRenderer adRenderer = new NativeAdRenderer(this, container);
            // Ad setup failures are only logged; the screen keeps working without an ad.
            try {
                builderService.addNativeAdListener(new NativeAdListenerAdapter(adRenderer));
            } catch (RemoteException e2) {
                AdLog.logError("Failed to add google native ad listener", e2);
            }
            CropActivityCallback adCallback = new CropActivityCallback(this);
            try {
                builderService.setAdListener(new AdListenerAdapter(adCallback));
            } catch (RemoteException e3) {
                AdLog.logError("Failed to set AdListener.", e3);
            }
            NativeAdLoader adLoader;
            try {
                // If building the loader fails, a fallback carrying the error is used, so loadAd
                // below is still called.
                adLoader = new NativeAdLoader(this, builderService.buildLoader(), AdDefaults.DEFAULT);
            } catch (RemoteException e4) {
                AdErrorDetail createError = AdErrorFactory.createError("Failed to build AdLoader.", e4);
                adLoader = new NativeAdLoader(this, new NativeAdFallback(createError), AdDefaults.DEFAULT);
            }
            AdRequestBuilder adRequestBuilder = new AdRequestBuilder();
            AdRequest createRequest = AdRequestFactory.createRequest(adRequestBuilder.testDevices, "YOUR_TEST_DEVICE_ID", adRequestBuilder);
            try {
                adLoader.loaderService.loadAd(adLoader.requestDefaults.toRequestParcel(adLoader.context, createRequest));
            } catch (RemoteException e5) {
                AdLog.logWarning("Failed to load ad.", e5);
            }
        }
    }
}
