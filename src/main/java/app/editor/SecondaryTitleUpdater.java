package app.editor;

import sticker.BubbleTextEditor;

/**
 * Used to live update the bubble text view display.
 */
public final class SecondaryTitleUpdater  implements BubbleTextEditor.TextChangeListener {
    /**
     * The owning listener.
     */
    public final BubbleTextListener owner;


    /**
     * Instantiates a new title updater.
     *
     * @param owner
     *            the owner reference.
     */
    public SecondaryTitleUpdater(BubbleTextListener owner) {
        this.owner = owner;
    }

    /**
     * Receives the entered text.
     */
    @Override
    public void onTextInput(String text) {
        // The full current text is written to the bubble on every change.
        owner.activity.bubbleView.setText(text);
    }
}
