package app.editor;

import sticker.TextStickerEditor;

/**
 * Used to update the active text sticker view with the entered text.
 */
public final class EditTextUpdater implements TextStickerEditor.TextChangeListener {
    /**
     * The owning listener.
     */
    public final TextStickerListener owner;

    /**
     * Instantiates a new title updater.
     *
     * @param owner
     *            the owner reference.
     */
    public EditTextUpdater(TextStickerListener owner) {
        this.owner = owner;
    }

    /**
     * Receives the entered text.
     */
    @Override
    public void onTextEntered(String text) {
        // Text arriving with no active edit view is ignored.
        if (owner.activity.activeEditView != null) {
            owner.activity.activeEditView.setText(text);
            // The fragment and the timeline are refreshed after the text is set, so they show the
            // new text.
            owner.activity.editFragment.refreshBubble(owner.activity.activeEditView);
            owner.activity.timelineController.updateTextSticker(owner.activity.activeEditView);
        }
    }
}
