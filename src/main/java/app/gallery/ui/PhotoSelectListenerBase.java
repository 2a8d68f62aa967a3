/*
 * Folder-click listener for the photo picker that only stores the PhotoSelectActivity it was built
 * with.
 */
package app.gallery.ui;

import com.lanbetec.imageselector.PhotoSelectActivity;

import app.gallery2.PhotoSelectFolderAdapter;

public class PhotoSelectListenerBase implements PhotoSelectFolderAdapter.OnFolderClickListener {
    public final PhotoSelectActivity activity;

    public PhotoSelectListenerBase(PhotoSelectActivity activity) {
        this.activity = activity;
    }


}
