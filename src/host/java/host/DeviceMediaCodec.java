/*
 * Stand-in for the device's video encoder input, part of the host, not of the app. Robolectric's
 * ShadowMediaCodec encodes buffers but gives no input surface (createInputSurface answers null); a
 * phone's AVC encoder gives a Surface that GL draws the frames into. This answers with a Surface
 * over a SurfaceTexture (what is drawn into it is not encoded here). Registered for every test run in
 * src/test/resources/robolectric.properties.
 */
package host;

import android.graphics.SurfaceTexture;
import android.media.MediaCodec;
import android.view.Surface;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaCodec;

@Implements(MediaCodec.class)
public class DeviceMediaCodec extends ShadowMediaCodec {

    @Implementation
    protected Surface createInputSurface() {
        return new Surface(new SurfaceTexture(0));
    }
}
