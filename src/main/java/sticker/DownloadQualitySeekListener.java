/*
 * Shows the resolution marker of DownloadQualityDialog only while the thumb is on position 1, the
 * 720P tick the dialog starts on.
 */
package sticker;

import android.view.View;

import app.seekbar.SeekBarListener;
import com.warkiz.widget.IndicatorSeekBar;
import com.warkiz.widget.SeekParams;

public class DownloadQualitySeekListener implements SeekBarListener {
    public final DownloadQualityDialog dialog;

    public DownloadQualitySeekListener(DownloadQualityDialog downloadQualityDialog) {
        this.dialog = downloadQualityDialog;
    }

    @Override // app.seekbar.SeekBarListener
    public void onSeeking(SeekParams seekParams) {
        // Positions 0 (640P) and 2 (1080P) set INVISIBLE, so the icon keeps its space. The touch
        // start and stop callbacks are empty.
        if (seekParams.thumbPosition == 1) {
            this.dialog.qualityDefaultIcon.setVisibility(View.VISIBLE);
        } else {
            this.dialog.qualityDefaultIcon.setVisibility(View.INVISIBLE);
        }
    }

    @Override // app.seekbar.SeekBarListener
    public void onStartTrackingTouch(IndicatorSeekBar indicatorSeekBar) {
    }

    @Override // app.seekbar.SeekBarListener
    public void onStopTrackingTouch(IndicatorSeekBar indicatorSeekBar) {
    }
}
