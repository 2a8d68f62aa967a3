/*
 * Stand-in for the device's EGL window surfaces, part of the host, not of the app. Robolectric's
 * ShadowEGL14 gives every surface the same handle and forgets what it draws into; this gives each
 * window surface its own and, on each swap, hands the frame to what the surface was made over (an
 * encoder's input surface encodes it at the time DeviceEglExt was given; see DeviceMediaCodec).
 * Registered for every test run in src/test/resources/robolectric.properties.
 */
package host;

import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLDisplay;
import android.opengl.EGLSurface;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowEGL14;
import org.robolectric.util.ReflectionHelpers;

@Implements(EGL14.class)
public class DeviceEgl extends ShadowEGL14 {
    private static final AtomicLong handles = new AtomicLong(1000);
    private static final Map<EGLSurface, Object> windows = new ConcurrentHashMap<>();
    /** The presentation time (ns) of each surface's next frame. */
    static final Map<EGLSurface, Long> presentationTimes = new ConcurrentHashMap<>();

    @Implementation
    protected static EGLSurface eglCreateWindowSurface(EGLDisplay display, EGLConfig config, Object window,
                                                       int[] attributes, int offset) {
        EGLSurface surface = ReflectionHelpers.callConstructor(EGLSurface.class,
                ReflectionHelpers.ClassParameter.from(long.class, handles.incrementAndGet()));
        if (window != null) windows.put(surface, window);
        return surface;
    }

    @Implementation
    protected static boolean eglSwapBuffers(EGLDisplay display, EGLSurface surface) {
        Object window = windows.get(surface);
        if (window != null) {
            Long time = presentationTimes.get(surface);
            DeviceMediaCodec.frameDrawn(window, time == null ? System.nanoTime() / 1000 : time / 1000);
        }
        return true;
    }

    @Implementation
    protected static boolean eglDestroySurface(EGLDisplay display, EGLSurface surface) {
        windows.remove(surface);
        presentationTimes.remove(surface);
        return true;
    }
}
