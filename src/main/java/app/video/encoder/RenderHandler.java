/*
 * Runs one background thread that owns an EGL context and window surface and draws frames from a
 * shared texture into that surface. Other threads reach it only through lock: they set needsSetup,
 * add to pendingFrames or set released, then notify. The loop sleeps while there is nothing to do
 * or FilterStage.paused is set, runs setup through initEgl, and draws one queued frame per pass.
 * On release it tears EGL down and exits. create returns only after the thread has started and
 * signalled.
 */
package app.video.encoder;

import android.opengl.EGL14;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLExt;
import android.opengl.EGLSurface;
import android.text.TextUtils;

import app.widget.EffectContainerView;
import filter.GlFilter;

public final class RenderHandler implements Runnable {
	public EGLContext sharedContext;
    public final Object lock = new Object();
    public EglCore.EglWindowSurface eglSurface;
    public RenderCallback callback;
    public EglCore eglCore;
    public Object surfaceTexture;
    public int width, height;
    public boolean released;
    public boolean needsSetup;
    /**
     * Frames that have been signalled but not yet drawn; read and changed only under lock.
     */
    public int pendingFrames;
    public boolean recordable;
    public int frameTime = -1;
    public int textureId;
    public RenderHandler(int width, int height) {
        this.width = width;
        this.height = height;
    }
    /**
     * lock is taken before the thread starts, so the thread's first notifyAll cannot happen before
     * this wait begins, and the call returns only once the thread runs. An interrupt ends the wait
     * early and is ignored.
     */
    public static final RenderHandler create(final String name, int width, int height) {
        final RenderHandler handler = new RenderHandler(width, height);
        synchronized (handler.lock) {
        	final String threadName = TextUtils.isEmpty(name) ? "RenderHandler" : name;
            new Thread(handler, threadName).start();
            try {
                handler.lock.wait();
            } catch (final InterruptedException e) {}
        }
        return handler;
    }

    /**
     * Rebuilds EGL from scratch: it drops any current surface and contexts, then creates a context
     * that shares sharedContext, makes a window surface on surfaceTexture and makes it current. It
     * must run with lock held, because notifyAll needs the monitor. callback must already be an
     * EffectContainerView, because it is cast and its size is set.
     */
    public final void initEgl() {
        if (eglSurface != null) {
            try {
                EGL14.eglMakeCurrent(eglSurface.egl.eglDisplay, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_CONTEXT);
                final EglCore egl = eglSurface.egl;
                final EGLSurface surface = eglSurface.surface;
                if (surface != EGL14.EGL_NO_SURFACE) {
                    try {
                        EGL14.eglMakeCurrent(egl.eglDisplay, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_CONTEXT);
                        EGL14.eglDestroySurface(egl.eglDisplay, surface);
                    } catch (final Exception e) {
                        // ignore
                    }
                }
                eglSurface.surface = EGL14.EGL_NO_SURFACE;
            } catch (final Exception e) {
                // ignore
            }
            eglSurface = null;
        }
        if (callback != null) {
            ((EffectContainerView) callback).destroy();
        }
        if (eglCore != null) {
            final EGLDisplay display = eglCore.eglDisplay;
            if (display != EGL14.EGL_NO_DISPLAY) {
                EGL14.eglDestroyContext(display, eglCore.eglContext);
                eglCore.eglContext = EGL14.EGL_NO_CONTEXT;
                if (eglCore.defaultContext != EGL14.EGL_NO_CONTEXT) {
                    EGL14.eglDestroyContext(eglCore.eglDisplay, eglCore.defaultContext);
                    eglCore.defaultContext = EGL14.EGL_NO_CONTEXT;
                }
                EGL14.eglTerminate(eglCore.eglDisplay);
                // Detaches EGL state from this thread before the new context is created.
                EGL14.eglReleaseThread();
            }
            eglCore.eglDisplay = EGL14.EGL_NO_DISPLAY;
            eglCore.eglContext = EGL14.EGL_NO_CONTEXT;
            eglCore = null;
        }
        eglCore = new EglCore(sharedContext, false, recordable);
        final EglCore.EglWindowSurface windowSurface = new EglCore.EglWindowSurface(eglCore, surfaceTexture);
        windowSurface.makeCurrent();
        eglSurface = windowSurface;
        eglSurface.makeCurrent();
        final GlFilter filter = (EffectContainerView) callback;
        filter.width = width;
        filter.height = height;
        // surfaceTexture is used up here, so a new one must be assigned before a later setup.
        surfaceTexture = null;
        // Wakes any thread waiting on lock for the surface to exist.
        lock.notifyAll();    // 建立surface之後通知解除待機
    }
    @Override
	public final void run() {
        // Resetting the state under lock and notifying ends the wait in create.
        synchronized (lock) {
            released = false;
            needsSetup = false;
            pendingFrames = 0;
            lock.notifyAll();
        }
        // Setup requests are handled here; each queued frame draws the shared texture into the
        // encoder's surface and swaps it with the frame's time. A release ends the thread.
        for ( ; ; ) {
            final boolean draw;
            synchronized (lock) {
                // Teardown runs before the notify, so a thread waiting on release resumes only
                // after EGL is gone.
                if (released) {
                    if (eglSurface != null) {
                        ((EffectContainerView) callback).destroy();
                        EGL14.eglMakeCurrent(eglCore.eglDisplay, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_CONTEXT);
                        EGL14.eglDestroySurface(eglCore.eglDisplay, eglSurface.surface);
                        EGL14.eglDestroyContext(eglCore.eglDisplay, eglCore.eglContext);
                        EGL14.eglReleaseThread();
                        eglSurface = null;
                        eglCore = null;
                    }
                    lock.notifyAll();
                    return;
                }
                // After a wake-up the loop starts over, so a release is seen before any further
                // setup or draw.
                if (FilterStage.paused || (!needsSetup && pendingFrames == 0)) {
                    try {
                        lock.wait();
                    } catch (final InterruptedException e) {}
                    continue;
                }
                if (needsSetup) {
                    needsSetup = false;
                    initEgl();
                    ((EffectContainerView) callback).init();
                }
                // A queued frame is counted off even when there is no surface, so frames signalled
                // before setup are dropped rather than held.
                draw = pendingFrames > 0 && eglSurface != null;
                if (pendingFrames > 0) {
                    pendingFrames--;
                }
            }
            // Drawing happens outside lock, so threads signalling frames are not blocked while the
            // frame is rendered.
            if (draw) {
                ((EffectContainerView) callback).draw(textureId);
                // Stamps the frame with the monotonic clock, in nanoseconds, at the time it is
                // drawn.
                EGLExt.eglPresentationTimeANDROID(eglSurface.egl.eglDisplay, eglSurface.surface, System.nanoTime());
                eglSurface.swapBuffers();
            }
        }
    }

    /**
     * An empty type; the code casts callback to EffectContainerView to use it.
     */
    public interface RenderCallback {
    }
}
