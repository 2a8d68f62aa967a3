package app.sticker;

import android.content.Context;

/** The palette of a text's colour: a tap hands the colour ("#RRGGBB") to the text panel. */
public class TextColorAdapter extends ColorPickerAdapter {
    public interface OnTextColorSelectListener {
        void onTextColorSelected(String colorHex);
    }

    public OnTextColorSelectListener onTextColorSelectListener;

    public TextColorAdapter(Context context) {
        super(context, null);
        selectListener = (position, colorHex) -> {
            if (onTextColorSelectListener != null) {
                onTextColorSelectListener.onTextColorSelected(colorHex);
            }
        };
    }
}
