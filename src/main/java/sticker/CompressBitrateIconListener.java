package sticker;

import android.view.View;

import com.warkiz.widget.IndicatorSeekBar;
import com.warkiz.widget.OnSeekChangeListener;
import com.warkiz.widget.SeekParams;

public class CompressBitrateIconListener implements OnSeekChangeListener {
    public final CompressQualityDialog dialog22;

    public CompressBitrateIconListener(CompressQualityDialog dialog22) {
        this.dialog22 = dialog22;
    }

    @Override
    public void onSeeking(SeekParams p1) {
        // Shown only when p1.thumbPosition is 1. INVISIBLE, not GONE, lets surrounding views keep their place.
        if (p1.thumbPosition == 1) {
            dialog22.bitrateDefaultIcon.setVisibility(View.VISIBLE);
        } else {
            dialog22.bitrateDefaultIcon.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onStartTrackingTouch(IndicatorSeekBar p1) {

    }

    @Override
    public void onStopTrackingTouch(IndicatorSeekBar p1) {

    }
}
