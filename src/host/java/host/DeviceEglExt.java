/*
 * Stand-in for the device's EGL extension eglPresentationTimeANDROID, part of the host, not of the
 * app (Robolectric has none): it keeps the time given for a surface's next frame for DeviceEgl.
 * Registered for every test run in src/test/resources/robolectric.properties.
 */
package host;

import android.opengl.EGLDisplay;
import android.opengl.EGLExt;
import android.opengl.EGLSurface;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(EGLExt.class)
public class DeviceEglExt {
    @Implementation
    protected static boolean eglPresentationTimeANDROID(EGLDisplay display, EGLSurface surface, long nsecs) {
        DeviceEgl.presentationTimes.put(surface, nsecs);
        return true;
    }
}
