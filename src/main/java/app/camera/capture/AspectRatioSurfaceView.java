/*
 * A GLSurfaceView that sizes itself to the video's shape. Once both video dimensions are nonzero,
 * onMeasure keeps one side from the parent and derives the other from aspectRatio, which is used
 * as width over height. fitByHeight chooses which side is kept, and callers set these public
 * fields before layout.
 */
package app.camera.capture;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.view.View;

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
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        // Until both video dimensions are known, the parent's sizes are used unchanged and
        // aspectRatio is not read.
        if (this.videoHeight == 0 || this.videoWidth == 0) {
            setMeasuredDimension(width, height);
            return;
        }
        if (this.fitByHeight) {
            double d = height;
            double d2 = aspectRatio;
            Double.isNaN(d);
            setMeasuredDimension((int) (d * d2), height);
            return;
        }
        // Example: width 1080 with aspectRatio 0.75 gives height (int)(1080 / 0.75) = 1440, and
        // the cast truncates any fraction.
        double d3 = width;
        double d4 = aspectRatio;
        Double.isNaN(d3);
        setMeasuredDimension(width, (int) (d3 / d4));
    }

    public void setOnSpreadHeightListener(OnSpreadHeightListener onSpreadHeightListener) {
        this.spreadHeightListener = onSpreadHeightListener;
    }

    public View getView() {
        return this;
    }
}
