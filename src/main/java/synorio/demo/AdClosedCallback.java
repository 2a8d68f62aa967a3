/*
 * Full-screen ad callback that resets AdClickCounter.clickCount to zero whether the ad is
 * dismissed or fails to show. Only a dismissal goes on to call InterstitialAdManager.onAdClosed
 * with the activity from owner's handle.
 */
package synorio.demo;

import ads.AdClickCounter;
import ads.InterstitialAdManager;

import com.hw.synorio.sample.DemoActivity;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;

public class AdClosedCallback extends FullScreenContentCallback {
    public final ExportProgressListener owner;
    public final InterstitialAdManager callback;

    public AdClosedCallback(ExportProgressListener owner, InterstitialAdManager adCloseCallback) {
        this.owner = owner;
        this.callback = adCloseCallback;
    }

    @Override
    public void onAdDismissedFullScreenContent() {
        AdClickCounter.clickCount = 0;
        // The cast throws ClassCastException unless the handle's activity is a DemoActivity.
        callback.onAdClosed((DemoActivity) owner.handle.activity);
    }

    @Override
    public void onAdFailedToShowFullScreenContent(AdError error) {
        // Reset the counter
        AdClickCounter.clickCount = 0;
    }
}
