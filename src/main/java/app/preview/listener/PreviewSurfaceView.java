/*
 * Delegates drawing to CameraPreviewManager.drawOverlay and can redraw itself every 100 ms through
 * redrawTask on its own Handler. Measuring uses the spec sizes until videoWidth and videoHeight
 * are both nonzero. After that it keeps the width and derives the height from aspectRatio.
 */
package app.preview.listener;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Handler;
import android.view.View;

import app.camera.capture.CameraPreviewManager;

/**
 * View that draws the camera preview overlay and, once a video size is set,
 * sizes its height to the width divided by the aspect ratio.
 */
public class PreviewSurfaceView extends View {
    public final CameraPreviewManager renderer;
    public final Handler handler = new Handler();
    public final Runnable redrawTask;

    public int videoWidth;
    public int videoHeight;
    public double aspectRatio;

    public PreviewSurfaceView(Context context, CameraPreviewManager renderer) {
        super(context);
        this.renderer = renderer;

        // redrawTask reposts itself after each invalidate, so once posted it repeats every 100 ms
        // until removed from handler.
        this.redrawTask = new Runnable() {
            @Override
            public void run() {
                invalidate();
                handler.postDelayed(this, 100);
            }
        };
    }

    @Override
    public void onDraw(Canvas canvas) {
        // Exceptions from drawOverlay are swallowed so a failed overlay draw does not propagate
        // out of onDraw.
        try {
            renderer.drawOverlay(canvas);
        } catch (Exception ignored) {
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int measuredWidth = MeasureSpec.getSize(widthMeasureSpec);
        int measuredHeight = MeasureSpec.getSize(heightMeasureSpec);
        int viewWidth, viewHeight;

        // Zero in either dimension means no video size yet; the spec sizes are used as given.
        if (videoWidth == 0 || videoHeight == 0) {
            setMeasuredDimension(measuredWidth, measuredHeight);
            return;
        }

        viewWidth = measuredWidth;
        // Height is width divided by aspectRatio, truncated: 1080 at 1.777 gives 607. aspectRatio
        // is read apart from videoWidth and videoHeight, and 0.0 gives Infinity, which casts to
        // Integer.MAX_VALUE.
        viewHeight = (int) (viewWidth / aspectRatio);
        setMeasuredDimension(viewWidth, viewHeight);
    }
}
