/*
 * Advances rear camera zoom one step per click, and ignores clicks unless isSoundEnabled is true.
 * The flags isFlipped, isHdrCapturing and isLocked act as a one-of-three state: isFlipped marks 1x
 * (zoom 0), isHdrCapturing marks 2x (zoom 15) and isLocked marks 3x (zoom 30). Each click clears
 * the current flag, sets the next one, and updates the icon and zoom; if no flag is set, nothing
 * happens.
 */
package app.preview.listener;

import android.view.View;

import com.camera.function.main.ui.CameraPreviewActivity;
import com.brarivel.quickvideo.ralvevel.R;
import app.camera.CameraEngine;

/**
 * Cycles the rear camera zoom between the 1x, 2x and 3x levels.
 */
public class RearZoomToggleListener implements View.OnClickListener {
    public final CameraPreviewActivity activity;

    public RearZoomToggleListener(CameraPreviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        if (CameraPreviewActivity.isSoundEnabled)
        {
            // Branch order decides the step if more than one flag is true: isFlipped is checked
            // first, then isHdrCapturing, then isLocked.
            if (activity.isFlipped) {
                activity.isFlipped = false;
                activity.isHdrCapturing = true;
                activity.isLocked = false;
                activity.rearCameraIcon.setImageResource(R.drawable.ic_rear_camera_faous_2x);
                CameraEngine cameraManager = activity.cameraPreviewManager.cameraManager;
                // With a null camera engine the zoom call is skipped, but the flags and icon still
                // advance.
                if (cameraManager != null) cameraManager.setZoom(15);
            } else if (activity.isHdrCapturing) {
                activity.isFlipped = false;
                activity.isHdrCapturing = false;
                activity.isLocked = true;
                activity.rearCameraIcon.setImageResource(R.drawable.ic_rear_camera_faous_3x);
                CameraEngine cameraManager = activity.cameraPreviewManager.cameraManager;
                if (cameraManager != null) cameraManager.setZoom(30);
            } else if (activity.isLocked) {
                activity.isFlipped = true;
                activity.isHdrCapturing = false;
                activity.isLocked = false;
                activity.rearCameraIcon.setImageResource(R.drawable.ic_rear_camera_faous_1x);
                CameraEngine cameraManager = activity.cameraPreviewManager.cameraManager;
                if (cameraManager != null) cameraManager.setZoom(0);
            }
        }
    }
}
