/*
 * Drives a camera preview screen built on Android's legacy Camera API. The constructor places the
 * overlay views in the activity's preview FrameLayout, connects a CameraEngine to a CameraRenderer
 * on a GLSurfaceView, and attaches the touch, click, long-click and pinch listeners.
 * loadCameraSettings runs after the camera is open: it fills the capability lists and picks the
 * scene, color, white balance, ISO and focus modes that the focus methods later index into. Focus
 * goes from onTapFocus or selectFocusMode through startAutoFocus to onAutoFocusComplete, and these
 * share focusState, focusCompleteTime, switchedToAutoFocus and a delayed restore task. drawOverlay
 * paints the timers, hints, grid, faces and level onto a given canvas, and startRecording and
 * stopRecording bracket video encoding.
 */
package app.camera.capture;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.hardware.Camera;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.blankj.utilcode.util.Utils;
import com.camera.function.main.ui.CameraApplication;
import com.camera.function.main.ui.CameraPreviewActivity;
import com.brarivel.quickvideo.ralvevel.R;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;

import analytics.Analytics;
import app.camera.CameraEngine;
import app.camera.engine.FaceDetectionAdapter;
import text.FormatUtil;
import app.media.StorageUtils;
import app.music.BroadcastHelper;
import app.preview.listener.PreviewOverlayDrawer;
import app.preview.listener.PreviewSurfaceView;
import app.settings.CircleAnimator;
import app.settings.MediaFileNames;
import app.settings.ScreenMetrics;
import app.settings.SliderLineController;
import app.ui.widget.BlurRegionView;
import app.ui.widget.CircleBlurView;
import app.ui.widget.CollageView;
import app.video.encoder.AudioEncoder;
import app.video.encoder.FilterPipeline;
import app.video.encoder.VideoEncoder;

public class CameraPreviewManager {
    /**
     * Shared by every instance: loadCameraSettings sets it to null, and drawOverlay draws each
     * entry whose weight is at least 50, mapped from camera coordinates to the preview.
     */
    public static CameraEngine.FocusArea[] detectedFaces;
    /**
     * Static flag that captureHandler clears when it gets a message with what == 0; nothing in
     * this class sets it.
     */
    public static boolean captureBusy;
    public PreviewCallbacks previewListener;
    public RecordingListener recordingListener;
    /**
     * Wall-clock milliseconds at which startRecording ran; drawOverlay subtracts it from the
     * current time to show the elapsed recording time.
     */
    public long recordingStartTime;
    public long pausedTime;
    /**
     * Mirrors the engine's focus-move callback so the overlay drawer is told only when the moving
     * state really changes; applyFocusMode and onPause reset it.
     */
    public boolean focusMoving;
    public List<String> supportedFocusModes;
    public List<String> supportedFlashModes;
    public List<Camera.Size> pictureSizes;
    public List<Camera.Size> previewSizes;
    public boolean exposureAdjustable;
    /**
     * The pending task that restores a continuous focus mode after a temporary auto focus;
     * cancelPendingFocus removes it from handler and clears it.
     */
    public Runnable focusResetRunnable;
    /**
     * Zoom ratios in hundredths, indexed by the engine's zoom value; an entry of 150 stands for
     * 1.5x in getZoomRatio and indexToZoom.
     */
    public List<Integer> zoomRatios;
    public List<String> sceneModes;
    public List<String> whiteBalanceModes;
    public List<String> colorEffects;
    public List<String> isoModes;
    /**
     * Size of one exposure compensation step; getExposureValue multiplies a step count by it.
     */
    public float exposureStep;
    public int minExposure;
    public int maxExposure;
    public boolean faceDetectionSupported;
    public boolean faceDetectionEnabled;
    /**
     * True only while startAutoFocus has moved the camera from a continuous mode to auto, so the
     * delayed restore task knows the continuous mode should come back.
     */
    public boolean switchedToAutoFocus;
    /**
     * Set by onTapFocus only after focus areas were written to the camera; startAutoFocus uses it
     * to report success at once when no one-shot autofocus can run.
     */
    public boolean hasFocusArea;
    /**
     * Screen coordinates of the last tap whose focus area the camera accepted; the coordinates are
     * not in the camera's -1000..1000 space.
     */
    public int focusX;
    public int focusY;
    public float lastTouchX;
    public float lastTouchY;
    public boolean autoExposureLockSupported;
    public boolean exposureLocked;
    public boolean touchMoved;
    /**
     * A no-argument Handler binds to the constructing thread's Looper, so the focus restore tasks
     * posted here run on that thread.
     */
    public final Handler handler = new Handler();
    /**
     * Starts true, so drawOverlay draws nothing until onResume clears it.
     */
    public boolean paused = true;
    /**
     * -1 until startAutoFocus begins a one-shot focus and stores the start time.
     */
    public long focusStartTime = -1L;
    /**
     * Shared release point for the static captureBusy flag; any other message value is ignored.
     */
    public Handler captureHandler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);
            if (message.what == 0) {
                CameraPreviewManager.captureBusy = false;
            }
        }
    };
    /**
     * Scratch matrix that onTapFocus fills with the inverse of cameraToPreviewMatrix, to map
     * screen points back to camera coordinates.
     */
    public Matrix inverseMatrix = new Matrix();
    public Matrix cameraToPreviewMatrix = new Matrix();
    /**
     * Focus indicator state: 0 while a one-shot autofocus runs, 1 after success (or a focus area
     * with no autofocus), 2 after failure, and 3 as the idle value that cancels, resets and the
     * drawOverlay timeout return to.
     */
    public int focusState = 3;
    /**
     * -1 means no result time is stored, so drawOverlay's timeout cannot move focusState back to
     * 3.
     */
    public long focusCompleteTime = -1L;
    /**
     * Index into supportedFocusModes of the selected mode, or -1 when none is selected.
     */
    public int focusModeIndex = -1;
    public AspectRatioSurfaceView glSurfaceView;
    public CameraPreviewActivity activity;
    public PreviewSurfaceView surfaceView;
    public FrameLayout previewContainer;
    public PreviewOverlayDrawer overlayDrawer;
    public CollageView collageView;
    public CameraEngine cameraManager;
    public ScaleGestureDetector scaleDetector;
    public CameraRenderer renderer;
    public CircleAnimator focusCircle;
    public SliderLineController sliderLine;

    /**
     * The activity must already hold a FrameLayout with id preview. glSurface may be null, in
     * which case no renderer is attached and the touch listeners are skipped.
     */
    public CameraPreviewManager(CameraPreviewActivity activity, AspectRatioSurfaceView glSurface) {
        this.glSurfaceView = glSurface;
        this.activity = activity;
        // The helper surface is created hidden; onResume runs its redrawTask.
        this.surfaceView = new PreviewSurfaceView(activity.getApplicationContext(), this);
        this.surfaceView.setVisibility(View.INVISIBLE);
        this.previewContainer = (FrameLayout) activity.findViewById(R.id.preview);
        this.overlayDrawer = new PreviewOverlayDrawer(activity);
        // Children of a FrameLayout are stacked in the order they are added, so the later collage
        // view and blur overlays draw above this surface.
        this.previewContainer.addView(this.surfaceView);
        this.collageView = new CollageView(activity);
        this.previewContainer.addView(this.collageView);

        if (this.glSurfaceView != null) {
            // GLSurfaceView requires the client version and config chooser to be set before
            // setRenderer, which is why these come first: an RGBA 8-8-8-8 surface with a 16-bit
            // depth buffer and no stencil.
            this.glSurfaceView.setEGLContextClientVersion(2);
            this.glSurfaceView.setEGLConfigChooser(8, 8, 8, 8, 16, 0);
        }
        this.cameraManager = new CameraEngine(this.activity);
        // The engine reports frames and preview sizes back to this manager through these two
        // callbacks.
        this.cameraManager.frameListener = new CameraStateCallback(this);
        this.cameraManager.sizeListener = new CameraPreviewCallback(this);
        this.scaleDetector = new ScaleGestureDetector(this.activity, new PinchZoomListener(this));
        this.renderer = new CameraRenderer(this.activity, this.cameraManager);

        if (this.glSurfaceView != null) {
            this.glSurfaceView.setRenderer(this.renderer);
            // With RENDERMODE_WHEN_DIRTY, frames are drawn only when a render is requested, not
            // continuously.
            this.glSurfaceView.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
            this.glSurfaceView.setClickable(false);
            // Keeps the GL context across onPause so textures do not have to be rebuilt on resume.
            this.glSurfaceView.setPreserveEGLContextOnPause(true);
            this.glSurfaceView.setOnTouchListener(new PreviewTouchListener(this));
            this.glSurfaceView.setOnClickListener(new PreviewClickListener(this));
            this.glSurfaceView.setOnLongClickListener(new PreviewLongClickListener(this));
        }
        // The renderer also acts as the engine's frame processor, so camera frames reach the same
        // object that draws them.
        this.cameraManager.processor = this.renderer;

        ScreenMetrics.init();
        WindowManager wm = (WindowManager) Utils.getApp().getSystemService(Context.WINDOW_SERVICE);
        if (wm != null) {
            Point realSize = new Point();
            wm.getDefaultDisplay().getRealSize(realSize);
        }

        // The two blur overlays are full screen. If creating them runs out of memory,
        // focusCircle or sliderLine can stay null while the rest of the setup
        // is kept.
        try {
            // Both overlays take the full screen size from ScreenMetrics, which is initialised
            // just above.
            int width = ScreenMetrics.getWidth();
            int height = ScreenMetrics.getHeight();
            FrameLayout.LayoutParams paramsFocus = new FrameLayout.LayoutParams(width, height);
            paramsFocus.gravity = Gravity.CENTER;
            CircleBlurView circleBlurView = new CircleBlurView(this.activity, width, height);
            circleBlurView.setVisibility(View.GONE);
            circleBlurView.setLayoutParams(paramsFocus);
            this.previewContainer.addView(circleBlurView);
            // The circle animator takes over the blur view it is given; setFocusCircleVisible
            // later drives it through focusCircle.
            CircleAnimator focusCircle = new CircleAnimator(this.activity);
            this.focusCircle = focusCircle;
            focusCircle.init(circleBlurView);

            FrameLayout.LayoutParams paramsBlurRegion = new FrameLayout.LayoutParams(width, height);
            paramsBlurRegion.gravity = Gravity.CENTER;
            BlurRegionView blurRegion = new BlurRegionView(this.activity, width, height);
            blurRegion.setVisibility(View.GONE);
            blurRegion.setLayoutParams(paramsBlurRegion);
            this.previewContainer.addView(blurRegion);
            // The line controller works the same way for the band overlay that
            // setSliderLineVisible shows.
            SliderLineController lineController = new SliderLineController(this.activity);
            this.sliderLine = lineController;
            lineController.init(blurRegion);
        } catch (OutOfMemoryError e) {
            // the blur overlays are optional
        }
    }

    /**
     * Thin alias of getAspectRatio with the same result.
     */
    public static String aspectRatioName(int width, int height) {
        return getAspectRatio(width, height);
    }

    /**
     * Snaps to 1:1, 4:3 or 16:9 when the width/height ratio is within 0.05 of one of them; any
     * other shape is reduced by the greatest common divisor. For example, 1920x1080 gives 1.777
     * and so "16:9", while 2160x1080 gives 2.0, and the gcd 1080 then yields "2:1".
     */
    public static String getAspectRatio(int width, int height) {
        double ratio = (double) width / (double) height;
        String aspectRatio;
        if (Math.abs(ratio - 1.0) < 0.05) {
            aspectRatio = "1:1";
        } else if (Math.abs(ratio - 1.3333333730697632) < 0.05) {
            aspectRatio = "4:3";
        } else {
            if (!(Math.abs(ratio - 1.7777777910232544) < 0.05)) {
                // reduce by the greatest common divisor
                int gcd = width;
                // Euclid's algorithm: for 2160 and 1080 the first remainder is 0, so gcd becomes
                // 1080 after one pass.
                for (int rest = height; rest > 0; ) {
                    int next = gcd % rest;
                    gcd = rest;
                    rest = next;
                }
                // With a height of 0 the loop never runs, gcd stays equal to width, and a positive
                // width gives "1:0".
                if (gcd > 0) {
                    width /= gcd;
                    height /= gcd;
                }
                return width + ":" + height;
            }
            aspectRatio = "16:9";
        }
        return aspectRatio;
    }

    /**
     * Safe to call repeatedly; after the first call the field is null and nothing else happens.
     */
    public void cancelPendingFocus() {
        if (this.focusResetRunnable != null) {
            this.handler.removeCallbacks(this.focusResetRunnable);
            this.focusResetRunnable = null;
        }
    }

    /**
     * Returns the mode this manager has selected, not the one the engine reports; it is null
     * whenever the engine, the list or a valid index is missing.
     */
    public String currentFocusMode() {
        return (this.cameraManager == null || this.supportedFocusModes == null || this.focusModeIndex == -1 || this.supportedFocusModes.size() <= this.focusModeIndex) ? null : this.supportedFocusModes.get(this.focusModeIndex);
    }

    /**
     * Rebuilds the map from the camera's -1000..1000 area space to preview pixels: mirror for the
     * front camera, rotate by the preview rotation, scale 2000 units to the view size, then move
     * the origin to the view centre. For a 1080x1920 back-camera view at 90 degrees, camera point
     * (1000, 0) rotates to (0, 1000), scales to (0, 960) and lands at (540, 1920).
     */
    public final void updateFocusMatrix() {
        this.cameraToPreviewMatrix.reset();
        // The horizontal flip comes before the rotation so that the front camera's mirrored image
        // is corrected in sensor orientation.
        this.cameraToPreviewMatrix.setScale(this.renderer.frontCamera ? -1.0f : 1.0f, 1.0f);
        this.cameraToPreviewMatrix.postRotate((float) this.cameraManager.previewRotation);
        if (this.glSurfaceView != null) {
            this.cameraToPreviewMatrix.postScale(((float) this.glSurfaceView.getWidth()) / 2000.0f, ((float) this.glSurfaceView.getHeight()) / 2000.0f);
            this.cameraToPreviewMatrix.postTranslate(((float) this.glSurfaceView.getWidth()) / 2.0f, ((float) this.glSurfaceView.getHeight()) / 2.0f);
        }
    }

    /**
     * Runs one focus pass. In a continuous mode the camera is first moved to auto so that a
     * one-shot autoFocus can run. switchedToAutoFocus marks this, so the delayed task in
     * onAutoFocusComplete can put the continuous mode back.
     */
    public final void startAutoFocus() {
        // Without an engine, nothing changes, not even the pending restore task.
        if (this.cameraManager != null) {
            // A new focus pass replaces any scheduled return to the continuous mode.
            cancelPendingFocus();
            CameraEngine cameraManager = this.cameraManager;
            boolean continuousFocus;
            try {
                if (cameraManager.camera != null) {
                    // Reading the parameters can throw while the camera is being opened or
                    // released, so any failure counts as not continuous.
                    String currentFocusMode = cameraManager.camera.getParameters().getFocusMode();
                    continuousFocus = currentFocusMode != null && (currentFocusMode.equals(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE) || currentFocusMode.equals("continuous-video"));
                } else {
                    continuousFocus = false;
                }
            } catch (Exception e) {
                continuousFocus = false;
            }
            // If auto focus is not offered, the camera stays continuous and the check below finds
            // no one-shot mode.
            if (continuousFocus && isFocusModeSupported("focus_mode_auto")) {
                this.cameraManager.setFocusMode("focus_mode_auto");
                this.switchedToAutoFocus = true;
            }
            CameraEngine engine = this.cameraManager;
            boolean autoFocusMode;
            try {
                if (engine.camera == null) {
                    autoFocusMode = false;
                } else {
                    // The mode is read again because setFocusMode above may have changed it.
                    String currentFocusMode = engine.camera.getParameters().getFocusMode();
                    autoFocusMode = currentFocusMode != null && (currentFocusMode.equals(Camera.Parameters.FOCUS_MODE_AUTO) || currentFocusMode.equals(Camera.Parameters.FOCUS_MODE_MACRO));
                }
            } catch (Exception e) {
                autoFocusMode = false;
            }
            if (autoFocusMode) {
                // The focus start time is recorded and completeTime is cleared, so the indicator
                // shows the in-progress state until the callback sets a result.
                this.focusState = 0;
                this.focusCompleteTime = -1L;
                this.focusStartTime = System.currentTimeMillis();
                // Cancelling first stops any earlier autoFocus whose callback could otherwise
                // arrive after this one starts.
                this.cameraManager.cancelFocus();
                this.cameraManager.autoFocus(new Camera.AutoFocusCallback() {
                    @Override
                    public void onAutoFocus(boolean success, Camera camera) {
                        CameraPreviewManager.this.onAutoFocusComplete(success, false);
                    }
                });
            } else if (this.hasFocusArea) {
                this.focusState = 1;
                this.focusCompleteTime = System.currentTimeMillis();
            }
        }
    }

    /**
     * Does nothing when the index is already selected. loadCameraSettings clears focusModeIndex to
     * -1, so its selection always goes through. startFocus of selectFocusModeByName arrives here
     * and decides whether focusing starts.
     */
    public final void selectFocusMode(int focusModeIndex, boolean skipEntryLookup, boolean startFocus) {
        // The index must lie within supportedFocusModes; get throws otherwise.
        if (this.supportedFocusModes != null && focusModeIndex != this.focusModeIndex) {
            this.focusModeIndex = focusModeIndex;
            String focusMode = this.supportedFocusModes.get(focusModeIndex);
            if (!skipEntryLookup) {
                String[] entries = this.activity.getResources().getStringArray(R.array.focus_mode_entries);
                String[] values = this.activity.getResources().getStringArray(R.array.focus_mode_values);
                for (int index = 0; index < values.length; index++) {
                    if (focusMode.equals(values[index])) {
                        String entry = entries[index];
                        break;
                    }
                }
            }
            if (this.cameraManager != null) {
                // Cancelling through onAutoFocusComplete clears the indicator, but it can post a
                // restore task while the engine is in auto, so cancelPendingFocus has to follow it
                // to drop that task.
                this.cameraManager.cancelFocus();
                onAutoFocusComplete(false, true);
                cancelPendingFocus();
                // Clearing this keeps a pending or later restore task from switching away from the
                // mode being chosen now.
                this.switchedToAutoFocus = false;
                this.cameraManager.setFocusMode(focusMode);
                // Runs after setFocusMode so the focus-move listener matches the new mode, and
                // resetFocusAreas then drops areas left by an earlier tap.
                applyFocusMode();
                resetFocusAreas();
                // A locked focus mode never triggers a focus pass, even when startFocus is true.
                if (startFocus && !focusMode.equals("focus_mode_locked")) {
                    startAutoFocus();
                }
            }
        }
    }

    /**
     * Returns false when the list is missing or does not contain the mode, leaving the current
     * selection unchanged. The third flag is not read.
     */
    public final boolean selectFocusModeByName(String focusMode, boolean skipEntryLookup, boolean unused, boolean startFocus) {
        if (this.supportedFocusModes != null) {
            int index = this.supportedFocusModes.indexOf(focusMode);
            if (index != -1) {
                selectFocusMode(index, skipEntryLookup, startFocus);
                return true;
            }
        }
        return false;
    }

    /**
     * A null list, meaning capabilities are not loaded or fewer than two modes exist, reports
     * every mode as unsupported.
     */
    public final boolean isFocusModeSupported(String focusMode) {
        return this.supportedFocusModes != null && this.supportedFocusModes.indexOf(focusMode) != -1;
    }

    /**
     * Clears focus and metering areas only where the camera supports them, and writes the
     * parameters back only if something changed. The flags below are reset even when the camera
     * call throws.
     */
    public void resetFocusAreas() {
        CameraEngine engine = this.cameraManager;
        if (engine != null) {
            try {
                Camera camera = engine.camera;
                if (camera != null) {
                    Camera.Parameters parameters = camera.getParameters();
                    boolean changed = false;
                    if (parameters.getMaxNumFocusAreas() > 0) {
                        parameters.setFocusAreas(null);
                        changed = true;
                    }
                    if (parameters.getMaxNumMeteringAreas() > 0) {
                        parameters.setMeteringAreas(null);
                        changed = true;
                    }
                    if (changed) {
                        engine.camera.setParameters(parameters);
                    }
                }
            } catch (Exception ignored) {
            }
            this.hasFocusArea = false;
            this.focusState = 3;
        }
    }

    /**
     * Has effect only when the camera supports auto-exposure lock. It flips exposureLocked, stops
     * any running focus and hides its indicator, then writes the new lock state to the camera
     * parameters.
     */
    public void toggleExposureLock() {
        CameraEngine engine = this.cameraManager;
        if (engine != null) {
            try {
                if (this.autoExposureLockSupported) {
                    this.exposureLocked = !this.exposureLocked;
                    engine.cancelFocus();
                    onAutoFocusComplete(false, true);
                    CameraEngine lockEngine = this.cameraManager;
                    boolean locked = this.exposureLocked;
                    Camera camera = lockEngine.camera;
                    if (camera != null) {
                        Camera.Parameters parameters = camera.getParameters();
                        parameters.setAutoExposureLock(locked);
                        lockEngine.camera.setParameters(parameters);
                    }
                }
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Maps the engine's zoom index to a ratio. An index past the end uses the last entry; for
     * example, with entries [100, 150, 200], index 1 gives 1.5 and index 5 gives 2.0. Without a
     * list or an engine the result is 1.0.
     */
    public float getZoomRatio() {
        float defaultRatio = 1.0f;
        if (this.zoomRatios == null) {
            return defaultRatio;
        }
        CameraEngine engine = this.cameraManager;
        if (engine == null) {
            return defaultRatio;
        }
        int zoomValue = engine.currentZoom;

        List<Integer> list = this.zoomRatios;
        if (zoomValue < list.size()) {
            zoomValue = this.zoomRatios.get(zoomValue).intValue();
        } else {
            zoomValue = this.zoomRatios.get(this.zoomRatios.size() - 1).intValue();
        }
        return ((float) zoomValue) / 100.0f;
    }

    public CircleAnimator getCircleAnimator() {
        return this.focusCircle;
    }

    public SliderLineController getSliderLineController() {
        return this.sliderLine;
    }

    /**
     * For example, step 2 with an exposureStep of 0.5 gives 1.0.
     */
    public float getExposureValue(int step) {
        return step * this.exposureStep;
    }

    public void startRecording() {
        // Stored before the renderer work, so the elapsed time drawOverlay shows starts here even
        // if pipeline setup fails.
        this.recordingStartTime = System.currentTimeMillis();
        if (this.renderer != null) {
            CameraRenderer cameraRenderer = this.renderer;
            try {
                if (cameraRenderer.activity != null) {
                    // The output path comes from the activity's directory when one is present;
                    // otherwise it falls back to a DCIM subfolder chosen by StorageUtils.
                    cameraRenderer.lastSavedPath = cameraRenderer.activity.previewHelper.getOutputDirectory().getAbsolutePath() + File.separator + MediaFileNames.createVideoFileName();
                } else if (StorageUtils.useCameraFolder()) {
                    cameraRenderer.lastSavedPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM) + File.separator + "Camera" + File.separator + MediaFileNames.createVideoFileName();
                } else {
                    cameraRenderer.lastSavedPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM) + File.separator + "Ralvevel - Video editor" + File.separator + MediaFileNames.createVideoFileName();
                }
                if (cameraRenderer.activity != null) {
                    cameraRenderer.activity.hideControlsForRecording();
                    int orientation = cameraRenderer.activity.cameraConfig.baseRotation;

                    // From Android 10 the muxer writes to the renderer's temporary path instead of
                    // lastSavedPath; lastSavedPath still holds the final name.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        cameraRenderer.filterPipeline = new FilterPipeline(cameraRenderer.tempVideoPath);
                    } else {
                        cameraRenderer.filterPipeline = new FilterPipeline(cameraRenderer.lastSavedPath);
                    }
                    // The rotation hint must be set on the muxer before the stages start writing.
                    cameraRenderer.filterPipeline.muxer.setOrientationHint(orientation);
                    new VideoEncoder(cameraRenderer.filterPipeline, cameraRenderer.filterListener, cameraRenderer.frontCamera);
                    new AudioEncoder(cameraRenderer.filterPipeline, cameraRenderer.filterListener);
                    FilterPipeline pipeline = cameraRenderer.filterPipeline;
                    // Both stages are prepared before either starts, and a missing stage is
                    // skipped in both loops.
                    if (pipeline.videoStage != null) {
                        pipeline.videoStage.prepare();
                    }
                    if (pipeline.audioStage != null) {
                        pipeline.audioStage.prepare();
                    }
                    FilterPipeline startedPipeline = cameraRenderer.filterPipeline;
                    if (startedPipeline.videoStage != null) {
                        startedPipeline.videoStage.start();
                    }
                    if (startedPipeline.audioStage != null) {
                        startedPipeline.audioStage.start();
                    }

                    // Pause support is announced only for normal recording, not when isFirstLaunch
                    // is set.
                    if (!CameraApplication.isFirstLaunch) {
                        LocalBroadcastManager.getInstance(CameraApplication.instance).sendBroadcast(new Intent("enable_pause_record_video"));
                    }
                }
            } catch (IOException e) {
                // Setup failures are only logged by type, and the broadcasts and events below
                // still run.
                Analytics.logError(cameraRenderer.activity, "mediaRecorder_start_para", "IOException");
            } catch (RuntimeException e) {
                Analytics.logError(cameraRenderer.activity, "mediaRecorder_start_para", "RuntimeException");
            } catch (Exception e) {
                Analytics.logError(cameraRenderer.activity, "mediaRecorder_start_para", "Exception");
            }
        }
        // Sleep timer broadcasts are sent here and in stopRecording: stopped when recording
        // starts, started again when it stops.
        BroadcastHelper.sendBroadcastAction("stop_sleep_timer", LocalBroadcastManager.getInstance(CameraApplication.instance));
        // The same flag that blocks the pause broadcast also picks which analytics event name is
        // logged.
        if (CameraApplication.isFirstLaunch) {
            Analytics.logEvent(CameraApplication.instance, "main_longclick_shutter");
        } else {
            Analytics.logEvent(CameraApplication.instance, "main_click_videoshutter");
        }
    }

    public void drawOverlay(Canvas canvas) {
        // Nothing is drawn or updated while paused, including the focus timeout.
        if (!this.paused) {
            if (this.focusState != 3) {
                long focusDisplayTime;
                try {
                    // The indicator stays up 3000 ms when the focus-then-shoot photo preference is
                    // on in photo mode, and 1000 ms otherwise or when reading preferences fails.
                    if (PreferenceManager.getDefaultSharedPreferences(CameraApplication.instance)
                            .getBoolean("preference_photo_focus_shoot", false) && !CameraPreviewActivity.isVideoMode) {
                        focusDisplayTime = 3000L;
                    } else {
                        focusDisplayTime = 1000L;
                    }
                } catch (Exception e) {
                    focusDisplayTime = 1000L;
                }
                // Example: a focus result at time t with the 1000 ms default hides the indicator
                // on the first draw after t+1000.
                if (this.focusCompleteTime != -1L && System.currentTimeMillis() > this.focusCompleteTime + focusDisplayTime) {
                    this.focusState = 3;
                }
            }
            PreviewOverlayDrawer drawer = this.overlayDrawer;
            View timeLayout = drawer.activity.findViewById(R.id.ll_video_time);
            CameraPreviewActivity recordingActivity = drawer.activity;
            if (recordingActivity.isRecordingVideo()) {
                CameraPreviewManager manager = recordingActivity.cameraPreviewManager;
                // While recording is paused, the elapsed text is not refreshed, so it keeps its
                // last value while the layout stays visible.
                if (!CameraPreviewActivity.isRecordPaused) {
                    TextView timeView = (TextView) recordingActivity.findViewById(R.id.tv_video_time);
                    timeView.setText(FormatUtil.formatDuration((System.currentTimeMillis() - manager.recordingStartTime) / 1000L));
                }
                timeLayout.setVisibility(View.VISIBLE);
            } else {
                timeLayout.setVisibility(View.GONE);
            }
            // Outside the first-launch or timer-recording cases the countdown is reset to 10000
            // ms. Inside them it is shown in the same time layout, so it makes the layout visible
            // even after the branch above hid it.
            if (!CameraApplication.isFirstLaunch && !CameraApplication.isTimerRecording) {
                drawer.countdownRemaining = 10000L;
            } else {
                View countdownLayout = drawer.activity.findViewById(R.id.ll_video_time);
                TextView countdownView = (TextView) drawer.activity.findViewById(R.id.tv_video_time);
                countdownLayout.setVisibility(View.VISIBLE);
                // The countdown moves by one second only when more than 1000 ms have passed since
                // the last tick; the first tick after a reset shows 10 (10000 / 1000).
                if (System.currentTimeMillis() - drawer.lastCountdownTick > 1000L) {
                    countdownView.setText(FormatUtil.formatDuration(drawer.countdownRemaining / 1000L));
                    drawer.lastCountdownTick = System.currentTimeMillis();
                    drawer.countdownRemaining -= 1000L;
                }
            }
            if (!drawer.activity.isFocusIndicatorHidden()) {
                drawer.drawFocusRect(canvas);
                drawer.drawFocusCircle(canvas);
            }
            if (!drawer.activity.isExposureIndicatorHidden()) {
                drawer.drawFocusRect(canvas);
                drawer.drawFocusCircle(canvas);
            }
            // The no-face hint appears only with beauty on, sticker and makeup off, both
            // face-shape levels at 0, and no face found by the renderer.
            int faceliftLevel = PreferenceManager.getDefaultSharedPreferences(drawer.activity).getInt("preference_beauty_facelift_level", 0);
            int bigEyesLevel = PreferenceManager.getDefaultSharedPreferences(drawer.activity).getInt("preference_beauty_bigeyes_level", 0);
            CameraPreviewActivity beautyActivity = drawer.activity;
            if (beautyActivity.beautyOn && !CameraApplication.isStickerMode && faceliftLevel == 0 && bigEyesLevel == 0
                    && !CameraApplication.isMakeupMode && beautyActivity.cameraRenderer.faceDetected == 0) {
                // The text size is 13 dp converted to pixels, with 0.5 added to round to the
                // nearest pixel.
                drawer.paint.setTextSize(beautyActivity.getResources().getDisplayMetrics().density * 13.0F + 0.5F);
                drawer.paint.setColor(Color.WHITE);
                String hint = drawer.activity.getResources().getString(R.string.face_recognition_failed_1);
                Rect rect = new Rect();
                drawer.paint.getTextBounds(hint, 0, hint.length(), rect);
                drawer.paint.setTextAlign(Paint.Align.CENTER);
                canvas.save();
                // The clip band reaches from above the icon down to just under the text baseline,
                // so only the hint area above the vertical centre is touched.
                canvas.clipRect(0.0F,
                        canvas.getHeight() / 2 - rect.height() - drawer.faceHintBitmap.getHeight()
                        - app.crypto.DensityUtils.dpToPx(CameraApplication.instance, 13.0F), canvas.getWidth(),
                        canvas.getHeight() / 2 + 10 - app.crypto.DensityUtils.dpToPx(CameraApplication.instance, 13.0F));
                canvas.drawText(hint, canvas.getWidth() / 2,
                        canvas.getHeight() / 2 - app.crypto.DensityUtils.dpToPx(CameraApplication.instance, 13.0F), drawer.paint);
                canvas.drawBitmap(drawer.faceHintBitmap, (canvas.getWidth() - drawer.faceHintBitmap.getWidth()) / 2,
                        canvas.getHeight() / 2 - rect.height() - drawer.faceHintBitmap.getHeight() - 10
                        - app.crypto.DensityUtils.dpToPx(CameraApplication.instance, 13.0F), drawer.paint);
                canvas.restore();
            }
            String grid = PreferenceManager.getDefaultSharedPreferences(drawer.activity)
                    .getString("preference_grid", "preference_grid_none");
            int width = canvas.getWidth();
            int height = canvas.getHeight();
            // The 3x3 grid draws two vertical and two horizontal lines at thirds: on a 1080-wide
            // canvas the columns sit at 360 and 720. 0x80FFFFFF is white at half alpha.
            if (grid.equals("preference_grid_3x3")) {
                drawer.paint.setColor(0x80FFFFFF);
                float gridWidth = width;
                float columnWidth = gridWidth / 3.0F;
                float gridHeight = height;
                canvas.drawLine(columnWidth, 0.0F, columnWidth, gridHeight, drawer.paint);
                float secondColumn = columnWidth * 2.0F;
                canvas.drawLine(secondColumn, 0.0F, secondColumn, gridHeight, drawer.paint);
                float rowHeight = gridHeight / 3.0F;
                canvas.drawLine(0.0F, rowHeight, gridWidth, rowHeight, drawer.paint);
                float secondRow = rowHeight * 2.0F;
                canvas.drawLine(0.0F, secondRow, gridWidth, secondRow, drawer.paint);
            }
            float density = drawer.activity.getResources().getDisplayMetrics().density;
            if (drawer.activity.isTimerRunning()) {
                // Adding 999 before dividing rounds the remaining time up, so 2500 ms left shows 3
                // and 1 ms left shows 1; at 0 or below nothing is drawn.
                long secondsLeft = (drawer.activity.lastShotTime - System.currentTimeMillis() + 999L) / 1000L;
                if (secondsLeft > 0L) {
                    drawer.paint.setColor(drawer.activity.getResources().getColor(R.color.primary_color));
                    drawer.paint.setTextSize(density * 42.0F + 0.5F);
                    drawer.paint.setTextAlign(Paint.Align.CENTER);
                    String countdown;
                    if (secondsLeft < 60L) {
                        countdown = "" + secondsLeft;
                    } else {
                        // From 60 seconds up, the text becomes hours:mm:ss; 3725 s gives 62
                        // minutes and so "1:02:05".
                        long minutes = secondsLeft / 60L;
                        countdown = minutes / 60L + ":"
                                + String.format(Locale.getDefault(), "%02d", Integer.valueOf((int) (minutes % 60L))) + ":"
                                + String.format(Locale.getDefault(), "%02d", Integer.valueOf((int) (secondsLeft % 60L)));
                    }
                    Rect rect = new Rect();
                    drawer.paint.getTextBounds(countdown, 0, countdown.length(), rect);
                    canvas.save();
                    // The clip band keeps the timer text near the vertical centre, 10 px above its
                    // height and 10 px below the baseline.
                    canvas.clipRect(0, canvas.getHeight() / 2 - rect.height() - 10, canvas.getWidth(),
                            canvas.getHeight() / 2 + 10);
                    canvas.drawText(countdown, canvas.getWidth() / 2, canvas.getHeight() / 2, drawer.paint);
                    canvas.restore();
                }
            }
            CameraPreviewManager manager = drawer.activity.cameraPreviewManager;
            // Reads the static face array once, so a concurrent reset to null cannot hit the loop
            // halfway.
            CameraEngine.FocusArea[] faces = detectedFaces;
            if (faces != null) {
                CameraPreviewActivity faceActivity = drawer.activity;
                if (!faceActivity.beautyOn) {
                    drawer.paint.setColor(faceActivity.getResources().getColor(R.color.primary_color));
                    drawer.paint.setStyle(Paint.Style.STROKE);
                    for (CameraEngine.FocusArea face : faces) {
                        try {
                            // Low-weight faces are skipped, and a failure on one face is swallowed
                            // so the other faces still draw.
                            if (face.weight >= 50) {
                                drawer.faceRect.set(face.area);
                                // The matrix is rebuilt for each face because it depends on the
                                // current view size, the camera side and the preview rotation.
                                manager.updateFocusMatrix();
                                manager.cameraToPreviewMatrix.mapRect(drawer.faceRect);
                                canvas.save();
                                canvas.clipRect(drawer.faceRect);
                                canvas.drawBitmap(drawer.faceFrameBitmap, drawer.faceFrameSrc, drawer.faceRect, drawer.paint);
                                canvas.restore();
                            }
                        } catch (Exception ignored) {
                        }
                    }
                    drawer.paint.setStyle(Paint.Style.FILL);
                }
            }
            // The level indicator is drawn only when the straighten preference is on.
            boolean straighten = drawer.preferences.getBoolean("preference_straighten", false);
            if (straighten) {
                CameraPreviewActivity levelActivity = drawer.activity;
                if (levelActivity != null) {
                    float levelDensity = levelActivity.getResources().getDisplayMetrics().density;
                    CameraPreviewActivity angleActivity = drawer.activity;
                    double levelAngle = angleActivity.relativeAngle;
                    // Radius is 50 dp in pixels; the clip box below is 4 radii wide and 2 radii
                    // tall around the centre.
                    int radius = (int) (levelDensity * 50.0F + 0.5F);
                    double angle = -angleActivity.currentAngle;
                    int rotation = angleActivity.getWindowManager().getDefaultDisplay().getRotation();
                    // Display rotations 1 and 3 are the landscape rotations, where the drawing
                    // angle is turned back by 90 degrees.
                    double drawAngle = rotation == 1 || rotation == 3 ? angle - 90.0 : angle;
                    int centerX = canvas.getWidth() / 2;
                    int centerY = canvas.getHeight() / 2;
                    // The indicator turns yellow when the relative angle is within one degree of
                    // level, and white otherwise.
                    boolean isLevel = Math.abs(levelAngle) <= 1.0;
                    canvas.save();
                    float cx = centerX;
                    float cy = centerY;
                    canvas.rotate((float) drawAngle, cx, cy);
                    drawer.paint.setStyle(Paint.Style.STROKE);
                    if (isLevel) {
                        drawer.paint.setColor(Color.YELLOW);
                    } else {
                        drawer.paint.setColor(Color.WHITE);
                    }
                    drawer.paint.setStrokeWidth(3.0F);
                    if (straighten) {
                        int doubleRadius = radius * 2;
                        float left = centerX - doubleRadius;
                        float top = centerY - radius;
                        float right = doubleRadius + centerX;
                        float bottom = centerY + radius;
                        canvas.clipRect(new RectF(left, top, right, bottom));
                        int halfRadius = radius / 2;
                        // The crosshair leaves a gap of half a radius around the centre circle,
                        // with arms running out to the clip box on all four sides.
                        canvas.drawLine(left, cy, centerX - halfRadius, cy, drawer.paint);
                        canvas.drawLine(cx, top, cx, centerY - halfRadius, drawer.paint);
                        canvas.drawCircle(cx, cy, halfRadius, drawer.paint);
                        canvas.drawLine(centerX + halfRadius, cy, right, cy, drawer.paint);
                        canvas.drawLine(cx, centerY + halfRadius, cx, bottom, drawer.paint);
                    }
                    drawer.paint.setAlpha(255);
                    drawer.paint.setStyle(Paint.Style.STROKE);
                    canvas.restore();
                }
            }
        }
    }

    /**
     * The tap is mapped through the inverse of the camera-to-preview matrix into -1000..1000
     * space, and a 100-unit square around it is kept inside those bounds. For example, a tap
     * mapped to x = -980 first gives left = -1030, which becomes -1000..-900.
     */
    public void onTapFocus(MotionEvent motionEvent) {
        CameraEngine engine = this.cameraManager;
        if (engine != null) {
            // Cleared first so that a tap the camera rejects does not leave an earlier area marked
            // as active.
            this.hasFocusArea = false;
            float[] mappedPoint = new float[]{motionEvent.getX(), motionEvent.getY()};
            updateFocusMatrix();
            this.cameraToPreviewMatrix.invert(this.inverseMatrix);
            this.inverseMatrix.mapPoints(mappedPoint);
            float touchX = mappedPoint[0];
            float touchY = mappedPoint[1];
            Rect focusRect = new Rect();
            focusRect.left = ((int) touchX) - 50;
            focusRect.right = ((int) touchX) + 50;
            focusRect.top = ((int) touchY) - 50;
            focusRect.bottom = ((int) touchY) + 50;
            // Clamping moves the square instead of shrinking it, so it always stays 100 units wide
            // and tall.
            if (focusRect.left < -1000) {
                focusRect.left = -1000;
                focusRect.right = -900;
            } else if (focusRect.right > 1000) {
                focusRect.right = 1000;
                focusRect.left = 900;
            }
            if (focusRect.top < -1000) {
                focusRect.top = -1000;
                focusRect.bottom = -900;
            } else if (focusRect.bottom > 1000) {
                focusRect.bottom = 1000;
                focusRect.top = 900;
            }
            ArrayList<Camera.Area> regions = new ArrayList<>();
            // 1000 is the highest weight Camera.Area allows.
            regions.add(new Camera.Area(focusRect, 1000));
            ArrayList<Camera.Area> saferRegions = new ArrayList<>();
            for (Camera.Area region : regions) {
                saferRegions.add(new Camera.Area(region.rect, region.weight));
            }
            // Requires an open camera, because engine.camera is used directly here.
            Camera.Parameters parameters = engine.camera.getParameters();
            String currentFocusMode = parameters.getFocusMode();
            boolean focusAreaSet = false;
            // Focus areas are set only in auto, macro or continuous modes, and only when
            // the camera takes at least one focus area. In any other mode the square is used for
            // metering alone.
            if (parameters.getMaxNumFocusAreas() != 0 && currentFocusMode != null && (currentFocusMode.equals(Camera.Parameters.FOCUS_MODE_AUTO) || currentFocusMode.equals(Camera.Parameters.FOCUS_MODE_MACRO) || currentFocusMode.equals(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE) || currentFocusMode.equals("continuous-video"))) {
                parameters.setFocusAreas(saferRegions);
                if (parameters.getMaxNumMeteringAreas() != 0) {
                    parameters.setMeteringAreas(saferRegions);
                }
                try {
                    engine.camera.setParameters(parameters);
                    focusAreaSet = true;
                } catch (Exception ignored) {
                }
            } else if (parameters.getMaxNumMeteringAreas() != 0) {
                parameters.setMeteringAreas(saferRegions);
                try {
                    engine.camera.setParameters(parameters);
                } catch (Exception ignored) {
                }
            }
            // Only an accepted focus area stores the raw screen tap, which startAutoFocus then
            // uses to report success in modes without a one-shot autofocus.
            if (focusAreaSet) {
                this.hasFocusArea = true;
                this.focusX = (int) motionEvent.getX();
                this.focusY = (int) motionEvent.getY();
            }
            // Focus runs on every tap, even when only metering was set.
            startAutoFocus();
        }
    }

    /**
     * Showing turns on the renderer's tilt-shift effect, centres the circle on the screen with a
     * radius of 40 percent of the screen width (432 on a 1080-wide screen), and fades it in. A
     * failure there, for example when the overlay could not be created, is swallowed.
     */
    public void setFocusCircleVisible(boolean visible) {
        if (visible) {
            try {
                this.renderer.setTiltShiftEnabled(true);
                CircleAnimator controller = this.focusCircle;
                float width = (float) (ScreenMetrics.getWidth() / 2);
                float height = (float) (ScreenMetrics.getHeight() / 2);
                float radius = ScreenMetrics.getWidth() * 0.4f;
                controller.center.x = width;
                controller.center.y = height;
                controller.radius = radius;
                controller.circleView.drawCircleFrame(width, height, radius);
                controller.circleView.invalidate();
                CircleAnimator controller2 = this.focusCircle;
                View view = controller2.circleView;
                Animation animation = controller2.photoFadeIn;
                // animState 1 marks the fade-in as running for the animator.
                controller2.animState = 1;
                view.startAnimation(animation);
            } catch (Exception ignored) {
            }
        } else {
            this.renderer.setTiltShiftEnabled(false);
            CircleAnimator controller = this.focusCircle;
            controller.circleView.clearAnimation();
            controller.circleView.setVisibility(View.GONE);
        }
    }

    /**
     * success is the focus result and cancelled marks a cancel. A cancel hides the indicator
     * without touching focusCompleteTime.
     */
    public void onAutoFocusComplete(boolean success, boolean cancelled) {
        // A cancel sets the state to idle and keeps the previous focusCompleteTime, while a result
        // stores the current time for drawOverlay's timeout.
        if (cancelled) {
            this.focusState = 3;
        } else if (success) {
            this.focusState = 1;
            this.focusCompleteTime = System.currentTimeMillis();
        } else {
            this.focusState = 2;
            this.focusCompleteTime = System.currentTimeMillis();
        }
        // The restore task is scheduled only when a mode is selected and the engine currently
        // reports auto focus, which is the case after a temporary switch from a continuous mode.
        if (currentFocusMode() != null && this.cameraManager.currentFocusMode().equals("focus_mode_auto")) {
            // return to the continuous mode a while after a temporary auto focus
            this.focusResetRunnable = new Runnable() {
                @Override
                public void run() {
                    CameraPreviewManager.this.focusResetRunnable = null;
                    String focusMode = CameraPreviewManager.this.currentFocusMode();
                    // After 3000 ms the selected mode is restored only if the engine still differs
                    // from it, continuous picture is supported, and the switch flag is still set;
                    // a newer selectFocusMode has already cleared that flag.
                    if (CameraPreviewManager.this.cameraManager != null && focusMode != null && !CameraPreviewManager.this.cameraManager.currentFocusMode().equals(focusMode) && CameraPreviewManager.this.isFocusModeSupported("focus_mode_continuous_picture") && CameraPreviewManager.this.switchedToAutoFocus) {
                        CameraPreviewManager.this.switchedToAutoFocus = false;
                        CameraPreviewManager.this.cameraManager.cancelFocus();
                        CameraPreviewManager.this.focusState = 3;
                        try {
                            CameraPreviewManager.this.cameraManager.setFocusMode(focusMode);
                        } catch (RuntimeException e) {
                            // A mode the driver rejects is logged, and the camera stays in auto.
                            Analytics.logError(CameraApplication.instance, "continuous_focus_value", e.getMessage());
                        }
                    }
                }
            };
            this.handler.postDelayed(this.focusResetRunnable, 3000L);
        }
        // With face detection on, any focus still running after a real result is cancelled.
        if (this.faceDetectionEnabled && !cancelled && this.cameraManager != null) {
            this.cameraManager.cancelFocus();
        }
    }

    /**
     * Returns false for any mode when flash capabilities are not loaded.
     */
    public boolean isFlashModeSupported(String flashMode) {
        return this.supportedFlashModes != null && this.supportedFlashModes.indexOf(flashMode) != -1;
    }

    /**
     * Does nothing when the collage view is missing.
     */
    public void setCollageFlag(int flag) {
        if (this.collageView != null) {
            this.collageView.setCollageFlag(flag);
        }
    }

    /**
     * Showing turns on the renderer's blur, centres the band on the GL view with half-length 40
     * percent of its height (768 for a 1920-tall view), and fades it in. Without a GL view only
     * the blur is turned on.
     */
    public void setSliderLineVisible(boolean visible) {
        if (visible) {
            try {
                this.renderer.setBlurEnabled(true);
                GLSurfaceView view = this.glSurfaceView;
                if (view != null) {
                    SliderLineController controller = this.sliderLine;
                    // getWidth()/2 is integer division before the float conversion, so a 1081-wide
                    // view centres at 540.
                    float centerX = view.getWidth() / 2;
                    float centerY = this.glSurfaceView.getHeight() / 2;
                    float radius = this.glSurfaceView.getHeight() * 0.4f;
                    controller.centerPoint.x = centerX;
                    controller.centerPoint.y = centerY;
                    controller.lineLength = radius;
                    controller.lineView.drawBand(centerX, centerY, radius);
                    controller.lineView.invalidate();
                    SliderLineController controller2 = this.sliderLine;
                    View lineView = controller2.lineView;
                    Animation animation = controller2.lineFadeIn;
                    controller2.animState = 1;
                    lineView.startAnimation(animation);
                }
            } catch (Exception ignored) {
            }
        } else {
            this.renderer.setBlurEnabled(false);
            SliderLineController controller = this.sliderLine;
            controller.lineView.clearAnimation();
            controller.lineView.setVisibility(View.GONE);
        }
    }

    public void stopRecording() {
        // pausedTime is cleared and end_record_video is announced before the renderer finishes the
        // file.
        CameraPreviewActivity.isCapturing2 = false;
        this.pausedTime = 0L;
        BroadcastHelper.sendBroadcastAction("end_record_video", LocalBroadcastManager.getInstance(CameraApplication.instance));
        if (this.renderer != null) {
            this.renderer.finishRecording();
        }
        BroadcastHelper.sendBroadcastAction("start_sleep_timer", LocalBroadcastManager.getInstance(CameraApplication.instance));
    }

    public void onResume() {
        // Clearing paused lets drawOverlay work again.
        this.paused = false;
        if (this.glSurfaceView != null) {
            this.glSurfaceView.onResume();
        }
        if (this.renderer != null) {
            CameraRenderer cameraRenderer = this.renderer;
            // If parameters were already applied, the camera is stopped and released before being
            // reopened, so the same camera is never opened twice.
            if (cameraRenderer.cameraController.parametersApplied) {
                cameraRenderer.cameraController.stopPreview();
                cameraRenderer.cameraController.releaseCamera();
            }
            cameraRenderer.cameraController.openCamera(cameraRenderer.frontCamera);
            cameraRenderer.cameraController.startPreview();
            // The last setRotation argument is true for the back camera and false for the front
            // one.
            if (!cameraRenderer.frontCamera) {
                cameraRenderer.setRotation(cameraRenderer.cameraController.previewRotation, cameraRenderer.frontCamera, true);
            } else {
                cameraRenderer.setRotation(cameraRenderer.cameraController.previewRotation, cameraRenderer.frontCamera, false);
            }
            BroadcastHelper.sendBroadcastAction("show_camera_preview", LocalBroadcastManager.getInstance(CameraApplication.instance));
        }
        if (this.surfaceView != null) {
            // Runs the helper surface's redraw task straight away, on the calling thread.
            this.surfaceView.redrawTask.run();
        }
    }

    /**
     * Drops any pending focus restore and clears the focus indicator and focus-move state. The
     * camera itself stays open; release does the stopping.
     */
    public void onPause() {
        cancelPendingFocus();
        this.focusCompleteTime = -1L;
        this.focusState = 3;
        if (this.focusMoving) {
            this.focusMoving = false;
        }
        PreviewOverlayDrawer drawer = this.overlayDrawer;
        drawer.autoFocusMoving = false;
        drawer.autoFocusMoveStart = 0L;
    }

    /**
     * Reports true only while focusState is 1, the value a successful focus sets; it does not read
     * the renderer's recording state.
     */
    public boolean isRecording() {
        return this.focusState == 1;
    }

    /**
     * focusModeIndex must be -1 or a valid index into supportedFocusModes.
     */
    public void applyFocusMode() {
        if (this.focusMoving) {
            this.focusMoving = false;
        }
        String focusMode;
        if (this.focusModeIndex != -1) {
            focusMode = this.supportedFocusModes.get(this.focusModeIndex);
        } else {
            focusMode = null;
        }
        // The move listener is installed only for continuous picture focus in photo mode; every
        // other case clears it, so stale callbacks cannot keep updating the drawer.
        if (this.cameraManager != null && focusMode != null && focusMode.equals("focus_mode_continuous_picture") && !CameraPreviewActivity.isVideoMode) {
            this.cameraManager.setFocusMoveListener(new CameraEngine.AutoFocusMoveListener() {
                @Override
                public void onAutoFocusMoving(boolean moving) {
                    // Only changes are forwarded, so repeated callbacks with the same state do not
                    // restart the drawer's animation.
                    if (moving != CameraPreviewManager.this.focusMoving) {
                        CameraPreviewManager.this.focusMoving = moving;
                        PreviewOverlayDrawer drawer = CameraPreviewManager.this.overlayDrawer;
                        if (drawer != null) {
                            drawer.onAutoFocusMoving(moving);
                        }
                    }
                }
            });
            return;
        }
        if (this.cameraManager != null) {
            this.cameraManager.setFocusMoveListener(null);
        }
    }

    /**
     * Needs an open camera, because engine.camera is read without a null check. Scene, color and
     * white balance each use the same pattern: choose a supported value with a fallback, write it
     * only if it differs from the current one, and keep the offered options.
     */
    public void loadCameraSettings() {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this.activity);
        String sceneMode;
        String whiteBalance;
        String colorEffect;
        String isoValue;
        // Outside pro mode only ISO can differ from the defaults, and it comes from the
        // night-scene preference.
        if (this.activity.isProMode()) {
            sceneMode = sharedPreferences.getString("preference_scene", "auto");
            whiteBalance = sharedPreferences.getString("preference_white_balance", "auto");
            colorEffect = sharedPreferences.getString("preference_color", "none");
            isoValue = sharedPreferences.getString("preference_iso", "auto");
        } else {
            isoValue = PreferenceManager.getDefaultSharedPreferences(this.activity).getBoolean("preference_photo_night_scene", false)
                    ? PreferenceManager.getDefaultSharedPreferences(this.activity)
                    .getString("preference_photo_night_scene_iso_value", "auto") : "auto";
            colorEffect = "none";
            sceneMode = "auto";
            whiteBalance = "auto";
        }
        CameraEngine engine = this.cameraManager;
        Camera.Parameters cameraParameters = engine.camera.getParameters();

        CameraEngine.ChoiceSetting sceneSetting = engine.chooseSetting(cameraParameters.getSupportedSceneModes(), sceneMode, "auto");
        if (sceneSetting != null) {
            String currentSceneMode = cameraParameters.getSceneMode();
            // A camera that reports no scene mode is left alone, though the options are still
            // stored.
            if (currentSceneMode != null && !currentSceneMode.equals(sceneSetting.selected)) {
                cameraParameters.setSceneMode(sceneSetting.selected);
                engine.camera.setParameters(cameraParameters);
            }
        }
        if (sceneSetting != null) {
            this.sceneModes = sceneSetting.options;
        }

        // Capabilities are read between scene and color, and fill the lists the focus, flash, zoom
        // and exposure methods use. A null result keeps the previous values.
        CameraEngine.CameraCapabilities cameraCapabilities = this.cameraManager.queryCapabilities();
        if (cameraCapabilities != null) {
            if (cameraCapabilities.zoomSupported) {
                this.zoomRatios = cameraCapabilities.zoomRatios;
            }
            this.supportedFlashModes = cameraCapabilities.flashModes;
            this.supportedFocusModes = cameraCapabilities.focusModes;
            this.pictureSizes = cameraCapabilities.pictureSizes;
            this.previewSizes = cameraCapabilities.previewSizes;
            this.exposureAdjustable = cameraCapabilities.exposureAdjustable;
            this.faceDetectionSupported = cameraCapabilities.faceDetectionSupported;
            this.minExposure = cameraCapabilities.minExposure;
            this.maxExposure = cameraCapabilities.maxExposure;
            this.exposureStep = cameraCapabilities.exposureStep;
            this.autoExposureLockSupported = cameraCapabilities.autoExposureLockSupported;
        }
        engine = this.cameraManager;
        // Parameters are read again after each write, so every step starts from the camera's
        // current state.
        cameraParameters = engine.camera.getParameters();

        CameraEngine.ChoiceSetting colorSetting = engine.chooseSetting(cameraParameters.getSupportedColorEffects(), colorEffect, "none");
        if (colorSetting != null) {
            String currentColorEffect = cameraParameters.getColorEffect();
            if (currentColorEffect == null || !currentColorEffect.equals(colorSetting.selected)) {
                cameraParameters.setColorEffect(colorSetting.selected);
                engine.camera.setParameters(cameraParameters);
            }
        }
        if (colorSetting != null) {
            this.colorEffects = colorSetting.options;
        }

        engine = this.cameraManager;
        cameraParameters = engine.camera.getParameters();
        List<String> supportedWhiteBalance = cameraParameters.getSupportedWhiteBalance();
        if (supportedWhiteBalance != null) {
            // The while loop removes every "manual" entry, not just the first, before the choice
            // is made.
            while (supportedWhiteBalance.contains("manual")) {
                supportedWhiteBalance.remove("manual");
            }
        }
        CameraEngine.ChoiceSetting whiteBalanceSetting = engine.chooseSetting(supportedWhiteBalance, whiteBalance, "auto");
        if (whiteBalanceSetting != null && !cameraParameters.getWhiteBalance().equals(whiteBalanceSetting.selected)) {
            cameraParameters.setWhiteBalance(whiteBalanceSetting.selected);
            engine.camera.setParameters(cameraParameters);
        }
        if (whiteBalanceSetting != null) {
            this.whiteBalanceModes = whiteBalanceSetting.options;
        }

        engine = this.cameraManager;
        CameraEngine.ChoiceSetting isoSetting;
        // Any failure while reading or writing ISO leaves isoModes as it was.
        try {
            if (engine.camera != null) {
                cameraParameters = engine.camera.getParameters();
                // the ISO list is reported under different keys depending on the vendor
                String isoList = cameraParameters.get("iso-values");
                if (isoList == null) {
                    isoList = cameraParameters.get("iso-mode-values");
                    if (isoList == null) {
                        isoList = cameraParameters.get("iso-speed-values");
                        if (isoList == null) {
                            isoList = cameraParameters.get("nv-picture-iso-values");
                        }
                    }
                }
                if (isoList != null && isoList.length() > 0) {
                    String[] modes = isoList.split(",");
                    if (modes.length > 0) {
                        // Duplicates are dropped and the first-seen order is kept, so
                        // "auto,100,100,200" gives [auto, 100, 200].
                        HashSet<String> hashSet = new HashSet<>();
                        List<String> supported = new ArrayList<>();
                        for (String mode : modes) {
                            if (!hashSet.contains(mode)) {
                                supported.add(mode);
                                hashSet.add(mode);
                            }
                        }
                        // engine.focusMode here holds the parameter key that ISO is written under,
                        // tried in order iso, iso-speed, nv-picture-iso; when none of them exists
                        // the model check decides.
                        engine.focusMode = "iso";
                        if (cameraParameters.get("iso") == null) {
                            engine.focusMode = "iso-speed";
                            if (cameraParameters.get("iso-speed") == null) {
                                engine.focusMode = "nv-picture-iso";
                                if (cameraParameters.get("nv-picture-iso") == null) {
                                    if (Build.MODEL.contains("Z00")) {
                                        engine.focusMode = "iso";
                                    } else {
                                        engine.focusMode = null;
                                    }
                                }
                            }
                        }
                        // Without a usable key no ISO is written, and isoModes keeps its previous
                        // list.
                        if (engine.focusMode == null) {
                            isoSetting = null;
                        } else {
                            isoSetting = engine.chooseSetting(supported, isoValue, "auto");
                            if (isoSetting != null) {
                                cameraParameters.set(engine.focusMode, isoSetting.selected);
                                engine.camera.setParameters(cameraParameters);
                            }
                        }
                    } else {
                        engine.focusMode = "iso";
                        cameraParameters.get("iso");
                        isoSetting = null;
                    }
                } else {
                    engine.focusMode = "iso";
                    cameraParameters.get("iso");
                    isoSetting = null;
                }
            } else {
                isoSetting = null;
            }
        } catch (Exception e) {
            isoSetting = null;
        }
        if (isoSetting != null) {
            this.isoModes = isoSetting.options;
            isoSetting.selected.equals("auto");
        }
        // The reset also clears the drawer's focus-move state, so the new camera starts with no
        // indicator.
        this.focusModeIndex = -1;
        PreviewOverlayDrawer drawer = this.overlayDrawer;
        drawer.autoFocusMoving = false;
        drawer.autoFocusMoveStart = 0L;
        List<String> focusModes = this.supportedFocusModes;
        // A list of fewer than two modes is discarded, so nothing is selected and
        // isFocusModeSupported returns false for all modes.
        if (focusModes != null && focusModes.size() > 1) {
            // Only the back camera in pro mode uses the saved preference, falling back to the
            // first offered mode; in both branches startFocus is false, so no focus pass runs
            // here.
            if (this.activity.isProMode() && !this.renderer.frontCamera) {
                if (!selectFocusModeByName(PreferenceManager.getDefaultSharedPreferences(this.activity)
                        .getString("preference_focus_mode", "focus_mode_auto"), true, true, false)) {
                    selectFocusMode(0, true, false);
                }
            } else {
                // If the continuous mode is not offered, the call returns false and focusModeIndex
                // stays -1.
                selectFocusModeByName(CameraPreviewActivity.isVideoMode ? "focus_mode_continuous_video" : "focus_mode_continuous_picture", true,
                        true, false);
            }
        } else {
            this.supportedFocusModes = null;
        }
        // Faces from the previous camera are dropped before detection is set up again.
        detectedFaces = null;
        if (this.faceDetectionSupported) {
            // Face detection turns on only when the camera supports it and the preference is set.
            this.faceDetectionEnabled = sharedPreferences.getBoolean("preference_face_detection", false);
        } else {
            this.faceDetectionEnabled = false;
        }
        if (this.faceDetectionEnabled) {
            CameraEngine faceEngine = this.cameraManager;
            FaceDetectionListener faceListener = new FaceDetectionListener();
            // The listener is set through an adapter built on the engine; this code does not start
            // detection itself.
            faceEngine.camera.setFaceDetectionListener(new FaceDetectionAdapter(faceEngine, faceListener));
        }
    }

    /**
     * Empty marker passed to FaceDetectionAdapter in loadCameraSettings.
     */
    public static class FaceDetectionListener implements CameraEngine.CameraMarker {
    }

    public interface RecordingListener {
    }

    public interface PreviewCallbacks {
    }

    public interface FocusCallbacks {
    }

    public interface CaptureCallbacks {
    }

    /** The exposure compensation range the camera reports. */
    public static class ExposureRange {
        /**
         * Exposure compensation bounds in steps, with step as the size of one step.
         */
        public final int minExposure;
        public final int maxExposure;
        public final float step;

        public ExposureRange(int minExposure, int maxExposure, float step) {
            this.minExposure = minExposure;
            this.maxExposure = maxExposure;
            this.step = step;
        }
    }

    /** Marker of the engine's size listener. */
    public interface ActionListener {
    }

    /** Marker of the engine's frame listener. */
    public interface StateListener {
    }

    public boolean cameraOpened;
    /** Touch tracking of the preview: where a drag started and whether a pinch is going on. */
    public float scaleFactor;
    public float pinchScale;
    public boolean previewActive;
    /** Set while a pinch is going on, so a lifted finger does not count as a tap. */
    public static boolean focusCallbackBusy;
    public static boolean gestureLocked;
    public long pauseTimestamp;
    public long totalPausedTime;
    public boolean mirrorPreview;

    /**
     * Returns null when exposure is not adjustable; otherwise a new snapshot of the bounds from
     * loadCameraSettings.
     */
    public ExposureRange getExposureRange() {
        return exposureAdjustable ? new ExposureRange(minExposure, maxExposure, exposureStep) : null;
    }

    /**
     * Forwards to the engine and does nothing without one; the value is not checked against the
     * exposure range here.
     */
    public void setExposureCompensation(int value) {
        if (cameraManager != null) {
            cameraManager.setExposureCompensation(value);
        }
    }

    /**
     * The mode is not checked against supportedFlashModes here; isFlashModeSupported does that
     * check.
     */
    public void setFlashMode(String mode) {
        if (cameraManager != null) {
            cameraManager.setFlashMode(mode);
        }
    }

    /**
     * Toggles only when the exposure is locked, so calling this twice has the same effect as
     * calling it once.
     */
    public void unlockExposure() {
        if (exposureLocked) {
            toggleExposureLock();
        }
    }

    /** The zoom ratio at a zoom index (1.0 = no zoom). */
    public float indexToZoom(int index) {
        // Clamps the index at both ends: with 31 entries, index -3 reads entry 0 and index 50
        // reads entry 30.
        if (zoomRatios == null || zoomRatios.isEmpty()) {
            return 1.0f;
        }
        return zoomRatios.get(Math.max(0, Math.min(index, zoomRatios.size() - 1))) / 100.0f;
    }

    /**
     * Returns 0 when no engine exists.
     */
    public int getPreviewWidth() {
        return cameraManager != null ? cameraManager.previewWidth : 0;
    }

    public int getPreviewHeight() {
        return cameraManager != null ? cameraManager.previewHeight : 0;
    }

    /** Stops the preview and frees the camera. */
    public void release() {
        // onPause runs first, so no focus restore task can fire after the camera is released.
        onPause();
        if (cameraManager != null) {
            cameraManager.stopPreview();
            cameraManager.releaseCamera();
        }
        cameraOpened = false;
    }
}
