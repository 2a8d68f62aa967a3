/*
 * Stand-in for the device's GL ES 2 limits, part of the host, not of the app. Robolectric's
 * ShadowGLES20 draws nothing and answers every glGetIntegerv with 0, so code that checks the
 * largest texture or render buffer the GPU takes finds none; a phone answers 4096 and up. This
 * answers 4096 for both (GL_MAX_TEXTURE_SIZE, GL_MAX_RENDERBUFFER_SIZE) and 0 for the rest, as
 * before. Registered for every test run in src/test/resources/robolectric.properties.
 */
package host;

import android.opengl.GLES20;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowGLES20;

@Implements(GLES20.class)
public class DeviceGles extends ShadowGLES20 {
    @Implementation
    protected static void glGetIntegerv(int name, int[] params, int offset) {
        params[offset] = name == GLES20.GL_MAX_TEXTURE_SIZE || name == GLES20.GL_MAX_RENDERBUFFER_SIZE ? 4096 : 0;
    }
}
