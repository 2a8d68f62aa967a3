/*
 * Stand-in for Google Mobile Ads' com.google.android.gms.ads.MobileAds (not served by Maven Central).
 * There is no ad service behind it: every ad load fails as no fill.
 */
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {

    private MobileAds() {
    }

    /** Nothing to start: the stand-in has no ad service. */
    public static void initialize(Context context) {
    }

    /** Test devices and the like: the stand-in serves no ads, so there is nothing to apply. */
    public static void setRequestConfiguration(RequestConfiguration configuration) {
    }
}
