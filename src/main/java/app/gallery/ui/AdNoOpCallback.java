package app.gallery.ui;

import com.lanbetec.imageselector.ImageSelectorActivity;

import ads.AdBaseCallback;
import ads.AdResult;

/**
 * A no-op callback for advertisement results.
 * This class can be instantiated with the activity reference, but does nothing in onResult.
 */
public class AdNoOpCallback extends AdBaseCallback {
    /**
     * The activity argument is ignored, and results are discarded.
     */
    public AdNoOpCallback(ImageSelectorActivity imageSelectorActivity) {
    }

    @Override
    public void onResult(AdResult adResult) {
        // No-op
    }
}
