/*
 * Selects the tone tab of the beauty panel. It makes isMuted the only true tab flag, redraws the
 * buttons, shows pager page 1 and logs the click.
 */
package app.preview.listener;

import android.view.View;

import com.camera.function.main.ui.CameraPreviewActivity;

import analytics.Analytics;

public class ToneTabClickListener implements View.OnClickListener {

    public final CameraPreviewActivity activity;

    public ToneTabClickListener(CameraPreviewActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onClick(View v) {
        // The isMuted flag marks the tone tab as active. A repeat click on it does nothing.
        if (!activity.isMuted) {
            activity.beautySelected = false; activity.isMuted = true; activity.faceliftOn = false; activity.bigEyesOn = false;
            activity.updateBeautyButtons();
            activity.beautyPager.setCurrentItem(1);
            Analytics.logEvent(activity, "beauty_click_tone");
        }
    }
}
