package app.editor2;

import app.sticker.StickerTextAdapter;

/**
 * Relays sticker text list events to AddTextFragment
 */
public class AddTextRelay implements StickerTextAdapter.StickerTextCallback {
    public final AddTextFragment delegate;

    /**
     * @param fragment The fragment events are relayed to
     */
    public AddTextRelay(AddTextFragment fragment) {
        this.delegate = fragment;
    }
}
