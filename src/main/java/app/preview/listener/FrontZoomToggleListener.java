/*
 * Alternates front camera zoom between setZoom(0) and setZoom(15) on each click, and ignores
 * clicks unless isSoundEnabled is true. The flags frontFocusOn and frontFocusOff work as a pair:
 * frontFocusOn marks the zoom-0 state and frontFocusOff the zoom-15 state. The icon shows the
 * level just entered, and if both flags are false nothing changes.
 */
package app.preview.listener;

import android.view.View;

import com.camera.function.main.ui.CameraPreviewActivity;
import com.brarivel.quickvideo.ralvevel.R;
import app.camera.CameraEngine;

/**
 * Toggles the front camera zoom between the 1x and 2x levels.
 */
public class FrontZoomToggleListener implements View.OnClickListener {
    public final CameraPreviewActivity activity;

    public FrontZoomToggleListener(CameraPreviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        if (CameraPreviewActivity.isSoundEnabled)
        {
            if (activity.frontFocusOn) {
                activity.frontFocusOn = false;
                activity.frontFocusOff = true;
                activity.frontCameraIcon.setImageResource(R.drawable.ic_front_camera_faous_2x);
                CameraEngine cameraManager = activity.cameraPreviewManager.cameraManager;
                // With a null camera engine the zoom call is skipped, but the flags and icon still
                // change, so they can disagree with the actual zoom.
                if (cameraManager != null) cameraManager.setZoom(15);
            } else if (activity.frontFocusOff) {
                activity.frontFocusOn = true;
                activity.frontFocusOff = false;
                activity.frontCameraIcon.setImageResource(R.drawable.ic_front_camera_faous_1x);
                CameraEngine cameraManager = activity.cameraPreviewManager.cameraManager;
                if (cameraManager != null) cameraManager.setZoom(0);
            }
        }
    }
}
