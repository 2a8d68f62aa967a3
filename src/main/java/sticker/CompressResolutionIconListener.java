package sticker;

import android.view.View;

import com.warkiz.widget.IndicatorSeekBar;
import com.warkiz.widget.OnSeekChangeListener;
import com.warkiz.widget.SeekParams;

public class CompressResolutionIconListener implements OnSeekChangeListener {
    public final CompressQualityDialog dialog22;

    public CompressResolutionIconListener(CompressQualityDialog dialog22) {
        this.dialog22 = dialog22;
    }

    @Override
    public void onSeeking(SeekParams p1) {
        // The default icon shows only while p1.thumbPosition is 1. INVISIBLE keeps its space, so the layout
        // stays put.
        if (p1.thumbPosition == 1) {
            dialog22.qualityDefaultIcon.setVisibility(View.VISIBLE);
        } else {
            dialog22.qualityDefaultIcon.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onStartTrackingTouch(IndicatorSeekBar p1) {

    }

    @Override
    public void onStopTrackingTouch(IndicatorSeekBar p1) {

    }
}
