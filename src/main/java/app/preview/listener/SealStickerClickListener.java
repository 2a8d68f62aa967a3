/*
 * Opens the sticker view of the settings panel. It closes the more menu when the record button is
 * selected, hides the collage background and logs the click. It hides the filter list and beauty
 * layout, shows settingsScroll, opens the sticker panel and shows the tab list with the grid
 * hidden. It then loads the tab and adjusts the capture button and filter frame.
 */
package app.preview.listener;

import android.view.View;

import com.camera.function.main.ui.CameraApplication;
import com.camera.function.main.ui.CameraPreviewActivity;

import analytics.Analytics;

public class SealStickerClickListener implements View.OnClickListener {

    public final CameraPreviewActivity activity;

    public SealStickerClickListener(CameraPreviewActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onClick(View v) {
        if (activity.isRecordButtonSelected()) {
            activity.hideMoreMenu();
        }
        activity.hideCollageBackground();
        Analytics.logEvent(activity, "main_click_sealsticker");
        String CHANNEL_ID = CameraApplication.channelId;
        activity.filterListView.setVisibility(View.INVISIBLE);
        activity.settingsScroll.setVisibility(View.VISIBLE);
        activity.beautyLayout.setVisibility(View.INVISIBLE);
        activity.openStickerPanel();
        // These visibilities are set after openStickerPanel, so they hold whatever that call set
        // for the grid and tab list.
        activity.stickerGrid.setVisibility(View.INVISIBLE);
        activity.stickerTabList.setVisibility(View.VISIBLE);
        activity.loadStickerTab();
        // isDeleteMode is checked before filterApplied. In delete mode the capture button is shown
        // again, which FiltersClickListener hides.
        if (activity.isDeleteMode) {
            activity.captureButton.setVisibility(View.VISIBLE);
            activity.filterPanelFrame.setVisibility(View.INVISIBLE);
        } else if (activity.filterApplied) {
            activity.filterPanelFrame.setVisibility(View.INVISIBLE);
        }
    }
}
