package app.media.scan;

import java.util.ArrayList;

import model.Folder;

/** Receives the folders a media scan found, on the scanning thread. */
public interface ImageLoadCallback {
    void onImageLoaded(ArrayList<Folder> folders);
}
