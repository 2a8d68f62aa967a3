/*
 * Pushes one preview size onto the owning camera manager's two preview views, each only when it is
 * non-null. The GL surface view gets the width, height and width/height aspect ratio, then a check
 * decides whether a near-16:9 preview should be spread to fill a screen taller than 16:9. Its
 * spread listener is told the resulting offset, or 0, before layout is requested. The focus
 * overlay gets the same size and ratio and is then shown.
 */
package app.camera.capture;

import android.view.View;
import android.widget.FrameLayout;

import app.preview.listener.PreviewSurfaceView;
import app.settings.ScreenMetrics;

import com.camera.function.main.ui.CameraPreviewActivity;

import java.util.Objects;

/**
 * Applies a new preview size to the preview views.
 */
public class PreviewSizeUpdater implements Runnable {
    public final CameraPreviewCallback owner;
    public final int width;
    public final int height;

    public PreviewSizeUpdater(CameraPreviewCallback callback, int width, int height) {
        this.owner = callback;
        this.width = width;
        this.height = height;
    }

    @Override
    public void run() {
        AspectRatioSurfaceView surfaceView = this.owner.camera.glSurfaceView;
        if (surfaceView != null) {
            int width = this.width;
            int height = this.height;
            // A negative size throws before any field of the view is changed.
            if (width < 0 || height < 0) {
                throw new IllegalArgumentException("Size cannot be negative.");
            }
            surfaceView.videoWidth = width;
            surfaceView.videoHeight = height;
            surfaceView.aspectRatio = (double) width / (double) height;
            // Full width, height from content.
            surfaceView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
            boolean spreadNeeded;
            // A 16:9 preview on a screen taller than 16:9 is spread to fit the height
            if (!(Math.abs(1.0 / surfaceView.aspectRatio - 1.7777777910232544) >= 0.05)) {
                double screenHeight = ScreenMetrics.getScreenHeight();
                double screenWidth = ScreenMetrics.getScreenWidth();
                if (!(screenHeight / screenWidth - 1.7777777910232544 <= 0.05)) {
                    double ratio = surfaceView.aspectRatio;
                    // The cast applies to the whole difference before integer division by 2; on a
                    // 1080x2400 screen with ratio 0.5625 this gives (int)(1350 - 1080) / 2 = 135.
                    surfaceView.spreadMode = (int) (screenHeight * ratio - screenWidth) / 2;
                    spreadNeeded = true;
                } else {
                    spreadNeeded = false;
                }
            } else {
                spreadNeeded = false;
            }
            // When not spreading, the listener is sent 0, so any offset from an earlier size is
            // replaced.
            if (spreadNeeded) {
                surfaceView.fitByHeight = true;
                AspectRatioSurfaceView.OnSpreadHeightListener listener = surfaceView.spreadHeightListener;
                if (listener != null) {
                    int spreadOffset = surfaceView.spreadMode;
                    ((CameraPreviewActivity.PreviewSizeListener) listener).onSizeChanged(spreadOffset);
                }
            } else {
                surfaceView.fitByHeight = false;
                AspectRatioSurfaceView.OnSpreadHeightListener listener = surfaceView.spreadHeightListener;
                if (listener != null) {
                    ((CameraPreviewActivity.PreviewSizeListener) listener).onSizeChanged(0);
                }
            }
            // The new layout params and fields only take effect after a layout pass.
            surfaceView.requestLayout();
        }
        PreviewSurfaceView focusOverlay = this.owner.camera.surfaceView;
        if (focusOverlay != null) {
            int width = this.width;
            int height = this.height;
            if (width < 0 || height < 0) {
                throw new IllegalArgumentException("Size cannot be negative.");
            }
            focusOverlay.videoWidth = width;
            focusOverlay.videoHeight = height;
            focusOverlay.aspectRatio = (double) width / (double) height;
            focusOverlay.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
            focusOverlay.requestLayout();
            // The overlay is made visible only after its size has been set.
            this.owner.camera.surfaceView.setVisibility(View.VISIBLE);
        }
        Objects.requireNonNull(this.owner.camera);
    }
}
