/*
 * Holds GalleryFragment as its adapter's selection listener, installed in onActivityCreated.
 */
package app.imageselector;

import app.gallery2.GalleryPickerAdapter;

public class GalleryPickerCallback implements GalleryPickerAdapter.SelectionListener {
    public final GalleryFragment fragment;

    public GalleryPickerCallback(GalleryFragment fragment) {
        this.fragment = fragment;
    }
}
