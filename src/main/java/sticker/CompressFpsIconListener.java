package sticker;

import android.view.View;

import com.warkiz.widget.IndicatorSeekBar;
import com.warkiz.widget.OnSeekChangeListener;
import com.warkiz.widget.SeekParams;

public class CompressFpsIconListener implements OnSeekChangeListener {
    public final CompressQualityDialog dialog22;

    public CompressFpsIconListener(CompressQualityDialog dialog22) {
        this.dialog22 = dialog22;
    }

    @Override
    public void onSeeking(SeekParams p1) {
        // Checks 2 rather than the 1 the other two listeners use. Hiding uses INVISIBLE so the
        // layout holds.
        if (p1.thumbPosition == 2) {
            dialog22.fpsDefaultIcon.setVisibility(View.VISIBLE);
        } else {
            dialog22.fpsDefaultIcon.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onStartTrackingTouch(IndicatorSeekBar p1) {

    }

    @Override
    public void onStopTrackingTouch(IndicatorSeekBar p1) {

    }
}
