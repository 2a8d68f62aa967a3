package app.video.encoder;

import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLExt;
import android.opengl.EGLSurface;

/**
 * The EGL display and context the recording thread draws with, sharing textures with the
 * preview's context; EglWindowSurface is the encoder's input surface made drawable.
 */
public class EglCore {
    public EGLDisplay eglDisplay = EGL14.EGL_NO_DISPLAY;
    public EGLContext eglContext = EGL14.EGL_NO_CONTEXT;
    public EGLContext defaultContext = EGL14.EGL_NO_CONTEXT;
    public EGLConfig eglConfig;

    public EglCore(EGLContext sharedContext, boolean withDepthBuffer, boolean recordable) {
        eglDisplay = EGL14.eglGetDisplay(EGL14.EGL_DEFAULT_DISPLAY);
        int[] version = new int[2];
        EGL14.eglInitialize(eglDisplay, version, 0, version, 1);
        int[] attributes = {
                EGL14.EGL_RED_SIZE, 8, EGL14.EGL_GREEN_SIZE, 8, EGL14.EGL_BLUE_SIZE, 8, EGL14.EGL_ALPHA_SIZE, 8,
                EGL14.EGL_DEPTH_SIZE, withDepthBuffer ? 16 : 0,
                EGL14.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT,
                recordable ? EGLExt.EGL_RECORDABLE_ANDROID : EGL14.EGL_NONE, recordable ? 1 : EGL14.EGL_NONE,
                EGL14.EGL_NONE};
        EGLConfig[] configs = new EGLConfig[1];
        int[] count = new int[1];
        EGL14.eglChooseConfig(eglDisplay, attributes, 0, configs, 0, 1, count, 0);
        eglConfig = configs[0];
        int[] contextAttributes = {EGL14.EGL_CONTEXT_CLIENT_VERSION, 2, EGL14.EGL_NONE};
        eglContext = EGL14.eglCreateContext(eglDisplay, eglConfig,
                sharedContext != null ? sharedContext : EGL14.EGL_NO_CONTEXT, contextAttributes, 0);
    }

    /** An encoder input surface (or other native window) as an EGL window surface. */
    public static class EglWindowSurface {
        public final EglCore egl;
        public EGLSurface surface = EGL14.EGL_NO_SURFACE;

        public EglWindowSurface(EglCore egl, Object nativeWindow) {
            this.egl = egl;
            int[] attributes = {EGL14.EGL_NONE};
            surface = EGL14.eglCreateWindowSurface(egl.eglDisplay, egl.eglConfig, nativeWindow, attributes, 0);
        }

        public void makeCurrent() {
            EGL14.eglMakeCurrent(egl.eglDisplay, surface, surface, egl.eglContext);
        }

        public boolean swapBuffers() {
            return EGL14.eglSwapBuffers(egl.eglDisplay, surface);
        }
    }
}
