package sticker;

import android.view.View;

import com.warkiz.widget.OnSeekChangeListener;
import com.warkiz.widget.IndicatorSeekBar;
import com.warkiz.widget.SeekParams;

public class TrimResolutionIconListener implements OnSeekChangeListener {

  public final TrimQualityDialog dialog;

  public TrimResolutionIconListener(TrimQualityDialog dialog22) {
    this.dialog = dialog22;
  }

  @Override public void onSeeking(SeekParams p1) {
    if (p1.thumbPosition == 1) {
      // INVISIBLE rather than GONE keeps the icon's space, so the bar layout does not shift.
      dialog.resolutionDefault.setVisibility(View.VISIBLE);
    } else {
      dialog.resolutionDefault.setVisibility(View.INVISIBLE);
    }
  }

  @Override public void onStartTrackingTouch(IndicatorSeekBar p1) {

  }

  @Override public void onStopTrackingTouch(IndicatorSeekBar p1) {

  }
}
