package sticker;

import android.view.View;

import com.warkiz.widget.OnSeekChangeListener;
import com.warkiz.widget.IndicatorSeekBar;
import com.warkiz.widget.SeekParams;

public class TrimFpsIconListener implements OnSeekChangeListener {

  public final TrimQualityDialog dialog;

  public TrimFpsIconListener(TrimQualityDialog dialog22) {
    this.dialog = dialog22;
  }

  @Override public void onSeeking(SeekParams p1) {
    // The fps marker tests for 2, not 1, unlike the resolution and bitrate listeners.
    if (p1.thumbPosition == 2) {
      dialog.fpsDefault.setVisibility(View.VISIBLE);
    } else {
      dialog.fpsDefault.setVisibility(View.INVISIBLE);
    }
  }

  @Override public void onStartTrackingTouch(IndicatorSeekBar p1) {

  }

  @Override public void onStopTrackingTouch(IndicatorSeekBar p1) {

  }
}
