/*
 * Opens the filter list in the shared settings panel. It first closes the more menu if the record
 * button is selected, hides the collage background and logs the click. It then leaves only the
 * filter list and effect button visible among the panel's views, removes three dividers and opens
 * the panel. Finally it hides the capture button when a filter is applied or delete mode is on.
 */
package app.preview.listener;

import android.view.View;

import com.camera.function.main.ui.CameraApplication;
import com.camera.function.main.ui.CameraPreviewActivity;
import com.brarivel.quickvideo.ralvevel.R;

import analytics.Analytics;

public class FiltersClickListener implements View.OnClickListener {

    public final CameraPreviewActivity activity;

    public FiltersClickListener(CameraPreviewActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onClick(View v) {
        if (activity.isRecordButtonSelected()) {
            activity.hideMoreMenu();
        }
        activity.hideCollageBackground();
        Analytics.logEvent(activity, "main_click_filters");
        String CHANNEL_ID = CameraApplication.channelId;
        // The other lists are set INVISIBLE rather than GONE, so they keep their layout space;
        // only the dividers are removed from layout.
        activity.settingsScroll.setVisibility(View.INVISIBLE);
        activity.localEffectList.setVisibility(View.INVISIBLE);
        activity.onlineEffectList.setVisibility(View.INVISIBLE);
        activity.filterListView.setVisibility(View.VISIBLE);
        activity.stickerGrid.setVisibility(View.INVISIBLE);
        activity.stickerTabList.setVisibility(View.INVISIBLE);
        activity.beautyLayout.setVisibility(View.INVISIBLE);
        activity.effectButton.setVisibility(View.VISIBLE);
        activity.findViewById(R.id.sticker_tab_divider).setVisibility(View.GONE);
        activity.findViewById(R.id.effect_top_divider).setVisibility(View.GONE);
        activity.findViewById(R.id.effect_bottom_divider).setVisibility(View.GONE);
        // Panel contents are set before it opens, so it appears with the filter list already in
        // place.
        activity.openSettingsPanel();
        // filterApplied is checked first, so when both flags are true filterPanelFrame is also
        // shown, not just the capture button hidden.
        if (activity.filterApplied) {
            activity.filterPanelFrame.setVisibility(View.VISIBLE);
            activity.captureButton.setVisibility(View.INVISIBLE);
        } else if (activity.isDeleteMode) {
            activity.captureButton.setVisibility(View.INVISIBLE);
        }
    }
}
