/*
 * Handles a tap on the switch camera button. It first calls onSwitchCameraClick. Then, unless
 * ClickDebouncer reports a rapid repeat for the button's id, it calls switchCamera(0) when the
 * static isSoundEnabled flag is true.
 */
package app.preview.listener;

import android.view.View;

import com.camera.function.main.ui.CameraPreviewActivity;
import com.brarivel.quickvideo.ralvevel.R;

import app.settings.ClickDebouncer;

public class SwitchCameraClickListener implements View.OnClickListener {

    public final CameraPreviewActivity activity;

    public SwitchCameraClickListener(CameraPreviewActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onClick(View v) {
        // This call runs on every tap, including taps the debouncer then filters out.
        activity.onSwitchCameraClick();
        if (!ClickDebouncer.isRapidRepeat(R.id.ib_switch_camera)) {
            // Any exception from switchCamera is caught here and does not leave the click handler.
            try {
                if (CameraPreviewActivity.isSoundEnabled) {
                    activity.switchCamera(0);
                }
            } catch (Exception unused) {
            }
        }
    }
}
