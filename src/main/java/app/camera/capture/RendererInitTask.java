/*
 * When run, asks the holder's renderer to save a screenshot.
 */
package app.camera.capture;

public class RendererInitTask implements Runnable {
    public final RendererHolder holder;

    public RendererInitTask(RendererHolder holder) {
        this.holder = holder;
    }

    @Override
    public void run() {
        this.holder.renderer.saveScreenshot();
    }
}
