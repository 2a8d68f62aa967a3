/*
 * Grabs one camera frame through the renderer and, unless the collage's timer task has been
 * cleared by a stop, flashes the overlay on the UI thread and feeds the frame to the collage.
 */
package app.preview.listener;

import android.graphics.Bitmap;

public class CaptureRunnable implements Runnable {
    public final CaptureTask task;

    public CaptureRunnable(CaptureTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        this.task.collage.activity.cameraRenderer.createCaptureBitmap();
        Bitmap bitmap = this.task.collage.activity.cameraRenderer.flipBitmap(
                this.task.collage.activity.cameraRenderer.captureFrame());
        if (this.task.collage.timerTask != null) {
            if (this.task.period > 0L) {
                this.task.collage.activity.runOnUiThread(new RefreshRunnable(this));
            }

            this.task.collage.addBitmap(bitmap);
        }

    }
}
