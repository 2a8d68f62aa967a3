/*
 * Shows or hides the activity's filter panel on each click. When the panel is visible it is
 * hidden, and the bottom bar is shown again if pro, food or night mode is active. Otherwise the
 * more menu and the settings panel are closed first, the bottom bar is hidden in those same modes,
 * the panel is shown, and recording options are refreshed.
 */
package app.preview.listener;

import android.view.View;
import android.widget.LinearLayout;

import com.camera.function.main.ui.CameraPreviewActivity;

/**
 * Handles bottom panel toggle button click to show/hide filter panel.
 */
public class BottomPanelToggleListener implements View.OnClickListener {
    /**
     * The preview activity whose panels and mode flags this listener reads and changes; the
     * listener keeps no state of its own.
     */
    public final CameraPreviewActivity activity;

    public BottomPanelToggleListener(CameraPreviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        LinearLayout linearLayout = activity.filterPanel;
        // A null panel counts as hidden, so the show path runs; the null check further down then
        // skips the actual visibility change.
        if (linearLayout != null && linearLayout.getVisibility() == View.VISIBLE) {
            if (activity.isProMode() || activity.isFoodEnabled() || activity.settingValues.get(12).equals("night_on")) {
                activity.bottomBarLayout.setVisibility(View.VISIBLE);
            }
            activity.filterPanel.setVisibility(View.GONE);
            return;
        }
        if (activity.isRecordButtonSelected()) {
            activity.hideMoreMenu();
        }
        if (activity.settingsPanelOpen) {
            activity.closeSettingsPanel();
        }
        // This is the same three-way mode test as in the hide branch, so the bar hidden here is
        // the one restored when the panel closes.
        if (activity.isProMode() || activity.isFoodEnabled() || activity.settingValues.get(12).equals("night_on")) {
            activity.bottomBarLayout.setVisibility(View.GONE);
        }
        LinearLayout filterPanel = activity.filterPanel;
        if (filterPanel != null) {
            filterPanel.setVisibility(View.VISIBLE);
        }
        activity.updateRecordingOptions();

    }
}
