/*
 * Carries the AddTextFragment that ColorPickerClickListener reaches through owner.owner to set the
 * text color.
 */
package app.editor2;

import app.sticker.ColorAdapter;

public class ColorSelectionListener implements ColorAdapter.ColorListener {

    public final AddTextFragment owner;

    public ColorSelectionListener(AddTextFragment owner) {
        this.owner = owner;
    }
}
