package app.sticker;

import analytics.Analytics;

import android.view.View;

import com.brarivel.quickvideo.ralvevel.view.New_TextColorFunctionLayout;

/**
 * Clears the text sticker's background when a reset item in the label color list is tapped.
 * Nothing happens while no color layout is set.
 */
public class TextColorResetClickListener implements View.OnClickListener {
    public final LabelColorAdapter owner;
    public final int index;
    public TextColorResetClickListener(LabelColorAdapter outer, int index) {
        this.owner = outer;
        this.index = index;
    }

    @Override
    public void onClick(View v) {
        LabelColorAdapter outer = owner;
        if (outer.colorLayout != null) {
            Analytics.logEvent(outer.context, "edit_click_textcolor_para", String.valueOf(index));
            // Clears the text background by setting its alpha to zero
            New_TextColorFunctionLayout layout = (New_TextColorFunctionLayout) owner.colorLayout;
            // Unlike the color listener, which passes false, this call passes true as the second
            // argument.
            layout.textSticker.applyBackgroundAlpha(0, true);
            // The seek bar is set to 0 so it matches the zero alpha.
            layout.alphaSeekBar.setProgress(0.0F);
            owner.notifyDataSetChanged();
        }
    }
}
