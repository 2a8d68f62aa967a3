/*
 * Handles a tap on an item of the summer effect list. Tapping the effect already applied, matched
 * by name against activity.onlineEffect, resets sticker state and leaves the capture button
 * visible only if a filter or beauty is on. Any other effect is logged under
 * main_click_summer_effect_para and applied. The selections of the other effect, sticker, glasses,
 * scene, frame and online adapters are then cleared and beauty levels reset.
 */
package app.preview.listener;

import analytics.Analytics;

import android.view.View;

import com.camera.function.main.ui.CameraPreviewActivity;
import com.brarivel.quickvideo.ralvevel.R;

import app.download.EffectRegistry;
import app.effect.SummerEffectAdapter;

/**
 * Handles taps on an online effect item. It works like EffectSelectListener but does not set
 * entryMode and clears newEffectAdapter instead of summerEffectAdapter.
 */
public class SummerEffectSelectListener implements SummerEffectAdapter.OnEffectSelectListener {

    public final CameraPreviewActivity activity;

    public SummerEffectSelectListener(CameraPreviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSummerEffectSelected(EffectRegistry.EffectEntry effect) {
        // A null onlineEffect means nothing is applied, so any tap goes to the apply path.
        if (activity.onlineEffect != null && activity.onlineEffect.name.equals(effect.name)) {
            activity.resetStickerState();
            activity.captureButton.setVisibility(View.INVISIBLE);
            activity.captureButton.setVisibility(View.INVISIBLE);
            if (activity.filterApplied || activity.beautyOn) {
                activity.captureButton.setVisibility(View.VISIBLE);
            }
            return;
        }
        Analytics.logEvent(activity, "main_click_summer_effect_para", effect.name);
        // isDeleteMode is set and any delayed action cancelled before applyEffect runs.
        activity.isDeleteMode = true;
        activity.cancelDelayedAction();

        // The capture button is set visible both before and after applyEffect, so it ends visible
        // whatever applyEffect changes.
        activity.captureButton.setVisibility(View.VISIBLE);
        activity.filterPanelFrame.setVisibility(View.INVISIBLE);
        activity.applyEffect(effect);
        activity.captureButton.setVisibility(View.VISIBLE);
        activity.updateHdrState();
        activity.disableTiltShift();
        activity.stickerButton.setImageResource(R.drawable.selector_sticker_slt);
        activity.effectAdapter.clearSelection();
        activity.onlineStickerAdapter.clearSelection();
        activity.glassesAdapter.clearSelection();
        activity.sceneEffectAdapter.clearSelection();
        activity.frameAdapter.clearSelection();
        activity.newEffectAdapter.clearSelection();
        activity.onlineEffectAdapter.clearSelection();
        activity.resetBeautyLevels();
    }
}
