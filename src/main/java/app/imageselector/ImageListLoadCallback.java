/*
 * Receives the image scan result for ImageSelectorFragment. It stores the folders on the fragment,
 * then on the UI thread selects the first folder so that folder's images fill the grid.
 */
package app.imageselector;

import app.media.scan.MediaAlbums;
import model.Folder;

import java.util.ArrayList;

public class ImageListLoadCallback implements MediaAlbums.ScanCallback {
    public final ImageSelectorFragment fragment;

    public ImageListLoadCallback(ImageSelectorFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onResult(ArrayList<Folder> images) {
        // Stored before the UI hop, so the runnable reads whichever result was stored last.
        fragment.images = images;
        fragment.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A null or empty result leaves the grid unchanged and keeps get(0) in range.
                if (fragment.images != null && !fragment.images.isEmpty()) {

                    if (fragment.images != null) {
                        boolean isEmpty = fragment.images.isEmpty();
                    }
                    fragment.selectAlbum(fragment.images.get(0));
                }
            }
        });
    }
}
