/*
 * Runs on the UI thread to start the activity's fade overlay for a captured frame, discarding any
 * exception it throws.
 */
package app.preview.listener;

public class RefreshRunnable implements Runnable {
    public final CaptureRunnable captureRunnable;

    public RefreshRunnable(CaptureRunnable captureRunnable) {
        this.captureRunnable = captureRunnable;
    }

    @Override
    public void run() {
        try {
            this.captureRunnable.task.collage.activity.startFadeOverlay();
        } catch (Exception ex) {
        }

    }
}
