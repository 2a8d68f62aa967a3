/*
 * Hides the bottom panel at once, without animation.
 */
package app.gallery.ui;

import android.view.View;

import com.lanbetec.imageselector.ImageSelectorActivity;

/**
 * Runnable to hide the bottom bar.
 * Sets translation and visibility.
 */
public class HideBottomBarRunnable implements Runnable {
    public final ImageSelectorActivity activity;

    public HideBottomBarRunnable(ImageSelectorActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Moves the panel down by its own height so that a later slide-up starts from there.
        activity.bottomPanel.setTranslationY(this.activity.bottomPanel.getHeight());
        activity.bottomPanel.setVisibility(View.GONE);
    }
}
