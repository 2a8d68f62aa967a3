/*
 * Shows the trim dialog's bitrateDefault marker while the bitrate thumb is at position 1 and hides
 * it elsewhere.
 */
package sticker;

import android.view.View;

import com.warkiz.widget.OnSeekChangeListener;
import com.warkiz.widget.IndicatorSeekBar;
import com.warkiz.widget.SeekParams;

public class TrimBitrateIconListener implements OnSeekChangeListener {

  public final TrimQualityDialog dialog;

  public TrimBitrateIconListener(TrimQualityDialog dialog) {
    this.dialog = dialog;
  }

  @Override public void onSeeking(SeekParams seekParams) {
    // INVISIBLE rather than GONE keeps the marker's space, so the row layout does not shift.
    if (seekParams.thumbPosition == 1) {
      dialog.bitrateDefault.setVisibility(View.VISIBLE);
    } else {
      dialog.bitrateDefault.setVisibility(View.INVISIBLE);
    }
  }

  @Override public void onStartTrackingTouch(IndicatorSeekBar seekBar) {

  }

  @Override public void onStopTrackingTouch(IndicatorSeekBar seekBar) {

  }
}
