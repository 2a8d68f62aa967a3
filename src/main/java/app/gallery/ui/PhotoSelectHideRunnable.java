/*
 * Hides the photo picker's folder list at once, without animation.
 */
package app.gallery.ui;

import android.view.View;

import com.lanbetec.imageselector.PhotoSelectActivity;

/**
 * Runnable to hide the folder recycler view.
 * Sets translation and visibility.
 */
public class PhotoSelectHideRunnable implements Runnable {
    public final PhotoSelectActivity activity;

    public PhotoSelectHideRunnable(PhotoSelectActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Offsets the list by its own height so that a later slide-in starts below its resting
        // place.
        activity.folderRecyclerView.setTranslationY((float) activity.folderRecyclerView.getHeight());
        activity.folderRecyclerView.setVisibility(View.GONE);
    }
}
