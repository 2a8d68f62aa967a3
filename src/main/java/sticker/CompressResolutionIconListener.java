package sticker;

import android.view.View;

import app.seekbar.e_2;
import com.warkiz.widget.IndicatorSeekBar;
import p2.h_2;

public class CompressResolutionIconListener implements e_2 {
    public final CompressQualityDialog dialog22;

    public CompressResolutionIconListener(CompressQualityDialog dialog22) {
        this.dialog22 = dialog22;
    }

    @Override
    public void a(h_2 p1) {
        // The default icon shows only while p1.a is 1. INVISIBLE keeps its space, so the layout
        // stays put.
        if (p1.a == 1) {
            dialog22.qualityDefaultIcon.setVisibility(View.VISIBLE);
        } else {
            dialog22.qualityDefaultIcon.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void b(IndicatorSeekBar p1) {

    }

    @Override
    public void c(IndicatorSeekBar p1) {

    }
}
