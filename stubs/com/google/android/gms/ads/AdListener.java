/*
 * Stand-in for Google Mobile Ads' com.google.android.gms.ads.AdListener (not served by Maven Central).
 * With the stand-in AdLoader only onAdFailedToLoad is ever called.
 */
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdFailedToLoad(LoadAdError error) {
    }

    public void onAdClicked() {
    }
}
