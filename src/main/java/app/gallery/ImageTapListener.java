package app.gallery;

import com.image.singleselector.view.imagezoom.ImageViewTouch;

/**
 * Holds the adapter and declares no methods of its own.
 */
public class ImageTapListener implements ImageViewTouch.OnSingleTapListener {

    public final GalleryImageAdapter adapter;

    public ImageTapListener(GalleryImageAdapter galleryImageAdapter) {
        this.adapter = galleryImageAdapter;
    }
}
