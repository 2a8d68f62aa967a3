/*
 * Selects the skin tab of the beauty panel: on the first click it sets beautySelected, clears the
 * isMuted, faceliftOn and bigEyesOn flags, refreshes the buttons, shows pager page 0 and logs an
 * event.
 */
package app.preview.listener;

import android.view.View;

import com.camera.function.main.ui.CameraPreviewActivity;

import analytics.Analytics;

public class BeautySkinClickListener implements View.OnClickListener {
    public final CameraPreviewActivity activity;

    @Override
    public void onClick(View v) {
        // Further clicks while already selected do nothing, so the event is logged once per
        // selection.
        if (!activity.beautySelected) {
            activity.beautySelected = true;
            activity.isMuted = false;
            activity.faceliftOn = false;
            activity.bigEyesOn = false;
            activity.updateBeautyButtons();
            activity.beautyPager.setCurrentItem(0);
            Analytics.logEvent(activity, "beauty_click_skin");
        }
    }

    public BeautySkinClickListener(CameraPreviewActivity activity) { this.activity = activity; }
}
