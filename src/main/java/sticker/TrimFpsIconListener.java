/*
 * Toggles the trim dialog's fpsDefault marker on each seeking event of the fps bar.
 */
package sticker;

import android.view.View;

import com.warkiz.widget.OnSeekChangeListener;
import com.warkiz.widget.IndicatorSeekBar;
import com.warkiz.widget.SeekParams;

public class TrimFpsIconListener implements OnSeekChangeListener {

  public final TrimQualityDialog dialog;

  public TrimFpsIconListener(TrimQualityDialog dialog) {
    this.dialog = dialog;
  }

  @Override public void onSeeking(SeekParams seekParams) {
    // Position 2 is the 30 tick among the 24, 25, 30, 50, 60 labels the dialog sets, and it is
    // also the bar's starting progress.
    if (seekParams.thumbPosition == 2) {
      dialog.fpsDefault.setVisibility(View.VISIBLE);
    } else {
      dialog.fpsDefault.setVisibility(View.INVISIBLE);
    }
  }

  @Override public void onStartTrackingTouch(IndicatorSeekBar seekBar) {

  }

  @Override public void onStopTrackingTouch(IndicatorSeekBar seekBar) {

  }
}
