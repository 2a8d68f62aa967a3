/*
 * Stand-in for the device's display and GPU behind android.opengl.GLSurfaceView, part of the host,
 * not of the app. Under Robolectric the surface of a SurfaceView is never created and EGL has no
 * driver, so GLSurfaceView's own GL thread never calls its renderer. This shadow gives the view a GL
 * thread of its own: once the view is laid out it calls onSurfaceCreated and onSurfaceChanged with
 * the view's size, then onDrawFrame on each requestRender (or continuously, ~30 per second, in
 * RENDERMODE_CONTINUOUSLY), and runs queueEvent's runnables there, as the device does. The GLES
 * calls the renderer makes draw nothing here. Registered for every test run in
 * src/test/resources/robolectric.properties.
 */
package host;

import android.opengl.GLSurfaceView;

import java.util.ArrayDeque;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowSurfaceView;

@Implements(GLSurfaceView.class)
public class DeviceGLSurfaceView extends ShadowSurfaceView {
    @RealObject
    private GLSurfaceView view;

    private final Object lock = new Object();
    private final ArrayDeque<Runnable> events = new ArrayDeque<>();
    private GLSurfaceView.Renderer renderer;
    private int renderMode = GLSurfaceView.RENDERMODE_CONTINUOUSLY;
    private boolean renderRequested = true;
    private boolean paused;
    private boolean exit;
    private Thread glThread;

    @Implementation
    protected void setRenderer(GLSurfaceView.Renderer renderer) {
        this.renderer = renderer;
        glThread = new Thread(this::guardedRun, "GLThread (device)");
        glThread.setDaemon(true);
        glThread.start();
    }

    @Implementation
    protected void setRenderMode(int renderMode) {
        synchronized (lock) {
            this.renderMode = renderMode;
            lock.notifyAll();
        }
    }

    @Implementation
    protected int getRenderMode() {
        return renderMode;
    }

    @Implementation
    protected void requestRender() {
        synchronized (lock) {
            renderRequested = true;
            lock.notifyAll();
        }
    }

    @Implementation
    protected void queueEvent(Runnable event) {
        synchronized (lock) {
            events.add(event);
            lock.notifyAll();
        }
    }

    @Implementation
    protected void onPause() {
        synchronized (lock) {
            paused = true;
        }
    }

    @Implementation
    protected void onResume() {
        synchronized (lock) {
            paused = false;
            renderRequested = true;
            lock.notifyAll();
        }
    }

    @Implementation
    protected void onDetachedFromWindow() {
        synchronized (lock) {
            exit = true;
            lock.notifyAll();
        }
    }

    /** The GL thread: the surface comes once the view has a size; then events and frames. */
    private void guardedRun() {
        try {
            int width = 0;
            int height = 0;
            boolean created = false;
            long lastDraw = 0;
            while (true) {
                Runnable event = null;
                boolean draw = false;
                synchronized (lock) {
                    while (true) {
                        if (exit) {
                            return;
                        }
                        if (!events.isEmpty()) {
                            event = events.poll();
                            break;
                        }
                        boolean sized = view.getWidth() > 0 && view.getHeight() > 0;
                        if (!paused && sized && (!created || view.getWidth() != width || view.getHeight() != height)) {
                            break;
                        }
                        boolean due = renderMode == GLSurfaceView.RENDERMODE_CONTINUOUSLY && System.currentTimeMillis() - lastDraw >= 33;
                        if (!paused && created && (renderRequested || due)) {
                            renderRequested = false;
                            draw = true;
                            break;
                        }
                        lock.wait(sized ? 33 : 50);
                    }
                }
                if (event != null) {
                    event.run();
                    continue;
                }
                if (!draw) {
                    if (!created) {
                        renderer.onSurfaceCreated(null, null);
                        created = true;
                    }
                    width = view.getWidth();
                    height = view.getHeight();
                    renderer.onSurfaceChanged(null, width, height);
                    continue;
                }
                lastDraw = System.currentTimeMillis();
                renderer.onDrawFrame(null);
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
