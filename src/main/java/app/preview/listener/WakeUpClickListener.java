/*
 * Handles the wake-up click. It restarts the camera when both managers exist, hides the sleep tip,
 * drops pending sleepHandler messages with code 0x111, stores the current time in lastActivityTime
 * and logs an event.
 */
package app.preview.listener;

import android.view.View;

import com.camera.function.main.ui.CameraPreviewActivity;

import analytics.Analytics;

public class WakeUpClickListener implements View.OnClickListener {
    public final CameraPreviewActivity activity;

    @Override
    public void onClick(View v) {
        if (activity.cameraPreviewManager != null && activity.cameraPreviewManager.cameraManager != null) {
            activity.cameraPreviewManager.cameraManager.restartCamera();
        }
        String id = String.valueOf(activity.cameraId);
        activity.sleepTip.setVisibility(View.GONE);
        // Only messages with this what code are removed; any others on the handler stay queued.
        activity.sleepHandler.removeMessages(0x111);
        activity.lastActivityTime = System.currentTimeMillis();
        Analytics.logEvent(activity, "main_click_wakeup");
    }

    public WakeUpClickListener(CameraPreviewActivity activity) { this.activity = activity; }
}
