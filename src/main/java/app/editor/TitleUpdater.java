package app.editor;

import sticker.BubbleTextEditor;

/**
 * Used to update the bubble text view with the entered text.
 */
public final class TitleUpdater implements BubbleTextEditor.TextChangeListener {

    /**
     * The owning listener.
     */
    public final LoggingBubbleListener owner;

    /**
     * Instantiates a new title updater.
     *
     * @param owner
     *            the owning listener.
     */
    public TitleUpdater(LoggingBubbleListener owner) {
        this.owner = owner;
    }

    @Override
    public void onTextInput(String text) {
        // Every text change replaces the bubble's whole text with the current input.
        owner.activity.bubbleView.setText(text);
    }
}
