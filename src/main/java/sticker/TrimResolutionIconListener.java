/*
 * Shows the trim dialog's resolutionDefault marker while the resolution thumb is at position 1,
 * the 720P tick, and hides it at other positions.
 */
package sticker;

import android.view.View;

import com.warkiz.widget.OnSeekChangeListener;
import com.warkiz.widget.IndicatorSeekBar;
import com.warkiz.widget.SeekParams;

public class TrimResolutionIconListener implements OnSeekChangeListener {

  public final TrimQualityDialog dialog;

  public TrimResolutionIconListener(TrimQualityDialog dialog) {
    this.dialog = dialog;
  }

  @Override public void onSeeking(SeekParams seekParams) {
    // INVISIBLE keeps the marker's space, so the 640P, 720P, 1080P row stays aligned.
    if (seekParams.thumbPosition == 1) {
      dialog.resolutionDefault.setVisibility(View.VISIBLE);
    } else {
      dialog.resolutionDefault.setVisibility(View.INVISIBLE);
    }
  }

  @Override public void onStartTrackingTouch(IndicatorSeekBar seekBar) {

  }

  @Override public void onStopTrackingTouch(IndicatorSeekBar seekBar) {

  }
}
