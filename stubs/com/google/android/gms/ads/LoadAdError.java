/*
 * Stand-in for Google Mobile Ads' com.google.android.gms.ads.LoadAdError (not served by Maven Central).
 * The stand-ins' loaders fail every load with code 3 (AdRequest.ERROR_CODE_NO_FILL), "No fill.".
 */
package com.google.android.gms.ads;

public class LoadAdError extends AdError {

    public LoadAdError(int code, String message, String domain) {
        super(code, message, domain);
    }
}
