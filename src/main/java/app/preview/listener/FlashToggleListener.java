/*
 * Handles flash button clicks, and does nothing unless the static isSoundEnabled flag is true. In
 * photo mode with isMirrored unset, it steps through a fixed list of modes, applies a step only
 * when the preview manager reports it supported, and saves the result under preference_flash. With
 * isMirrored set, it records the torch choice as a boolean under preference_open_torch_in_food. In
 * video mode it switches between off and torch without saving anything.
 */
package app.preview.listener;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;

import analytics.Analytics;
import com.camera.function.main.ui.CameraPreviewActivity;
import com.brarivel.quickvideo.ralvevel.R;
import app.camera.CameraEngine;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Cycles the back camera flash mode; in video mode and while isMirrored is set it only toggles the torch.
 */
public class FlashToggleListener implements View.OnClickListener {
    public final CameraPreviewActivity activity;

    public FlashToggleListener(CameraPreviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // Every action is gated on this static flag; when it is false the click is ignored
        // entirely.
        if (CameraPreviewActivity.isSoundEnabled)
        {
            activity.dismissPopups();
            String effects = String.valueOf(activity.cameraId);
            CameraEngine engine = activity.cameraPreviewManager.cameraManager;
            if (!CameraPreviewActivity.isVideoMode) {
                if (!activity.isMirrored) {
                    ArrayList<String> flashModes = new ArrayList<>();
                    flashModes.add("flash_off");
                    flashModes.add("flash_auto");
                    flashModes.add("flash_on");
                    flashModes.add("flash_torch");
                    // indexOf returns -1 for a mode not in the list, and -1 + 1 gives index 0, so
                    // an unknown mode moves to flash_off. For example, flash_on is at index 2, so
                    // next is flash_torch at index 3; flash_torch is at size - 1, so it wraps to
                    // index 0.
                    int indexOfFlash = flashModes.indexOf(activity.flashMode);
                    String next = flashModes.get(indexOfFlash == flashModes.size() - 1 ? 0 : indexOfFlash + 1);
                    // An unsupported candidate is skipped silently: flashMode keeps its old value,
                    // so the next click computes the same candidate again.
                    if (activity.cameraPreviewManager.isFlashModeSupported(next)) {
                        Analytics.logEvent( activity,"main_click_"+next);
                        engine.setFlashMode(next);
                        // The icon map is cast to HashMap and looked up by mode name, so it needs
                        // an int entry for every mode that can pass the support check.
                        activity.flashButton.setImageResource(((HashMap<String, Integer>) activity.getFlashIconMap()).get(next));
                        activity.flashMode = next;
                    }
                    // The preference is written on every photo-mode click, even when flashMode did
                    // not change.
                    PreferenceManager.getDefaultSharedPreferences(activity)
                            .edit()
                            .putString("preference_flash", activity.flashMode).apply();
                } else {
                    // A single editor collects the torch flag from either branch and is applied
                    // once afterwards.
                    SharedPreferences.Editor edit = PreferenceManager.getDefaultSharedPreferences(activity).edit();
                    if (activity.flashMode.equals("flash_off")) {
                        activity.flashMode = "flash_torch";
                        engine.setFlashMode(activity.flashMode);
                        activity.flashButton.setImageResource(R.drawable.ic_food_flash_torch);
                        edit.putBoolean("preference_open_torch_in_food", true);
                    } else {
                        activity.flashMode = "flash_off";
                        engine.setFlashMode(activity.flashMode);
                        activity.flashButton.setImageResource(R.drawable.ic_food_flash_off);
                        edit.putBoolean("preference_open_torch_in_food", false);
                    }
                    edit.apply();
                }
            } else if (activity.flashMode.equals("flash_off")) {
                activity.flashMode = "flash_torch";
                engine.setFlashMode(activity.flashMode);
                activity.flashButton.setImageResource(R.drawable.new_ic_flash_on);
            } else {
                activity.flashMode = "flash_off";
                engine.setFlashMode(activity.flashMode);
                activity.flashButton.setImageResource(R.drawable.ic_flash_off);
            }
        }
    }
}
