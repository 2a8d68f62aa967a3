package app.preview.listener;

import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.preference.PreferenceManager;

import com.camera.function.main.ui.CameraPreviewActivity;

/**
 * Draws what lies over the camera preview (the focus ring, face frames, hints); it keeps the
 * paint and bitmaps CameraPreviewManager.drawOverlay uses, and the focus-moving state.
 */
public class PreviewOverlayDrawer {
    public CameraPreviewActivity activity;
    public final SharedPreferences preferences;
    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final RectF faceRect = new RectF();
    public final Rect faceFrameSrc;
    public final Bitmap faceFrameBitmap;
    public final Bitmap faceHintBitmap;
    public long countdownRemaining = 10000L;
    public long lastCountdownTick;
    public boolean autoFocusMoving;
    public long autoFocusMoveStart;
    public Object listener;

    public PreviewOverlayDrawer(CameraPreviewActivity activity) {
        this.activity = activity;
        this.preferences = PreferenceManager.getDefaultSharedPreferences(activity);
        int size = Math.round(48 * activity.getResources().getDisplayMetrics().density);
        faceFrameBitmap = frame(size);
        faceHintBitmap = frame(size);
        faceFrameSrc = new Rect(0, 0, size, size);
    }

    /** A square outline used as the face frame and the face hint. */
    public static Bitmap frame(int size) {
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
        p.setStyle(Paint.Style.STROKE);
        p.setStrokeWidth(Math.max(2, size / 16f));
        p.setColor(0xFFFFC107);
        canvas.drawRect(p.getStrokeWidth(), p.getStrokeWidth(), size - p.getStrokeWidth(), size - p.getStrokeWidth(), p);
        return bitmap;
    }

    public void onAutoFocusMoving(boolean moving) {
        autoFocusMoving = moving;
        autoFocusMoveStart = moving ? System.currentTimeMillis() : 0L;
    }

    /** The focus square at the last touch point while a focus is shown or moving. */
    public void drawFocusRect(Canvas canvas) {
        if (activity.cameraPreviewManager == null || activity.cameraPreviewManager.focusState == 3 && !autoFocusMoving) {
            return;
        }
        float density = activity.getResources().getDisplayMetrics().density;
        float half = 30 * density;
        float x = activity.cameraPreviewManager.hasFocusArea ? activity.cameraPreviewManager.focusX : canvas.getWidth() / 2f;
        float y = activity.cameraPreviewManager.hasFocusArea ? activity.cameraPreviewManager.focusY : canvas.getHeight() / 2f;
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(2 * density);
        paint.setColor(activity.cameraPreviewManager.focusState == 2 ? 0xFFFF5252 : 0xFFFFFFFF);
        canvas.drawRect(x - half, y - half, x + half, y + half, paint);
        paint.setStyle(Paint.Style.FILL);
    }

    /** A small circle in the middle of the focus square. */
    public void drawFocusCircle(Canvas canvas) {
        if (activity.cameraPreviewManager == null || activity.cameraPreviewManager.focusState == 3 && !autoFocusMoving) {
            return;
        }
        float density = activity.getResources().getDisplayMetrics().density;
        float x = activity.cameraPreviewManager.hasFocusArea ? activity.cameraPreviewManager.focusX : canvas.getWidth() / 2f;
        float y = activity.cameraPreviewManager.hasFocusArea ? activity.cameraPreviewManager.focusY : canvas.getHeight() / 2f;
        paint.setStyle(Paint.Style.STROKE);
        canvas.drawCircle(x, y, 4 * density, paint);
        paint.setStyle(Paint.Style.FILL);
    }
}
