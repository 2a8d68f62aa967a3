package sticker;

import android.view.View;

import app.seekbar.e_2;
import com.warkiz.widget.IndicatorSeekBar;
import p2.h_2;

public class CompressBitrateIconListener implements e_2 {
    public final CompressQualityDialog dialog22;

    public CompressBitrateIconListener(CompressQualityDialog dialog22) {
        this.dialog22 = dialog22;
    }

    @Override
    public void a(h_2 p1) {
        // Shown only when p1.a is 1. INVISIBLE, not GONE, lets surrounding views keep their place.
        if (p1.a == 1) {
            dialog22.bitrateDefaultIcon.setVisibility(View.VISIBLE);
        } else {
            dialog22.bitrateDefaultIcon.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void b(IndicatorSeekBar p1) {

    }

    @Override
    public void c(IndicatorSeekBar p1) {

    }
}
