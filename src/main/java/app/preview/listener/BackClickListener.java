/*
 * Handles a back-button click on the camera preview by closing one open overlay per press, and
 * finishes the activity only when nothing is left to close. Closing the collage background or the
 * filter panel also re-shows the bottom bar when pro mode, the food option or the "night_on" value
 * at settingValues index 12 is active. The two outer branches run the same checks and differ only
 * in their last step.
 */
package app.preview.listener;

import android.view.View;

import com.camera.function.main.ui.CameraPreviewActivity;
import com.brarivel.quickvideo.ralvevel.R;

public class BackClickListener implements View.OnClickListener {
    public final CameraPreviewActivity activity;

    @Override
    public void onClick(View v) {
        CameraSettingsFragment settings = (CameraSettingsFragment) activity.getFragmentManager()
                .findFragmentByTag("PREFERENCE_FRAGMENT");
        View collageBg = activity.findViewById(R.id.rl_collage_bg);

        // While a fragment tagged "PREFERENCE_FRAGMENT" is attached, the click does nothing at
        // all, even though collageBg has already been looked up.
        if (settings != null) return;

        // Order of checks: collage background, filter panel, More menu, then the last step. That
        // is closeSettingsPanel when settingsPanelOpen is set, else finishing the activity.
        if (activity.settingsPanelOpen) {
            if (collageBg.getVisibility() == View.VISIBLE) {
                // equals is called on the entry itself, so settingValues must hold a non-null
                // value at index 12.
                if (activity.isProMode() || activity.isFoodEnabled() || activity.settingValues.get(12).equals("night_on")) {
                    activity.bottomBarLayout.setVisibility(View.VISIBLE);
                }
                collageBg.setVisibility(View.GONE);
            } else if (activity.filterPanel.getVisibility() == View.VISIBLE) {
                if (activity.isProMode() || activity.isFoodEnabled() || activity.settingValues.get(12).equals("night_on")) {
                    activity.bottomBarLayout.setVisibility(View.VISIBLE);
                }
                activity.filterPanel.setVisibility(View.GONE);
            } else if (activity.moreButton.isSelected()) {
                activity.hideMoreMenu();
            } else {
                activity.closeSettingsPanel();
            }
        } else if (collageBg.getVisibility() == View.VISIBLE) {
            if (activity.isProMode() || activity.isFoodEnabled() || activity.settingValues.get(12).equals("night_on")) {
                activity.bottomBarLayout.setVisibility(View.VISIBLE);
            }
            collageBg.setVisibility(View.GONE);
        } else if (activity.filterPanel.getVisibility() == View.VISIBLE) {
            if (activity.isProMode() || activity.isFoodEnabled() || activity.settingValues.get(12).equals("night_on")) {
                activity.bottomBarLayout.setVisibility(View.VISIBLE);
            }
            activity.filterPanel.setVisibility(View.GONE);
        } else if (activity.moreButton.isSelected()) {
            activity.hideMoreMenu();
        } else {
            activity.finish();
            // Called right after finish(), so the closing screen plays activity_out and no enter
            // animation is used.
            activity.overridePendingTransition(0, R.anim.activity_out);
        }
    }

    public BackClickListener(CameraPreviewActivity activity) { this.activity = activity; }
}
