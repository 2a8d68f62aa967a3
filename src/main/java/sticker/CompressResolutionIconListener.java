/*
 * Toggles the compress dialog's resolution default marker, held in the dialog's qualityDefaultIcon
 * field, as the resolution seek bar moves. The listener keeps the dialog so that each seeking
 * event can reach that view.
 */
package sticker;

import android.view.View;

import com.warkiz.widget.IndicatorSeekBar;
import com.warkiz.widget.OnSeekChangeListener;
import com.warkiz.widget.SeekParams;

public class CompressResolutionIconListener implements OnSeekChangeListener {
    public final CompressQualityDialog dialog;

    public CompressResolutionIconListener(CompressQualityDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onSeeking(SeekParams seekParams) {
        // The default icon shows only while seekParams.thumbPosition is 1. INVISIBLE keeps its space, so the layout
        // stays put.
        if (seekParams.thumbPosition == 1) {
            dialog.qualityDefaultIcon.setVisibility(View.VISIBLE);
        } else {
            dialog.qualityDefaultIcon.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Touch start and stop are ignored; only positions reported to onSeeking change the marker.
     */
    @Override
    public void onStartTrackingTouch(IndicatorSeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(IndicatorSeekBar seekBar) {

    }
}
