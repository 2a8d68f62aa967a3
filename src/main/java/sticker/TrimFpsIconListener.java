package sticker;

import android.view.View;

import app.seekbar.e_2;
import com.warkiz.widget.IndicatorSeekBar;
import p2.h_2;

public class TrimFpsIconListener implements e_2 {

  public final TrimQualityDialog dialog;

  public TrimFpsIconListener(TrimQualityDialog dialog22) {
    this.dialog = dialog22;
  }

  @Override public void a(h_2 p1) {
    // The fps marker tests for 2, not 1, unlike the resolution and bitrate listeners.
    if (p1.a == 2) {
      dialog.fpsDefault.setVisibility(View.VISIBLE);
    } else {
      dialog.fpsDefault.setVisibility(View.INVISIBLE);
    }
  }

  @Override public void b(IndicatorSeekBar p1) {

  }

  @Override public void c(IndicatorSeekBar p1) {

  }
}
