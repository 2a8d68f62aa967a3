/*
 * Reacts to a frame picked from the online frame list. Picking the frame already active (matched
 * by name against activity.onlineEffect) clears the sticker state and hides the capture button and
 * effect panel. Any other pick logs the name, applies the entry, clears the selection of the other
 * effect adapters and the beauty levels, and enables ads. It then switches the video size to full
 * screen and announces this through a local broadcast.
 */
package app.preview.listener;

import analytics.Analytics;

import android.view.View;

import app.download.EffectRegistry;
import app.effect.OnlineFrameAdapter;
import app.music.BroadcastHelper;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import com.camera.function.main.ui.CameraApplication;
import com.camera.function.main.ui.CameraPreviewActivity;
import com.brarivel.quickvideo.ralvevel.R;

/**
 * Handles frame effect selection with fullscreen mode handling.
 */
public class FrameEffectSelectListener implements OnlineFrameAdapter.SelectionListener {
    public final CameraPreviewActivity activity;

    public FrameEffectSelectListener(CameraPreviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void applyFrameEffect(EffectRegistry.EffectEntry entry) {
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
        Analytics.logEvent(activity, "main_click_frame_effect_para", entry.name);
        // Only one effect kind stays selected: the other adapters, the scene effect and online
        // effect adapters and the beauty levels are all reset.
        activity.isDeleteMode = true;
        activity.cancelDelayedAction();
        activity.captureButton.setVisibility(View.VISIBLE);

        activity.filterPanelFrame.setVisibility(View.INVISIBLE);
        activity.applyEffect(entry);
        activity.effectPanel.setVisibility(View.VISIBLE);
        activity.updateHdrState();
        activity.disableTiltShift();
        activity.stickerButton.setImageResource(R.drawable.selector_sticker_slt);
        // frameAdapter is not cleared in this list, unlike in the glasses and scene listeners, so
        // the frame list keeps its own highlighted item.
        activity.effectAdapter.clearSelection();
        activity.onlineStickerAdapter.clearSelection();
        activity.glassesAdapter.clearSelection();
        activity.sceneEffectAdapter.clearSelection();
        activity.newEffectAdapter.clearSelection();
        activity.summerEffectAdapter.clearSelection();
        activity.onlineEffectAdapter.clearSelection();
        activity.resetBeautyLevels();

        // A frame pick sets the static adsEnabled flag to true; the glasses listener sets it to
        // false.
        CameraApplication.adsEnabled = true;
        // Both branches apply the fs size with argument 0, set the fs ratio icon and broadcast
        // update_fs_btn_state. Only when the collage view is visible do they also hide the
        // auto-collage button and restore the shutter.
        if (activity.collageVisible) {

            activity.applyVideoSize("fs", 0);
            activity.ratioButton.setImageResource(R.drawable.ic_ratio_fs);

            BroadcastHelper.sendBroadcastAction("update_fs_btn_state", LocalBroadcastManager.getInstance(activity));

            activity.autoCollageButton.setVisibility(View.INVISIBLE);
            activity.restoreShutter();
        } else {
            activity.applyVideoSize("fs", 0);
            activity.ratioButton.setImageResource(R.drawable.ic_ratio_fs);
            BroadcastHelper.sendBroadcastAction("update_fs_btn_state", LocalBroadcastManager.getInstance(activity));
        }

    }
}
