/*
 * Holds a BubbleTextFragment as a StickerListAdapter.LabelListener; it defines no methods of its
 * own.
 */
package app.editor2;

import app.sticker.StickerListAdapter;

public final class OwnerBinder implements StickerListAdapter.LabelListener {
    public final BubbleTextFragment owner;

    public OwnerBinder(BubbleTextFragment bubbleTextFragment) {
        this.owner = bubbleTextFragment;
    }
}
