package sticker;

import android.view.View;

import com.warkiz.widget.OnSeekChangeListener;
import com.warkiz.widget.IndicatorSeekBar;
import com.warkiz.widget.SeekParams;

public class TrimBitrateIconListener implements OnSeekChangeListener {

  public final TrimQualityDialog dialog;

  public TrimBitrateIconListener(TrimQualityDialog dialog22) {
    this.dialog = dialog22;
  }

  @Override public void onSeeking(SeekParams p1) {
    if (p1.thumbPosition == 1) {
      // Same rule as the resolution bar: shown at 1, otherwise INVISIBLE so nothing shifts.
      dialog.bitrateDefault.setVisibility(View.VISIBLE);
    } else {
      dialog.bitrateDefault.setVisibility(View.INVISIBLE);
    }
  }

  @Override public void onStartTrackingTouch(IndicatorSeekBar p1) {

  }

  @Override public void onStopTrackingTouch(IndicatorSeekBar p1) {

  }
}
