/*
 * Shows the compress dialog's fps default marker only while the fps seek bar thumb sits at
 * position 2, toggling the shared dialog's fpsDefaultIcon on each seeking event.
 */
package sticker;

import android.view.View;

import com.warkiz.widget.IndicatorSeekBar;
import com.warkiz.widget.OnSeekChangeListener;
import com.warkiz.widget.SeekParams;

public class CompressFpsIconListener implements OnSeekChangeListener {
    public final CompressQualityDialog dialog;

    public CompressFpsIconListener(CompressQualityDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onSeeking(SeekParams seekParams) {
        // Step 2 is the one CompressStartClickListener maps to 30 fps; INVISIBLE keeps the
        // marker's space.
        if (seekParams.thumbPosition == 2) {
            dialog.fpsDefaultIcon.setVisibility(View.VISIBLE);
        } else {
            dialog.fpsDefaultIcon.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onStartTrackingTouch(IndicatorSeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(IndicatorSeekBar seekBar) {

    }
}
