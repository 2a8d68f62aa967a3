package adcallback;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;

/**
 * A full-screen ad's callback; subclasses hear that the ad closed (onLoaded or onAdClosed) or
 * failed to show (onFailed or onAdFailedToShow).
 */
public abstract class AdEventListener extends FullScreenContentCallback {

    public void onLoaded() {
    }

    public void onAdClosed() {
    }

    public void onFailed(AdError error) {
    }

    public void onAdFailedToShow(AdError error) {
    }

    @Override
    public void onAdDismissedFullScreenContent() {
        onLoaded();
        onAdClosed();
    }

    @Override
    public void onAdFailedToShowFullScreenContent(AdError error) {
        onFailed(error);
        onAdFailedToShow(error);
    }
}
