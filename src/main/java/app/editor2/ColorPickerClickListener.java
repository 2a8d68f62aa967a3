/*
 * Dialog button handler. It parses the picker's current color string with Color.parseColor, stores
 * the resulting int on the AddTextFragment reached through owner.owner, and shows it in that
 * fragment's text color view. parseColor throws IllegalArgumentException for a string it cannot
 * parse, and nothing here catches it.
 */
package app.editor2;

import android.content.DialogInterface;
import android.graphics.Color;

import com.brarivel.quickvideo.ralvevel.colorpicker.New_ColorPickerLayout;

import java.util.Objects;

public class ColorPickerClickListener implements DialogInterface.OnClickListener {

    public final ColorSelectionListener owner;
    public final New_ColorPickerLayout colorPicker;

    public ColorPickerClickListener(ColorSelectionListener owner, New_ColorPickerLayout colorPicker) {
        this.owner = owner;
        this.colorPicker = colorPicker;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        owner.owner.textColor = Color.parseColor(this.colorPicker.getColorValue());
        owner.owner.textColorView.setColor(owner.owner.textColor);
        Objects.requireNonNull(this.owner.owner);
        this.colorPicker.getColorValue();
    }
}
