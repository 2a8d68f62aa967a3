/*
 * Reacts to a pick in the glasses effect list. Picking the effect already active (matched by name
 * against activity.onlineEffect) clears the sticker state and hides the capture button and effect
 * panel. Any other pick logs the name, applies the entry, clears the selection of the other effect
 * adapters and the beauty levels, and turns ads off. Unlike the frame and scene listeners, it
 * leaves the video size and ratio icon as they are.
 */
package app.preview.listener;

import analytics.Analytics;

import android.view.View;

import app.download.EffectRegistry;
import app.effect.EffectGlassesAdapter;
import com.camera.function.main.ui.CameraApplication;
import com.camera.function.main.ui.CameraPreviewActivity;
import com.brarivel.quickvideo.ralvevel.R;

/**
 * Handles glasses effect selection and application.
 */
public class GlassesEffectSelectListener implements EffectGlassesAdapter.EffectSelectListener {
    public final CameraPreviewActivity activity;

    public GlassesEffectSelectListener(CameraPreviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void applyGlassesEffect(EffectRegistry.EffectEntry entry) {
        // Deselect when the current effect is tapped again
        if (activity.onlineEffect != null && activity.onlineEffect.name.equals(entry.name)) {
            activity.resetStickerState();
            activity.captureButton.setVisibility(View.INVISIBLE);
            activity.effectPanel.setVisibility(View.INVISIBLE);

            // The panel is hidden first and shown again only when a filter or beauty setting still
            // needs it.
            if (activity.filterApplied || activity.beautyOn) {
                activity.effectPanel.setVisibility(View.VISIBLE);
            }
            return;
        }

        // Log event
        Analytics.logEvent(activity, "main_click_glasses_effect_para", entry.name);

        // Apply new effect logic
        activity.isDeleteMode = true;
        // Only one effect kind stays selected: the other adapters, the scene effect and online
        // effect adapters and the beauty levels are all cleared.
        activity.cancelDelayedAction();
        activity.captureButton.setVisibility(View.VISIBLE);
        activity.filterPanelFrame.setVisibility(View.INVISIBLE);
        activity.applyEffect(entry);
        activity.effectPanel.setVisibility(View.VISIBLE);
        activity.updateHdrState();
        activity.disableTiltShift();
        activity.stickerButton.setImageResource(R.drawable.selector_sticker_slt);
        activity.effectAdapter.clearSelection();
        activity.onlineStickerAdapter.clearSelection();
        activity.sceneEffectAdapter.clearSelection();
        // frameAdapter is cleared here, while glassesAdapter, which raised this event, keeps its
        // own selection.
        activity.frameAdapter.clearSelection();
        activity.newEffectAdapter.clearSelection();
        activity.summerEffectAdapter.clearSelection();
        activity.onlineEffectAdapter.clearSelection();
        activity.resetBeautyLevels();
        // A glasses pick sets adsEnabled to false, the opposite of the frame and scene listeners.
        CameraApplication.adsEnabled = false;
    }
}
