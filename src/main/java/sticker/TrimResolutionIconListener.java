package sticker;

import android.view.View;

import app.seekbar.e_2;
import com.warkiz.widget.IndicatorSeekBar;
import p2.h_2;

public class TrimResolutionIconListener implements e_2 {

  public final TrimQualityDialog dialog;

  public TrimResolutionIconListener(TrimQualityDialog dialog22) {
    this.dialog = dialog22;
  }

  @Override public void a(h_2 p1) {
    if (p1.a == 1) {
      // INVISIBLE rather than GONE keeps the icon's space, so the bar layout does not shift.
      dialog.resolutionDefault.setVisibility(View.VISIBLE);
    } else {
      dialog.resolutionDefault.setVisibility(View.INVISIBLE);
    }
  }

  @Override public void b(IndicatorSeekBar p1) {

  }

  @Override public void c(IndicatorSeekBar p1) {

  }
}
