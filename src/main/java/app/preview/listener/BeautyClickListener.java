/*
 * Opens the beauty panel from a click. It logs whether the front or rear camera was active, then
 * hides the adjust bars, the More menu, the collage background and the other panel lists. It then
 * shows the beauty layout inside the opened settings panel and refreshes the beauty buttons. On
 * the rear camera it can also apply a one-time automatic beauty setting.
 */
package app.preview.listener;

import android.view.View;

import com.camera.function.main.ui.CameraPreviewActivity;
import com.brarivel.quickvideo.ralvevel.R;

import analytics.Analytics;

public class BeautyClickListener implements View.OnClickListener {
    public final CameraPreviewActivity activity;

    @Override
    public void onClick(View v) {
        if (activity.cameraRenderer.frontCamera) {
            Analytics.logEvent(activity, "main_click_beauty_front");
        } else {
            Analytics.logEvent(activity, "main_click_beauty_rear");
        }

        String id = String.valueOf(activity.cameraId);
        if (activity.isAdjustBarsVisible()) {
            activity.hideAdjustBars();
        }

        if (activity.isRecordButtonSelected()) {
            activity.hideMoreMenu();
        }

        activity.hideCollageBackground();
        // The effect, filter and sticker lists share the panel with the beauty layout, so they are
        // hidden to leave only the beauty controls visible.
        activity.settingsScroll.setVisibility(View.INVISIBLE);
        activity.localEffectList.setVisibility(View.INVISIBLE);
        activity.onlineEffectList.setVisibility(View.INVISIBLE);
        activity.filterListView.setVisibility(View.INVISIBLE);
        activity.stickerGrid.setVisibility(View.INVISIBLE);
        activity.stickerTabList.setVisibility(View.INVISIBLE);
        activity.beautyLayout.setVisibility(View.VISIBLE);
        activity.openSettingsPanel();
        activity.filterPanelFrame.setVisibility(View.INVISIBLE);
        activity.captureButton.setVisibility(View.INVISIBLE);
        activity.findViewById(R.id.sticker_tab_divider).setVisibility(View.GONE);
        activity.findViewById(R.id.effect_top_divider).setVisibility(View.GONE);
        activity.findViewById(R.id.effect_bottom_divider).setVisibility(View.GONE);

        // Runs once per arming: isAutoBeautyEnabled is cleared right after and is set again by
        // PreviewInitTask, and the step is skipped while isDeleteMode marks an applied effect.
        if (!activity.cameraRenderer.frontCamera && activity.isAutoBeautyEnabled && !activity.isDeleteMode) {
            activity.applyBeautyForCamera(10001);
            activity.isAutoBeautyEnabled = false;
        }

        activity.updateBeautyButtons();
    }

    public BeautyClickListener(CameraPreviewActivity activity) { this.activity = activity; }
}
