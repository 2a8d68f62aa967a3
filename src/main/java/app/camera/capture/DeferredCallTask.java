/*
 * A Runnable that, when run, asks the holder's renderer to save a screenshot.
 */
package app.camera.capture;

public class DeferredCallTask implements Runnable {

    public final RendererHolder owner;

    public DeferredCallTask(RendererHolder owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        this.owner.renderer.saveScreenshot();
    }
}
