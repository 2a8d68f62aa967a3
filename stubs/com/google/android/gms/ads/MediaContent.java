/*
 * Stand-in for Google Mobile Ads' com.google.android.gms.ads.MediaContent (not served by Maven Central):
 * the type of a native ad's media; the stand-in never loads an ad, so there is none.
 */
package com.google.android.gms.ads;

public interface MediaContent {
}
