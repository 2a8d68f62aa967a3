/*
 * Click handler for one swatch of BackgroundColorAdapter; when the adapter has a callback, it logs
 * the index, passes the parsed color and redraws the list.
 */
package app.sticker;

import analytics.Analytics;

import android.graphics.Color;
import android.view.View;

public class ColorClickListener implements View.OnClickListener {

    public final BackgroundColorAdapter owner;

    public final int colorIndex;

    public ColorClickListener(BackgroundColorAdapter owner, int index) {
        this.owner = owner;
        this.colorIndex = index;
    }

    @Override
    public void onClick(View view) {
        // Without a callback nothing is logged or refreshed.
        if (owner.callback != null) {
            Analytics.logEvent(owner.context,
                    "edit_click_background_para", String.valueOf(colorIndex));
            // Entries hold hex digits without '#', so "FF0000" becomes "#FF0000". Text that is not
            // a valid color makes parseColor throw IllegalArgumentException.
            owner.callback.onColorSelected(Color.parseColor("#" + owner.colors[colorIndex]));
            owner.notifyDataSetChanged();
        }
    }
}
