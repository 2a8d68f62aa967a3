/*
 * When run with a non-null encoder, connects the encoder's render handler to the camera renderer's
 * GL state, then makes the encoder the renderer's frame renderer. It reads the EGL context current
 * on the calling thread, so it must run on the thread that owns the renderer's context. The
 * context, the texture id and the encoder's input surface are written into the handler under its
 * lock, and this thread then waits on that lock until notified.
 */
package app.camera.capture;

import android.graphics.SurfaceTexture;
import android.opengl.EGL14;
import android.opengl.EGLContext;
import android.view.Surface;
import android.view.SurfaceHolder;

import java.util.Objects;

import app.video.encoder.RenderHandler;
import app.video.encoder.VideoEncoder;
import app.widget.EffectContainerView;

public class SurfaceSetupTask implements Runnable {
    public final CameraRenderer renderer;
    public final VideoEncoder encoder;

    public SurfaceSetupTask(CameraRenderer renderer, VideoEncoder encoder) {
        this.renderer = renderer;
        this.encoder = encoder;
    }

    @Override
    public void run() {
        if(this.encoder != null) {
            this.encoder.recorderHandler.callback = (new EffectContainerView(this.renderer.context));
            Objects.requireNonNull(this.renderer);
            EGLContext context = EGL14.eglGetCurrentContext();
            // The value handed over as the texture id is read from the camera input texture's
            // priority field.
            int textureId = this.renderer.cameraInput.texture.priority;
            RenderHandler handler = this.encoder.recorderHandler;
            Surface surface = this.encoder.inputSurface;
            Objects.requireNonNull(handler);
            // A non-null Surface passes the first test, so only a null inputSurface reaches the
            // exception.
            if(!(surface instanceof Surface) && !((Object) surface instanceof SurfaceTexture)
                    && !(surface instanceof SurfaceHolder)) {
                throw new RuntimeException("unsupported window type:" + surface);
            }
            // pass the shared context to the render thread and wait until it has picked it up
            synchronized (handler.lock) {
                // A released handler skips the handoff and the wait, but the encoder is still
                // assigned below.
                if(!handler.released) {
                    handler.sharedContext = context;
                    handler.textureId = textureId;
                    handler.surfaceTexture = surface;
                    handler.recordable = true;
                    handler.needsSetup = true;
                    handler.lock.notifyAll();
                    try {
                        // wait releases the lock so another thread can take it, and returns once
                        // notified; an interrupt ends the wait silently.
                        handler.lock.wait();
                    } catch (InterruptedException e) {
                        ;
                    }
                }
            }
            this.renderer.frameRenderer = encoder;
        }

    }
}
