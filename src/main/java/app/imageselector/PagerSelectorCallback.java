package app.imageselector;

import app.gallery2.ImageAdapterAlt;

/**
 * Keeps the owning fragment so that selection events from the image adapter can reach it.
 */
public class PagerSelectorCallback implements ImageAdapterAlt.OnImageSelectListenerAlt {
    public final ImageSelectorFragment fragment;

    public PagerSelectorCallback(ImageSelectorFragment fragment) {
        this.fragment = fragment;
    }
}
