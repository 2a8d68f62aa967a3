/*
 * Handles a tap on a built-in effect tile, through the adapter's listener cast to
 * PreviewStateListener. A tap on the resource already held in activity.localEffect removes it. A
 * tap on any other EffectRegistry.EffectResource applies it: it logs the resource's index, shows
 * the capture button and sticker panel, resets beauty levels and calls applyLocalEffect. It then
 * clears the selection in the other effect adapters, including onlineEffectAdapter. Unlike the
 * online handler, it sets CameraApplication.adsEnabled to false and does not call clearSelection
 * on activity.effectAdapter.
 */
package app.effect;

import android.view.View;

import app.download.EffectRegistry;
import app.preview.listener.PreviewStateListener;
import com.camera.function.main.ui.CameraApplication;
import com.brarivel.quickvideo.ralvevel.R;
import analytics.Analytics;

public class LocalEffectClickListener implements View.OnClickListener {

    public final EffectAdapter adapter;
    public final int position;

    public LocalEffectClickListener(EffectAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        adapter.selectedPosition = position;
        adapter.notifyDataSetChanged();
        if (adapter.listener != null) {
            EffectRegistry.EffectResource resource = adapter.items.get(position);
            PreviewStateListener previewListener = (PreviewStateListener) adapter.listener;
            EffectRegistry.EffectResource currentResource =
                    previewListener.activity.localEffect;
            // Resources are matched with equals on the whole object, whereas the online handler
            // compares names.
            if (currentResource != null && currentResource.equals(resource)) {
                previewListener.activity.resetStickerState();
                previewListener.activity.captureButton.setVisibility(View.INVISIBLE);
                previewListener.activity.stickerPanel.setVisibility(View.INVISIBLE);
                if (previewListener.activity.filterApplied || previewListener.activity.beautyOn) {
                    previewListener.activity.stickerPanel.setVisibility(View.VISIBLE);
                }
            } else {
                Analytics.logEvent(
                        previewListener.activity,
                        "main_click_local_effect_para",
                        String.valueOf(EffectRegistry.resources.indexOf(resource)));
                previewListener.activity.isDeleteMode = true;
                previewListener.activity.cancelDelayedAction();
                previewListener.activity.captureButton.setVisibility(View.VISIBLE);
                previewListener.activity.filterPanelFrame.setVisibility(View.INVISIBLE);
                previewListener.activity.stickerPanel.setVisibility(
                        View.VISIBLE);
                previewListener.activity.stickerButton.setImageResource(R.drawable.selector_sticker_slt);
                previewListener.activity.updateHdrState();
                previewListener.activity.disableTiltShift();
                // Every resource except the first one in EffectRegistry.resources clears
                // parkedEffect. The first one keeps it.
                if (!resource.equals(EffectRegistry.resources.get(0))) {
                    previewListener.activity.parkedEffect = null;
                }
                previewListener.activity.resetBeautyLevels();
                // applyLocalEffect runs after parkedEffect and the beauty levels have been reset,
                // so it starts from that cleared state.
                previewListener.activity.applyLocalEffect(resource);
                previewListener.activity.onlineStickerAdapter.clearSelection();
                previewListener.activity.glassesAdapter.clearSelection();
                previewListener.activity.sceneEffectAdapter.clearSelection();
                previewListener.activity.frameAdapter.clearSelection();
                previewListener.activity.newEffectAdapter.clearSelection();
                previewListener.activity.summerEffectAdapter.clearSelection();
                previewListener.activity.onlineEffectAdapter.clearSelection();
                CameraApplication.adsEnabled = false;
                // This extra event is logged only for the resource named "10012_2".
                if (resource.name.equals("10012_2")) {
                    Analytics.logEvent(previewListener.activity, "main_click_firststicker");
                }
            }
        }
    }
}
