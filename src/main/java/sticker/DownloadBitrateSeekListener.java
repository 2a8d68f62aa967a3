/*
 * Toggles the bitrate marker of DownloadQualityDialog. It is visible only at thumb position 2, the
 * "5" tick the dialog starts on, and invisible but still taking space elsewhere.
 */
package sticker;

import android.view.View;

import app.seekbar.SeekBarListener;
import com.warkiz.widget.IndicatorSeekBar;
import com.warkiz.widget.SeekParams;

public class DownloadBitrateSeekListener implements SeekBarListener {
    public final DownloadQualityDialog dialog;

    public DownloadBitrateSeekListener(DownloadQualityDialog downloadQualityDialog) {
        this.dialog = downloadQualityDialog;
    }

    @Override // app.seekbar.SeekBarListener
    public void onSeeking(SeekParams seekParams) {
        // The touch start and stop callbacks are empty, so only live seeking changes the marker.
        if (seekParams.thumbPosition == 2) {
            this.dialog.bitrateDefaultIcon.setVisibility(View.VISIBLE);
        } else {
            this.dialog.bitrateDefaultIcon.setVisibility(View.INVISIBLE);
        }
    }

    @Override // app.seekbar.SeekBarListener
    public void onStartTrackingTouch(IndicatorSeekBar indicatorSeekBar) {
    }

    @Override // app.seekbar.SeekBarListener
    public void onStopTrackingTouch(IndicatorSeekBar indicatorSeekBar) {
    }
}
