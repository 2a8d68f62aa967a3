/*
 * Switches into video mode on a long press: it sets the static isVideoMode, restarts the preview
 * and refreshes cameraConfig. It then scales the progress bar to 1.2x over 350 ms and sends
 * message 275 to recordHandler after the same 350 ms. The message is therefore handled once the
 * animation's duration has passed.
 */
package app.preview.listener;

import android.view.View;

import com.camera.function.main.ui.CameraPreviewActivity;

public class ShutterAnimRunnable implements Runnable {

    public final LongPressListener holder;

    public ShutterAnimRunnable(LongPressListener holder) {
        this.holder = holder;
    }

    @Override
    public void run() {
        CameraPreviewActivity.isVideoMode = true;
        holder.activity.cameraPreviewManager.cameraManager.restartPreview();
        holder.activity.cameraConfig.refresh();
        holder.activity.progressBar.setVisibility(View.VISIBLE);
        holder.activity.progressBar.animate()
                .scaleX(1.2f)
                .scaleY(1.2f)
                .setDuration(350)
                .start();
        holder.activity.recordHandler.sendEmptyMessageDelayed(275, 350);
    }
}
