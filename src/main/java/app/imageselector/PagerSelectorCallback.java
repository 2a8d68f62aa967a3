/*
 * Holds ImageSelectorFragment as its adapter's image selection listener, installed in
 * onActivityCreated.
 */
package app.imageselector;

import app.gallery2.ImageSelectorAdapter;

public class PagerSelectorCallback implements ImageSelectorAdapter.OnImageSelectListener {
    public final ImageSelectorFragment fragment;

    public PagerSelectorCallback(ImageSelectorFragment fragment) {
        this.fragment = fragment;
    }
}
