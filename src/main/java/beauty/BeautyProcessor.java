package beauty;

import android.content.Context;
import android.view.OrientationEventListener;

/**
 * The beauty level and face-tracking state of the camera: level (0-5) drives the smoothing
 * pass, mode the tracking mode, and sensor follows the device orientation for the face detector.
 */
public class BeautyProcessor {
    public final Context context;
    public final boolean frontCamera;
    public boolean initialized;
    public int mode;
    public int level;
    public int orientation;
    public Object processor;
    public final OrientationEventListener sensor;

    public BeautyProcessor(Context context, boolean frontCamera) {
        this.context = context;
        this.frontCamera = frontCamera;
        this.processor = this;
        this.sensor = new OrientationEventListener(context) {
            @Override
            public void onOrientationChanged(int degrees) {
                if (degrees != ORIENTATION_UNKNOWN) {
                    orientation = ((degrees + 45) / 90 * 90) % 360;
                }
            }
        };
    }
}
