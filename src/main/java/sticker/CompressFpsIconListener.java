package sticker;

import android.view.View;

import app.seekbar.e_2;
import com.warkiz.widget.IndicatorSeekBar;
import p2.h_2;

public class CompressFpsIconListener implements e_2 {
    public final CompressQualityDialog dialog22;

    public CompressFpsIconListener(CompressQualityDialog dialog22) {
        this.dialog22 = dialog22;
    }

    @Override
    public void a(h_2 p1) {
        // Checks 2 rather than the 1 the other two listeners use. Hiding uses INVISIBLE so the
        // layout holds.
        if (p1.a == 2) {
            dialog22.fpsDefaultIcon.setVisibility(View.VISIBLE);
        } else {
            dialog22.fpsDefaultIcon.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void b(IndicatorSeekBar p1) {

    }

    @Override
    public void c(IndicatorSeekBar p1) {

    }
}
