package i5;

import android.content.Context;
import android.view.OrientationEventListener;

/**
 * Follows the device orientation for the face effects while enabled; the face source is the
 * rotation (0-3) faces are found in.
 */
public class CameraHelper {
    public boolean enabled;
    public int rotation;
    public final OrientationEventListener orientationListener;

    public CameraHelper(Context context) {
        orientationListener = new OrientationEventListener(context) {
            @Override
            public void onOrientationChanged(int degrees) {
                if (degrees != ORIENTATION_UNKNOWN) {
                    rotation = ((degrees + 45) / 90) % 4;
                }
            }
        };
    }

    public void enable() {
        if (!enabled) {
            enabled = true;
            orientationListener.enable();
        }
    }

    public Object getFaceSource() {
        return Integer.valueOf(rotation);
    }
}
