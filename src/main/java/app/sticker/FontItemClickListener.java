/*
 * Handles a tap on one bundled-font row: it logs an analytics event chosen by the adapter's mode,
 * passes that row's asset path to the adapter's listener, then moves the highlight by redrawing
 * the old and new rows.
 */
package app.sticker;

import android.util.Log;
import android.view.View;

import analytics.Analytics;

public class FontItemClickListener implements View.OnClickListener {
    public final FontListAdapter adapter;
    public final int position;

    public FontItemClickListener(FontListAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    public void onClick(View view) {
        Log.d("New_FontListAdapter", "onClick: 12345");
        FontListAdapter outer = adapter;
        // Mode 0 and mode 1 log different event names, and any other mode logs nothing. The value
        // sent is one-based, so row 0 is reported as "1".
        if (outer.mode == 0) {
            Analytics.logEvent(outer.context, "edit_click_text_font_para", "" + (position + 1));
        } else if (outer.mode == 1) {
            Analytics.logEvent(outer.context, "edit_add_text_font_para", "" + (position + 1));
        }
        // The old index is read before selectedIndex changes, so both the old and new rows can be
        // redrawn. It is -1 when nothing was selected yet.
        int oldIndex = outer.selectedIndex;
        outer.listener.onFontSelected(outer.fontPaths[position]);
        outer.selectedIndex = position;
        outer.notifyItemChanged(oldIndex);
        outer.notifyItemChanged(position);
    }
}
