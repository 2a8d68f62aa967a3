/*
 * Stand-in for the device's video codec surfaces, part of the host, not of the app. Robolectric's
 * ShadowMediaCodec passes buffers through but has no surfaces: createInputSurface answers null and a
 * decoder's rendered output goes nowhere. On a phone an AVC encoder gives a Surface that GL draws the
 * frames into, each swap of that surface becoming one encoded frame of the time GL gave it, and a
 * decoder configured with a Surface tells that surface's SurfaceTexture when it rendered a frame. This
 * does the same (with the GL stand-ins DeviceEgl and DeviceEglExt, and DeviceSurfaceTexture for the texture
 * behind a surface); the pictures themselves are not encoded (GL draws nothing here). Registered for every
 * test run in src/test/resources/robolectric.properties.
 */
package host;

import android.graphics.SurfaceTexture;
import android.media.MediaCodec;
import android.media.MediaCrypto;
import android.view.Surface;

import java.lang.ref.WeakReference;
import java.nio.ByteBuffer;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

import org.robolectric.annotation.ClassName;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.util.ReflectionHelpers;

@Implements(MediaCodec.class)
public class DeviceMediaCodec extends ShadowMediaCodec {
    /** Encoders by the input surface they gave. */
    private static final Map<Surface, MediaCodec> inputSurfaces = Collections.synchronizedMap(new WeakHashMap<>());

    @RealObject
    private MediaCodec codec;
    private SurfaceTexture outputTexture;

    /** A device's decoders take a whole compressed frame per input buffer (Robolectric's take 512 bytes). */
    @Override
    @Implementation
    protected void __constructor__(String name, boolean nameIsType, boolean encoder) {
        if (!encoder) ShadowMediaCodec.addDecoder(name, new CodecConfig(1 << 20, 1 << 20, (in, out) -> out.put(in)));
        super.__constructor__(name, nameIsType, encoder);
    }

    @Implementation
    protected Surface createInputSurface() {
        Surface surface = new Surface(new SurfaceTexture(0));
        inputSurfaces.put(surface, codec);
        return surface;
    }

    @Override
    @Implementation(minSdk = 27)
    protected void native_configure(String[] keys, Object[] values, Surface surface, MediaCrypto crypto,
                                    @ClassName("android.os.IHwBinder") Object descramblerBinder, int flags) {
        super.native_configure(keys, values, surface, crypto, descramblerBinder, flags);
        outputTexture = surface == null ? null : DeviceSurfaceTexture.behind(surface);
    }

    /** A frame rendered to the decoder's output surface reaches that surface's SurfaceTexture. */
    @Override
    @Implementation
    protected void releaseOutputBuffer(int index, boolean render) {
        super.releaseOutputBuffer(index, render);
        if (render && outputTexture != null) {
            ReflectionHelpers.callStaticMethod(SurfaceTexture.class, "postEventFromNative",
                    ReflectionHelpers.ClassParameter.from(WeakReference.class, new WeakReference<>(outputTexture)));
        }
    }

    /** A frame drawn into an encoder's input surface (an EGL swap) comes out of that encoder at timeUs. */
    static void frameDrawn(Object surface, long timeUs) {
        MediaCodec encoder = inputSurfaces.get(surface);
        if (encoder == null) return;
        try {
            int index = encoder.dequeueInputBuffer(0);
            if (index < 0) return;
            ByteBuffer input = encoder.getInputBuffer(index);
            input.clear();
            input.put((byte) 0);
            encoder.queueInputBuffer(index, 0, 1, timeUs, 0);
        } catch (IllegalStateException e) {
            // an encoder already stopped takes no more frames
        }
    }
}
