/*
 * Selects the facelift tab of the beauty panel. It leaves faceliftOn as the only true tab flag,
 * redraws the buttons, shows pager page 2 and logs the click.
 */
package app.preview.listener;

import android.view.View;

import com.camera.function.main.ui.CameraPreviewActivity;

import analytics.Analytics;

public class FaceliftClickListener implements View.OnClickListener {

    public final CameraPreviewActivity activity;

    public FaceliftClickListener(CameraPreviewActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onClick(View v) {
        // A click on the already active facelift tab returns without changes or logging.
        if (!activity.faceliftOn) {
            activity.beautySelected = false; activity.isMuted = false; activity.faceliftOn = true; activity.bigEyesOn = false;
            activity.updateBeautyButtons();
            activity.beautyPager.setCurrentItem(2);
            Analytics.logEvent(activity, "beauty_click_facelift");
        }
    }
}
