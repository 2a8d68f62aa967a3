/*
 * Toggles the rl_collage_bg view. A visible view is hidden, and the bottom bar is shown again in
 * pro, food or night mode. A hidden view leads to closing the settings panel and popups, logging
 * the ratio click, and calling updateCollageLayout(false) to present the options.
 */
package app.preview.listener;

import android.view.View;

import analytics.Analytics;
import com.camera.function.main.ui.CameraPreviewActivity;
import com.brarivel.quickvideo.ralvevel.R;

/**
 * Handles ratio selection button click to show/hide collage layout options.
 */
public class RatioClickListener implements View.OnClickListener {
    public final CameraPreviewActivity activity;

    public RatioClickListener(CameraPreviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        View findViewById = activity.findViewById(R.id.rl_collage_bg);
        // The view lookup is not null-checked, so the activity layout must contain rl_collage_bg.
        if (findViewById.getVisibility() == View.VISIBLE) {
            if (activity.isProMode() || activity.isFoodEnabled() || activity.settingValues.get(12).equals("night_on")) {
                activity.bottomBarLayout.setVisibility(View.VISIBLE);
            }
            findViewById.setVisibility(View.GONE);
        } else {
            if (activity.settingsPanelOpen) {
                activity.closeSettingsPanel();
            }
            activity.dismissPopups();
            Analytics.logEvent( activity, "main_click_ratio");
            activity.updateCollageLayout(false);
        }
    }
}
