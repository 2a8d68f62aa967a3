package app.gallery;

import com.brarivel.quickvideo.ralvevel.New_Gallery.Layout_View.New_m.ImageViewTouch;

/**
 * Holds the adapter and declares no methods of its own.
 */
public class ImageTapListener implements ImageViewTouch.OnSingleTapListener {

    public final GalleryImageAdapter adapter;

    public ImageTapListener(GalleryImageAdapter galleryImageAdapter) {
        this.adapter = galleryImageAdapter;
    }
}
