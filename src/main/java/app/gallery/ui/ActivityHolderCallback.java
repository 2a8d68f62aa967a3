/*
 * Folder-click listener that only stores the image selector activity it was built with.
 */
package app.gallery.ui;

import app.gallery2.FolderAdapter;

import com.lanbetec.imageselector.ImageSelectorActivity;

/**
 * Folder click callback bound to an ImageSelectorActivity.
 */
public class ActivityHolderCallback implements FolderAdapter.OnFolderClickListener {
    public final ImageSelectorActivity activity;

    public ActivityHolderCallback(ImageSelectorActivity activity) {
        this.activity = activity;
    }
}
