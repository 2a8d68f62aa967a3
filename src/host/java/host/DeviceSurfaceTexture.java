/*
 * Stand-in for the device's SurfaceTexture natives, part of the host, not of the app. On a device a
 * Surface made over a SurfaceTexture feeds that texture; under Robolectric's native graphics the Surface
 * keeps no link to it, only its name, which is the texture's name (the legacy ShadowSurface kept the
 * texture). This keeps the live textures, so that DeviceMediaCodec finds the texture behind a decoder's
 * output surface in either graphics mode. Registered for every test run in src/test/resources/robolectric.properties.
 */
package host;

import android.graphics.SurfaceTexture;
import android.view.Surface;

import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSurfaceTexture;
import org.robolectric.util.ReflectionHelpers;

@Implements(SurfaceTexture.class)
public class DeviceSurfaceTexture extends ShadowSurfaceTexture {
    private static final Map<SurfaceTexture, Boolean> textures = Collections.synchronizedMap(new WeakHashMap<>());

    @Implementation
    protected void nativeInit(boolean isDetached, int texName, boolean singleBufferMode,
                              WeakReference<SurfaceTexture> weakSelf) {
        textures.put(weakSelf.get(), true);
    }

    /** The live texture the surface was made over (a Surface is named after its texture), or null. */
    static SurfaceTexture behind(Surface surface) {
        String name = ReflectionHelpers.getField(surface, "mName");
        synchronized (textures) {
            for (SurfaceTexture texture : textures.keySet()) {
                if (texture.toString().equals(name)) return texture;
            }
        }
        return null;
    }
}
