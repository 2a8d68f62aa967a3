package app.camera.capture;

public class RendererInitTask implements Runnable {
    public final CameraRenderer.RendererHolder holder;

    public RendererInitTask(CameraRenderer.RendererHolder holder) {
        this.holder = holder;
    }

    @Override
    public void run() {
        this.holder.renderer.initialize();
    }
}
