/*
 * Cycles the activity's burstCount through 0, 1, 2, 3 and back to 0 on each click. Each step logs
 * an analytics event and gives the collage button the icon for the new value. Then it clears the
 * captured collage bitmaps and updates the indicator from collageMode.
 */
package app.preview.listener;

import android.view.View;

import com.camera.function.main.ui.CameraPreviewActivity;
import com.brarivel.quickvideo.ralvevel.R;

import analytics.Analytics;

public class CollageModeClickListener implements View.OnClickListener {

    public final CameraPreviewActivity activity;

    public CollageModeClickListener(CameraPreviewActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onClick(View v) {
        // The else-if chain makes one step per click even though each branch writes a value a
        // later branch tests. For example, 2 becomes 3 and not 0, and 0 becomes 1.
        if (activity.burstCount == 2) {
            Analytics.logEvent(activity, "collage_click_2s");
            activity.burstCount = 3;
            activity.autoCollageButton.setImageResource(R.drawable.new_ic_auto_collage_2s);
        } else if (activity.burstCount == 3) {
            Analytics.logEvent(activity, "collage_click_manual");
            activity.burstCount = 0;
            activity.autoCollageButton.setImageResource(R.drawable.new_ic_auto_collage_manual);

        } else if (activity.burstCount == 0) {
            Analytics.logEvent(activity, "collage_click_125ms");
            activity.burstCount = 1;
            activity.autoCollageButton.setImageResource(R.drawable.ic_auto_collage_125ms);

        } else if (activity.burstCount == 1) {
            Analytics.logEvent(activity, "collage_click_500ms");
            activity.burstCount = 2;
            activity.autoCollageButton.setImageResource(R.drawable.new_ic_auto_collage_500ms);
        }

        // This reset runs after every click, including when burstCount is outside 0 to 3 and no
        // branch matched, so the collage restarts empty under the new setting.
        CollageCapture collage = activity.collageCapture;
        collage.clearBitmaps();
        collage.indicatorView.setCollageFlag(collage.collageMode);
    }
}
