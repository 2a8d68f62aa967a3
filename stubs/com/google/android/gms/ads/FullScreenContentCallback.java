/*
 * Stand-in for Google Mobile Ads' com.google.android.gms.ads.FullScreenContentCallback (not served by
 * Maven Central). The stand-in never has a full-screen ad to show, so nothing calls these.
 */
package com.google.android.gms.ads;

public abstract class FullScreenContentCallback {

    public void onAdDismissedFullScreenContent() {
    }

    public void onAdFailedToShowFullScreenContent(AdError error) {
    }

    public void onAdShowedFullScreenContent() {
    }
}
