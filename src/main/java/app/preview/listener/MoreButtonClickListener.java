/*
 * Toggles the more menu: a click while moreButton is selected closes it, otherwise it shows
 * rl_more and marks the button selected. On the first open, tracked by the first_open_more
 * preference, it sets the HDR entry and stores false so that step runs only once. Opening also
 * hides the bottom bar in pro, food or night mode and closes the settings panel. About 100 ms
 * later it rotates the cameraConfig controls.
 */
package app.preview.listener;

import android.preference.PreferenceManager;
import android.view.View;
import android.widget.FrameLayout;

import com.camera.function.main.ui.CameraPreviewActivity;
import com.brarivel.quickvideo.ralvevel.R;

import analytics.Analytics;

public class MoreButtonClickListener implements View.OnClickListener {

    public final CameraPreviewActivity activity;

    public MoreButtonClickListener(CameraPreviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.dismissPopups();
        if (activity.moreButton.isSelected()) {
            activity.hideMoreMenu();
            return;
        }

        // The preference defaults to true, so the block runs until false has been stored; apply()
        // writes asynchronously.
        if (PreferenceManager
                .getDefaultSharedPreferences(activity)
                .getBoolean("first_open_more", true)) {
            // Index 1 of settingValues is the HDR entry: hdr_off when isHighFpsSupported, else
            // hdr_useless.
            if (activity.isHighFpsSupported()) {
                activity.settingValues.set(1, "hdr_off");
            } else {
                activity.settingValues.set(1, "hdr_useless");
            }
            activity.moreMenuAdapter.notifyDataSetChanged();
            PreferenceManager
                    .getDefaultSharedPreferences(activity)
                    .edit()
                    .putBoolean("first_open_more", false)
                    .apply();
        }

        Analytics.logEvent(activity, "main_click_more");
        activity.hideCollageBackground();

        // Index 12 of settingValues is the night-scene entry.
        if (activity.isProMode() || activity.isFoodEnabled()
                || activity.settingValues.get(12).equals("night_on")) {
            activity.bottomBarLayout.setVisibility(View.GONE);
        }

        if (activity.settingsPanelOpen) {
            activity.closeSettingsPanel();
        }

        FrameLayout moreMenuContainer = activity.findViewById(R.id.rl_more);
        moreMenuContainer.setVisibility(View.VISIBLE);

        activity.moreButton.setSelected(true);
        activity.moreButton.setImageResource(R.drawable.ic_more_slt);

        // The rotation runs on the UI thread 100 ms after the menu is made visible. cameraConfig
        // can be null at that point, so it is checked first.
        activity.moreButton.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (activity.cameraConfig != null) {
                    activity.cameraConfig.rotateControls();
                }
            }
        }, 100);
    }
}
