/*
 * Handles a tap on an online effect tile. It marks the tile as selected and builds an
 * EffectRegistry.EffectEntry that points at the effect's folder. It then either turns that effect
 * off or applies it on the preview activity. The adapter's listener is cast to OptionSelectBinder,
 * and that binder's activity field holds the preview state this code reads and changes. A tap on
 * the effect already stored in activity.onlineEffect (matched by name) removes it. A tap on any
 * other effect applies the entry, hides the filter panel and clears the selection in the other
 * effect adapters, so one tile shows as chosen.
 */
package app.effect;

import analytics.Analytics;

import android.view.View;

import java.io.File;

import app.download.EffectPaths;
import app.download.EffectRegistry;
import app.preview.listener.OptionSelectBinder;
import app.music.BroadcastHelper;
import com.camera.function.main.ui.CameraApplication;
import com.brarivel.quickvideo.ralvevel.R;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

public class EffectItemClickListener implements View.OnClickListener {

    public final OnlineEffectAdapter adapter;
    public final int position;

    public EffectItemClickListener(OnlineEffectAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        // The selection is set and redrawn before the listener check, so the tile highlights even
        // when no listener is attached.
        adapter.selectedIndex = position;
        adapter.notifyDataSetChanged();
        // The folder path is the online effect directory, a separator, then the list entry. For
        // example, the entry "scenes_4" gives the online effect directory followed by "/scenes_4".
        String absolutePath =
                EffectPaths.getOnlineEffectDir()
                        + File.separator
                        + adapter.effects.get(position);
        String effectName;
        // effectName is assigned inside the argument list, so it holds the same string as the
        // entry's name and can be compared against the current effect below.
        EffectRegistry.EffectEntry entry = new EffectRegistry.EffectEntry(
                effectName = adapter.effects.get(position),
                3,
                absolutePath,
                adapter.effects.get(position),
                "effect"
        );
        if (adapter.listener != null) {
            // The cast throws ClassCastException if the listener is any EffectSelectListener other
            // than an OptionSelectBinder.
            OptionSelectBinder binder = (OptionSelectBinder) adapter.listener;
            EffectRegistry.EffectEntry currentEntry =
                    binder.activity.onlineEffect;
            // A matching name means the user tapped the active effect again, so the tap acts as a
            // toggle that removes it instead of applying it a second time.
            if (currentEntry != null && currentEntry.name.equals(effectName)) {
                binder.activity.resetStickerState();
                binder.activity.captureButton.setVisibility(View.INVISIBLE);
                binder.activity.stickerPanel.setVisibility(View.INVISIBLE);
                // The bar of clear buttons stays visible only while a filter or beauty is still active.
                if (binder.activity.filterApplied || binder.activity.beautyOn) {
                    binder.activity.stickerPanel.setVisibility(View.VISIBLE);
                }
            } else {
                Analytics.logEvent(
                        binder.activity,
                        "main_click_download_effect_para",
                        entry.name);
                binder.activity.isDeleteMode = true;
                binder.activity.cancelDelayedAction();
                binder.activity.captureButton.setVisibility(View.VISIBLE);
                binder.activity.filterPanelFrame.setVisibility(View.INVISIBLE);
                binder.activity.applyOnlineEffect(entry);
                binder.activity.stickerPanel.setVisibility(
                        View.VISIBLE);
                binder.activity.updateHdrState();
                binder.activity.disableTiltShift();
                binder.activity.stickerButton.setImageResource(R.drawable.selector_sticker_slt);
                // activity.onlineEffectAdapter is not cleared in this list, so the highlight set
                // at the top of onClick stays in place.
                binder.activity.effectAdapter.clearSelection();
                binder.activity.onlineStickerAdapter.clearSelection();
                binder.activity.glassesAdapter.clearSelection();
                binder.activity.sceneEffectAdapter.clearSelection();
                binder.activity.frameAdapter.clearSelection();
                binder.activity.newEffectAdapter.clearSelection();
                binder.activity.summerEffectAdapter.clearSelection();
                binder.activity.resetBeautyLevels();
                // Names containing "scenes" or "frame" switch to the full-screen size "fs". Both
                // branches set the size and the ratio icon and broadcast "update_fs_btn_state".
                // The collage branch also hides the auto collage button and calls restoreShutter.
                if (entry.name.contains("scenes")
                        || entry.name.contains("frame")) {
                    CameraApplication.adsEnabled = true;
                    if (binder.activity.collageVisible) {
                        binder.activity.applyVideoSize("fs", 0);
                        binder.activity.ratioButton.setImageResource(R.drawable.ic_ratio_fs);
                        BroadcastHelper.sendBroadcastAction("update_fs_btn_state", LocalBroadcastManager.getInstance(binder.activity));
                        binder.activity.autoCollageButton.setVisibility(View.INVISIBLE);
                        binder.activity.restoreShutter();
                    } else {
                        binder.activity.applyVideoSize("fs", 0);
                        binder.activity.ratioButton.setImageResource(R.drawable.ic_ratio_fs);
                        BroadcastHelper.sendBroadcastAction("update_fs_btn_state", LocalBroadcastManager.getInstance(binder.activity));
                    }
                }
            }
        }
    }
}
