package com.camera.function.main.ui;

import android.view.View;
import android.view.ViewGroup;

/**
 * The preview mask for the 4:3 and 1:1 ratios: updateMask with show true leaves the top part of
 * the screen (visibleHeight px) for the preview and covers the rest. previewWidth/previewHeight
 * keep the preview size the mask was laid out for.
 */
public final class PreviewMask {
    public static int previewWidth;
    public static int previewHeight;

    private PreviewMask() {
    }

    /** Posts the mask change to the mask view's thread. */
    public static void updateMask(final View mask, final boolean show, final float visibleHeight) {
        if (mask == null) {
            return;
        }
        mask.post(new Runnable() {
            @Override
            public void run() {
                if (show) {
                    ViewGroup.LayoutParams params = mask.getLayoutParams();
                    View parent = (View) mask.getParent();
                    int total = parent != null ? parent.getHeight() : 0;
                    if (params instanceof ViewGroup.MarginLayoutParams && total > 0) {
                        ((ViewGroup.MarginLayoutParams) params).topMargin = Math.round(visibleHeight);
                        params.height = Math.max(0, total - Math.round(visibleHeight));
                        mask.setLayoutParams(params);
                    }
                    mask.setVisibility(View.VISIBLE);
                } else {
                    mask.setVisibility(View.GONE);
                }
            }
        });
    }
}
