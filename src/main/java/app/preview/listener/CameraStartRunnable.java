/*
 * Resets the renderer held by the activity's ad manager and re-attaches it to the activity's
 * render target, at background thread priority. It does nothing when the ad manager or its
 * renderer is null.
 */
package app.preview.listener;

import android.os.Process;

import com.camera.function.main.ui.CameraPreviewActivity;

import ads.AdManager;
import app.camera.capture.CameraRenderer;

public class CameraStartRunnable implements Runnable {

    public final CameraPreviewActivity activity;

    public CameraStartRunnable(CameraPreviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // setThreadPriority changes the thread that calls run(), so whichever thread runs this
        // keeps the lowered priority afterwards.
        Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
        // Failures while re-attaching the renderer are ignored.
        try {
            AdManager adManager = activity.adManager;
            if (adManager != null) {
                CameraRenderer renderer = adManager.renderer;
                if (renderer != null) {
                    // Each call resets the renderer before attaching it, so attach always starts
                    // from a reset renderer.
                    renderer.reset();
                    renderer.attach(activity.renderTarget);
                }
            }
        } catch (Exception ignored) {
        }
    }
}
