/*
 * A timer tick that only queues a CaptureRunnable on the camera renderer, so frame grabbing runs
 * on the renderer's queue rather than on the Timer thread.
 */
package app.preview.listener;

import java.util.TimerTask;

public class CaptureTask extends TimerTask {
    public final CollageCapture collage;
    public final long period;

    public CaptureTask(CollageCapture collage,
                       long period) {
        super();
        this.collage = collage;
        this.period = period;
    }

    @Override
    public void run() {
        this.collage.activity.cameraRenderer.queueRunnable(new CaptureRunnable(this));
    }
}
