package app.imageselector;

import app.gallery2.ImageAdapter2;

/**
 * Keeps the gallery fragment so that selection events from the adapter can reach it.
 */
public class GalleryPickerCallback implements ImageAdapter2.SelectionListener {
    public final GalleryFragment fragment;

    public GalleryPickerCallback(GalleryFragment fragment) {
        this.fragment = fragment;
    }
}
