/*
 * Selects the enlarge tab of the beauty panel. It makes bigEyesOn the only true flag of the four
 * tab flags, redraws the buttons, moves the pager to page 3 and logs the click.
 */
package app.preview.listener;

import android.view.View;

import com.camera.function.main.ui.CameraPreviewActivity;

import analytics.Analytics;

public class EnlargeClickListener implements View.OnClickListener {

    public final CameraPreviewActivity activity;

    public EnlargeClickListener(CameraPreviewActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onClick(View v) {
        // Clicking the tab that is already active does nothing, so no event is logged twice.
        if (!activity.bigEyesOn) {
            activity.beautySelected = false; activity.isMuted = false; activity.faceliftOn = false; activity.bigEyesOn = true;
            activity.updateBeautyButtons();
            activity.beautyPager.setCurrentItem(3);
            Analytics.logEvent(activity, "beauty_click_enlarge");
        }
    }
}
