package app.sticker;

import analytics.Analytics;

import android.graphics.Color;
import android.util.Log;
import android.view.View;

import com.brarivel.quickvideo.ralvevel.view.New_TextColorFunctionLayout;
import com.brarivel.quickvideo.ralvevel.view.TextStickerView;

/**
 * Applies a palette color as the background of the text sticker being edited, keeps the last
 * background alpha, and moves the alpha seek bar to match. Nothing happens while the adapter has
 * no color layout.
 */
public class TextBackgroundColorClickListener implements View.OnClickListener {
    public final LabelColorAdapter owner;
    public final int index;
    public TextBackgroundColorClickListener(LabelColorAdapter outer, int index) {
        this.owner = outer;
        this.index = index;
    }

    @Override
    public void onClick(View v) {
        LabelColorAdapter outer = owner;
        if (outer.colorLayout != null) {
            Analytics.logEvent(outer.context, "edit_click_textcolor_para", String.valueOf(index));
            LabelColorAdapter.ColorLayout colorLayout = owner.colorLayout;
            // Here index is one-based: index 1 reads colorHexes[0]. The entries are stored without
            // "#", so one is prepended before parsing.
            int finalColor = Color.parseColor(android.support.v4.media.b_2.a("#").append(owner.colorHexes[index - 1]).toString());
            New_TextColorFunctionLayout layout = (New_TextColorFunctionLayout) colorLayout;
            layout.textSticker.setBackgroundColor(finalColor);
            Log.d(layout.logTag,
                    android.support.v4.media.b_2.a("onTextBackgroundColorItemClick: = ")
                    .append(layout.textSticker.getLastBackgroundAlpha()).toString());
            TextStickerView textSticker = layout.textSticker;
            // The last background alpha is applied again after the color change. For example, a
            // stored alpha of 51 puts the seek bar at 20 below.
            textSticker.applyBackgroundAlpha(textSticker.getLastBackgroundAlpha(), false);
            // The seek bar shows the alpha (0-255) as a percentage
            layout.alphaSeekBar.setProgress(layout.textSticker.getLastBackgroundAlpha() / 2.55F);
            // All swatches are redrawn.
            owner.notifyDataSetChanged();
        }
    }
}
