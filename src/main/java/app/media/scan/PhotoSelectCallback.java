package app.media.scan;

import com.lanbetec.imageselector.FolderLoadedRunnable;
import com.lanbetec.imageselector.PhotoSelectActivity;

import java.util.ArrayList;

import model.Folder;

/**
 * The photo picker's scan callback: stores the folders on the picker and shows them on its UI
 * thread.
 */
public class PhotoSelectCallback implements ImageLoadCallback {
    public final PhotoSelectActivity activity;

    public PhotoSelectCallback(PhotoSelectActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onImageLoaded(ArrayList<Folder> folders) {
        activity.folders = folders;
        activity.runOnUiThread(new FolderLoadedRunnable(this));
    }
}
