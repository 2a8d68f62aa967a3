/*
 * Reacts to a tap on an effect item. Tapping the effect that is already applied, matched by name
 * against activity.onlineEffect, resets sticker state and leaves the capture button hidden unless
 * a filter or beauty is on. Any other effect is stored in the static entryMode, logged, and
 * applied. Every other effect and sticker adapter's selection is then cleared and beauty levels
 * are reset.
 */
package app.preview.listener;

import analytics.Analytics;

import android.view.View;

import com.camera.function.main.ui.CameraPreviewActivity;
import com.brarivel.quickvideo.ralvevel.R;

import app.download.EffectRegistry;
import app.effect.EffectAdapter2;

public class EffectSelectListener implements EffectAdapter2.EffectItemListener {

    public final CameraPreviewActivity activity;

    public EffectSelectListener(CameraPreviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onEffectSelected(EffectRegistry.EffectEntry effect) {
        // The match is by name only, and a null onlineEffect means nothing is applied, so in that
        // case the tap always takes the apply path.
        if (activity.onlineEffect != null && activity.onlineEffect.name.equals(effect.name)) {
            activity.resetStickerState();
            activity.captureButton.setVisibility(View.INVISIBLE);
            activity.captureButton.setVisibility(View.INVISIBLE);
            // The capture button ends visible only when filterApplied or beautyOn is true.
            if (activity.filterApplied || activity.beautyOn) {
                activity.captureButton.setVisibility(View.VISIBLE);
            }
            return;
        }
        // entryMode is static on CameraPreviewActivity, so the chosen name is shared across
        // instances. It is also the parameter of the analytics event.
        CameraPreviewActivity.entryMode = effect.name;
        Analytics.logEvent(activity, "main_click_new_effect_para", CameraPreviewActivity.entryMode);

        activity.isDeleteMode = true;
        activity.cancelDelayedAction();

        activity.captureButton.setVisibility(View.VISIBLE);
        activity.filterPanelFrame.setVisibility(View.INVISIBLE);
        activity.applyEffect(effect);
        activity.captureButton.setVisibility(View.VISIBLE);
        activity.updateHdrState();
        activity.disableTiltShift();
        activity.stickerButton.setImageResource(R.drawable.selector_sticker_slt);

        // The other adapters' selections are cleared so the newly applied effect is the only item
        // shown as chosen.
        activity.effectAdapter.clearSelection();
        activity.onlineStickerAdapter.clearSelection();
        activity.glassesAdapter.clearSelection();
        activity.sceneEffectAdapter.clearSelection();
        activity.frameAdapter.clearSelection();
        activity.summerEffectAdapter.clearSelection();
        activity.onlineEffectAdapter.clearSelection();
        activity.resetBeautyLevels();
    }
}
