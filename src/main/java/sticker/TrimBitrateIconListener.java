package sticker;

import android.view.View;

import app.seekbar.e_2;
import com.warkiz.widget.IndicatorSeekBar;
import p2.h_2;

public class TrimBitrateIconListener implements e_2 {

  public final TrimQualityDialog dialog;

  public TrimBitrateIconListener(TrimQualityDialog dialog22) {
    this.dialog = dialog22;
  }

  @Override public void a(h_2 p1) {
    if (p1.a == 1) {
      // Same rule as the resolution bar: shown at 1, otherwise INVISIBLE so nothing shifts.
      dialog.bitrateDefault.setVisibility(View.VISIBLE);
    } else {
      dialog.bitrateDefault.setVisibility(View.INVISIBLE);
    }
  }

  @Override public void b(IndicatorSeekBar p1) {

  }

  @Override public void c(IndicatorSeekBar p1) {

  }
}
