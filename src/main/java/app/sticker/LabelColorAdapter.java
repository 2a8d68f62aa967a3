package app.sticker;

import android.content.Context;

/** The palette of the label behind a text: a tap hands the colour ("#RRGGBB") to the text panel. */
public class LabelColorAdapter extends ColorPickerAdapter {
    public interface OnLabelColorSelectListener {
        void onLabelColorSelected(String colorHex);
    }

    public OnLabelColorSelectListener onLabelColorSelectListener;

    public LabelColorAdapter(Context context) {
        super(context, null);
        selectListener = (position, colorHex) -> {
            if (onLabelColorSelectListener != null) {
                onLabelColorSelectListener.onLabelColorSelected(colorHex);
            }
        };
    }
}
