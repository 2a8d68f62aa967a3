/*
 * Stand-in for Google Mobile Ads' com.google.android.gms.ads.nativead.MediaView (not served by Maven
 * Central): a plain FrameLayout; the stand-in has no ad media to show in it.
 */
package com.google.android.gms.ads.nativead;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.google.android.gms.ads.MediaContent;

public class MediaView extends FrameLayout {

    public MediaView(Context context) {
        super(context);
    }

    public MediaView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MediaView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** No media to show: the stand-in never loads an ad. */
    public void setMediaContent(MediaContent mediaContent) {
    }

    /** No image to scale: the stand-in never loads an ad. */
    public void setImageScaleType(ImageView.ScaleType scaleType) {
    }
}
