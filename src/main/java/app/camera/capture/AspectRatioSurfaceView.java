package app.camera.capture;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.view.View;

/**
 * GLSurfaceView that keeps the aspect ratio of the video once its size is known.
 */
public class AspectRatioSurfaceView extends GLSurfaceView {

    public int videoHeight;
    public int videoWidth;
    public double aspectRatio;
    public boolean fitByHeight = false;

    public OnSpreadHeightListener spreadHeightListener;
    public int spreadMode = 0;

    public interface OnSpreadHeightListener {
    }

    public AspectRatioSurfaceView(Context context) {
        super(context);
    }

    @Override
    public void onMeasure(int i, int i2) {
        super.onMeasure(i, i2);
        int size = MeasureSpec.getSize(i);
        int size2 = MeasureSpec.getSize(i2);
        // Until both video dimensions are non-zero, the view takes the full measured size.
        if (this.videoHeight == 0 || this.videoWidth == 0) {
            setMeasuredDimension(size, size2);
            return;
        }
        // Width follows from height. For example, 1920 high at ratio 0.5625 gives 1080 wide.
        if (this.fitByHeight) {
            double d = size2;
            double d2 = aspectRatio;
            Double.isNaN(d);
            setMeasuredDimension((int) (d * d2), size2);
            return;
        }
        // Height follows from width. For example, 1080 wide at ratio 0.5625 gives 1920 high.
        double d3 = size;
        double d4 = aspectRatio;
        Double.isNaN(d3);
        setMeasuredDimension(size, (int) (d3 / d4));
    }

    public void setOnSpreadHeightListener(OnSpreadHeightListener onSpreadHeightListener) {
        this.spreadHeightListener = onSpreadHeightListener;
    }

    public View getView() {
        return this;
    }
}
