/*
 * Shows ConvertQualityDialog's quality default icon only while the seek bar thumb sits at position
 * 1, and hides it otherwise; the touch start and stop callbacks do nothing.
 */
package sticker;

import android.view.View;

import com.warkiz.widget.IndicatorSeekBar;
import app.seekbar.SeekBarListener;
import com.warkiz.widget.SeekParams;

public class SeekVisibilityListener implements SeekBarListener {

    public final ConvertQualityDialog dialog;

    public SeekVisibilityListener(ConvertQualityDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onSeeking(SeekParams seekParams) {
        if (seekParams.thumbPosition == 1) {
            dialog.qualityDefaultIcon.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE keeps the icon's space in the layout, so surrounding views do not shift.
            dialog.qualityDefaultIcon.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onStartTrackingTouch(IndicatorSeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(IndicatorSeekBar seekBar) {

    }
}
