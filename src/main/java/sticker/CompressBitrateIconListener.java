/*
 * Updates the compress dialog's bitrate default marker as the bitrate seek bar moves. It writes
 * straight to the shared CompressQualityDialog's bitrateDefaultIcon, so that field has to be
 * assigned before any seeking event arrives.
 */
package sticker;

import android.view.View;

import com.warkiz.widget.IndicatorSeekBar;
import com.warkiz.widget.OnSeekChangeListener;
import com.warkiz.widget.SeekParams;

public class CompressBitrateIconListener implements OnSeekChangeListener {
    public final CompressQualityDialog dialog;

    public CompressBitrateIconListener(CompressQualityDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onSeeking(SeekParams seekParams) {
        // Shown only when seekParams.thumbPosition is 1. INVISIBLE, not GONE, lets surrounding views keep their place.
        if (seekParams.thumbPosition == 1) {
            dialog.bitrateDefaultIcon.setVisibility(View.VISIBLE);
        } else {
            dialog.bitrateDefaultIcon.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Touch start and stop need nothing, because the marker follows each position reported to
     * onSeeking.
     */
    @Override
    public void onStartTrackingTouch(IndicatorSeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(IndicatorSeekBar seekBar) {

    }
}
