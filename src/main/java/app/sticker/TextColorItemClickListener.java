package app.sticker;

import android.view.View;

import analytics.Analytics;

/**
 * Handles a tap on a text-color swatch: it logs the tap, marks the swatch selected, redraws the
 * list, and passes the index and the "#"-prefixed hex string to the adapter's listener.
 */
public class TextColorItemClickListener implements View.OnClickListener {

    public final ColorPickerAdapter owner;
    public final int index;
    public TextColorItemClickListener(ColorPickerAdapter outer, int index) {
        this.owner = outer;
        this.index = index;
    }

    @Override
    public void onClick(View view) {
        // index is zero-based here, so index 0 is logged as "1" and reads colorHexes[0].
        Analytics.logEvent(owner.context, "edit_click_text_color_para", "" + (index+1));
        owner.selectedIndex = index;
        owner.notifyDataSetChanged();
        owner.listener.onTextColorSelected(index, android.support.v4.media.b_2.a("#").append(owner.colorHexes[index]).toString());

    }
}
