/*
 * Holds a BubbleTextFragment as a StickerListAdapter.StickerListener and declares no methods of
 * its own.
 */
package app.editor2;

import app.sticker.StickerListAdapter;

public final class DelegatingListener implements StickerListAdapter.StickerListener {

     public final BubbleTextFragment delegate;

    public DelegatingListener(BubbleTextFragment delegate) {
        this.delegate = delegate;
    }
}
