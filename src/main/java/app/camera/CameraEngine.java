/*
 * Drives the legacy android.hardware.Camera API for the preview activity. It opens the front or
 * back camera, picks preview and picture sizes, applies zoom, focus, flash and exposure, and
 * captures photos. openCamera must run before startPreview, which binds previewTexture, starts the
 * frames and starts a waiter thread; each preview frame is copied in onPreviewFrame into
 * frameBuffers[0] and handed to the renderer in processor. takePicture sends the JPEG to one of
 * two paths: a bracketed burst that is merged with processHdr, or a single-photo path that
 * mirrors, adds stickers, stamps and watermarks the image before saving it or queuing it to the GL
 * thread. The engine's own monitor guards the camera handle and the frame flags, which camera
 * callbacks, the waiter thread and UI calls share.
 */
package app.camera;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.renderscript.RSRuntimeException;
import android.util.Log;
import android.view.OrientationEventListener;
import android.view.Surface;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.camera.function.main.ui.CameraApplication;
import com.camera.function.main.ui.CameraPreviewActivity;
import com.brarivel.quickvideo.ralvevel.R;

import analytics.Analytics;
import app.camera.capture.AspectRatioSurfaceView;
import app.camera.capture.CameraPreviewCallback;
import app.camera.capture.CameraPreviewManager;
import app.camera.capture.CameraPreviewManager.ActionListener;
import app.camera.capture.CameraPreviewManager.StateListener;
import app.camera.capture.CameraRenderer;
import app.camera.capture.CameraRenderer.CameraListener;
import app.camera.capture.CameraRenderer.CaptureListener;
import app.camera.capture.CameraRenderer.RendererAware;
import app.camera.capture.RendererHolder;
import app.camera.capture.CameraStateCallback;
import app.camera.capture.DeferredCallTask;
import app.camera.capture.PreviewSizeUpdater;
import app.camera.capture.RendererInitTask;
import app.camera.capture.SaveBitmapTask;
import app.camera.capture.SaveImageTask;
import app.camera.capture.ScreenshotTask;
import app.filter5.FilterType;
import app.hdr.HdrProcessorException;
import app.media.MediaStoreHelper;
import app.media.StorageUtils;
import app.media2.FileUtils;
import app.settings.MediaFileNames;
import app.settings.ScreenMetrics;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Implements both camera listeners: onFrameAvailable asks the GL view to redraw when the
 * SurfaceTexture gets a frame, and onPreviewFrame receives the raw preview bytes in the buffer
 * queued by openCamera.
 */
public class CameraEngine implements SurfaceTexture.OnFrameAvailableListener, Camera.PreviewCallback {
    /**
     * Texture that startPreview passes to camera.setPreviewTexture; it must be assigned before
     * startPreview runs, or the preview has nowhere to draw.
     */
    public SurfaceTexture previewTexture;
    /**
     * Used for UI-thread posting, preferences and cameraPreviewManager; many paths check it for
     * null, but openCamera and releaseCamera dereference it directly.
     */
    public CameraPreviewActivity activity;
    /**
     * Renderer whose frontCamera flag selects front or back logic in mapFlashModes, openCamera,
     * restartCamera and the orientation listener, and which receives every copied preview frame.
     */
    public CameraRenderer processor;
    /**
     * Parameters snapshot taken in openCamera and used to push the chosen sizes; the other setters
     * fetch fresh parameters from the camera each time instead.
     */
    public Camera.Parameters parameters;
    public AspectRatioSurfaceView glSurface;
    /**
     * Set true by onPreviewFrame and reset to false by startPreview; PreviewFrameWaiter keeps
     * waiting while this and stopped are both false.
     */
    public boolean frameReady;
    /**
     * The only buffer handed to the camera through addCallbackBuffer, so at most one preview frame
     * is outstanding at a time; onPreviewFrame queues it again after each copy.
     */
    public byte[] callbackBuffer;
    public Camera camera;
    /**
     * Index chosen by openCamera; it stays 0 when no camera of the wanted facing is found or the
     * lookup throws.
     */
    public int cameraId = 0;
    public String focusMode;
    /**
     * Zoom as a fraction from 0.0 to 1.0, built up by adjustZoom deltas and reset to 0 by
     * releaseCamera and restartCamera.
     */
    public double zoomLevel = 0.0;
    /**
     * Set by stopPreview so the waiter thread exits; cleared again by startPreview.
     */
    public boolean stopped;
    /**
     * Last integer zoom index that adjustZoom applied; a new index is sent only when it differs
     * from this by at least one step.
     */
    public int lastZoom = 0;
    public int currentZoom;
    /**
     * True once openCamera has pushed sizes and loaded the manager's settings; releaseCamera sets
     * it back to false.
     */
    public boolean parametersApplied = false;
    public Camera.Size previewSize;
    public Resolution pictureSize;
    /**
     * Defaults of 640x480 hold until openCamera copies in the chosen preview size;
     * notifySizeChanged and getRatioText read these.
     */
    public int previewWidth = 640;
    public int previewHeight = 480;
    /**
     * Static, so the chosen picture size is shared by every engine instance and visible without a
     * reference to one.
     */
    public static int pictureWidth;
    public static int pictureHeight;
    public double maxZoomFactor = 2.0;
    /**
     * Filled by openCamera for the opened cameraId; the orientation listener reads its sensor
     * orientation on every change.
     */
    public final Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
    /**
     * Sensor orientation minus display rotation, normalised to the range 0 to 359 degrees.
     */
    public int previewRotation;
    /**
     * Two slots sized to one preview frame in openCamera; only slot 0 receives copies in
     * onPreviewFrame.
     */
    public byte[][] frameBuffers;
    /**
     * Cast to CaptureListener in the burst branch of takePicture, so it must hold that type
     * whenever burstMode is on.
     */
    public CameraListener burstListener;
    /**
     * Cast to RendererHolder in the single-photo and preview-capture branches of takePicture.
     */
    public RendererAware photoListener;
    /**
     * Cast to CameraPreviewCallback in notifySizeChanged.
     */
    public ActionListener sizeListener;
    /**
     * Device orientation snapped to 0, 90, 180 or 270 by the orientation listener.
     */
    public int orientation;
    /**
     * The orientation listener overwrites this with the rotation relative to the sensor whenever
     * the device turns.
     */
    public int outputRotation = 90; // default is portrait
    /**
     * startPreview calls notifySizeChanged only while this is false.
     */
    public Boolean previewStarted = Boolean.FALSE;
    /**
     * Cast to CameraStateCallback in onFrameAvailable to reach its GL view.
     */
    public StateListener frameListener;
    /**
     * When true, each captured JPEG is collected into burstImages instead of being saved, and
     * scheduleShutter skips the shutter flash.
     */
    public boolean burstMode;
    /**
     * Exposure compensation per burst shot, indexed by shot position; element 0 is restored once
     * the burst is complete.
     */
    public List<Integer> exposureSteps;
    /**
     * Number of shots the burst collects before merging.
     */
    public int burstCount;
    /**
     * Raw JPEG bytes of the burst in capture order; cleared after the merge step finishes.
     */
    public final List<byte[]> burstImages = new ArrayList<>();
    public int defaultBurstSize = 3;
    /**
     * Replaced on every openCamera; the old listener is disabled first so that only one of them
     * updates orientation and outputRotation.
     */
    private OrientationEventListener orientationListener;

    /**
     * Allocates the two empty frame slots and takes the GL surface from activity.cameraSettings,
     * which the preview-capture path of takePicture asks to render.
     */
    public CameraEngine(CameraPreviewActivity mainActivity) {
        activity = mainActivity;
        frameBuffers = new byte[2][];
        glSurface = mainActivity.cameraSettings;
    }

    /**
     * Holds the engine lock so the cancel cannot run while releaseCamera is setting camera to
     * null; driver errors are swallowed.
     */
    public void cancelFocus() {
        synchronized (this) {
            if (camera != null)
                try {
                    camera.cancelAutoFocus();
                } catch (RuntimeException e1) {
                    // ignore
                }
        }
    }

    /**
     * Builds a fresh CameraCapabilities from the current parameters; it returns null when no
     * camera is open or any RuntimeException occurs while querying.
     */
    public CameraCapabilities queryCapabilities() {
        try {
            Camera maybe_camera = camera;
            if (maybe_camera == null) {
                return null;
            }
            Camera.Parameters parameters = maybe_camera.getParameters();
            CameraCapabilities ours = new CameraCapabilities();
            ours.zoomSupported = parameters.isZoomSupported();
            if (ours.zoomSupported) {
                parameters.getMaxZoom();
                try {
                    // A NumberFormatException while parsing the zoom ratios is treated as having
                    // no zoom, and the ratio list is cleared.
                    ours.zoomRatios = parameters.getZoomRatios();
                } catch (NumberFormatException e1) {
                    ours.zoomSupported = false;
                    ours.zoomRatios = null;
                }
            }
            ours.faceDetectionSupported = parameters.getMaxNumDetectedFaces() > 0;
            ours.minExposure = parameters.getMinExposureCompensation();
            ours.maxExposure = parameters.getMaxExposureCompensation();
            // Default step that is kept when reading the real exposure compensation step throws.
            float exposureStep = 0.33333334f;
            try {
                exposureStep = camera.getParameters().getExposureCompensationStep();
            } catch (Exception e1) {
                // ignore
            }
            ours.exposureStep = exposureStep;
            // Exposure counts as adjustable only when both limits are non-zero and differ: a range
            // of -2 to 2 gives true, 0 to 0 gives false.
            ours.exposureAdjustable = ours.minExposure != 0 && ours.maxExposure != 0 && ours.minExposure != ours.maxExposure;
            List<String> focusModes = parameters.getSupportedFocusModes();
            // Flash and focus modes are translated to the internal names; mapFlashModes reads
            // processor.frontCamera, so processor must already be set.
            ours.flashModes = mapFlashModes(parameters.getSupportedFlashModes());
            ours.focusModes = mapFocusModes(focusModes);
            parameters.getMaxNumFocusAreas();
            ours.autoExposureLockSupported = parameters.isAutoExposureLockSupported();
            ours.pictureSizes = parameters.getSupportedPictureSizes();
            ours.previewSizes = parameters.getSupportedPreviewSizes();

            return ours;
        } catch (RuntimeException e) {
            return null;
        }
    }

    /**
     * percent is a delta in fraction units, not an absolute level. The sum is clamped to 0 to 1
     * and scaled by getMaxZoom: with zoomLevel at 0.9, a delta of 0.25 clamps to 1.0, and a
     * maxZoom of 30 gives zoom 30.
     */
    public void adjustZoom(double percent) {
        synchronized (this) {
            try {
                if (camera != null) {
                    Camera.Parameters parameters = camera.getParameters();
                    if (parameters.isZoomSupported()) {
                        zoomLevel += percent;
                        zoomLevel = Math.max(0.0, Math.min(zoomLevel, 1.0));

                        int maxZoom = parameters.getMaxZoom();
                        // The cast truncates, so with maxZoom 10 a delta of 0.05 from zero gives
                        // 0.5, which becomes index 0 and changes nothing; a second equal delta
                        // reaches 0.1, index 1, which is applied.
                        int zoom = (int) (zoomLevel * (double) maxZoom);

                        // only touch the zoom when it moved by at least one step
                        if (Math.abs(zoom - lastZoom) >= 1) {
                            lastZoom = zoom;
                            currentZoom = zoom;
                            parameters.setZoom(zoom);
                        }
                        camera.setParameters(parameters);
                    }
                }
            } catch (RuntimeException e) {
            }
        }
    }

    /**
     * Returns the internal focus name through toFocusModeName, or a single-space string when no
     * camera is open or reading the parameters fails.
     */
    public String currentFocusMode() {
        try {
            if (camera != null) {
                Camera.Parameters parameters = camera.getParameters();
                return toFocusModeName(parameters.getFocusMode());
            }
        } catch (RuntimeException e) {
            // ignore
        }
        return " ";
    }

    /**
     * Turns the snapped orientation into its opposite rotation: 90 gives 270, 270 gives 90, 0 and
     * 180 stay as they are, and any other value gives 0.
     */
    public int getOrientationRotation() {
        int rotation;
        if (orientation == 0)
            rotation = 0;
        else if (orientation == 90)
            rotation = 270;
        else if (orientation == 180)
            rotation = 180;
        else
            rotation = (orientation == 270) ? 90 : 0;
        return rotation;
    }

    /**
     * Returns null when values is null or has one entry or fewer, because then there is nothing to
     * choose between. Otherwise it keeps preferred if present, then fallback, then the first
     * entry: values [a, b] with preferred c and fallback b selects b.
     */
    public ChoiceSetting chooseSetting(List<String> values, String preferred, String fallback) {
        if (values != null && values.size() > 1) {
            if (!values.contains(preferred)) {
                if (values.contains(fallback)) {
                    preferred = fallback;
                } else {
                    preferred = values.get(0);
                }
            }
            return new ChoiceSetting(values, preferred);
        }
        return null;
    }

    /**
     * The callback is handed straight to the camera; a RuntimeException from the driver, for
     * example when no preview is running, is swallowed.
     */
    public void autoFocus(Camera.AutoFocusCallback callback) {
        synchronized (this) {
            if (camera != null) {
                try {
                    camera.autoFocus(callback);
                } catch (RuntimeException e1) {
                    // ignore
                }
            }
        }
    }

    /**
     * Wraps the listener so it gets only the start or stop flag without the Camera argument;
     * passing null removes any callback that was set.
     */
    public void setFocusMoveListener(final AutoFocusMoveListener listener) {
        if (listener != null) {
            try {
                if (camera != null) {
                    camera.setAutoFocusMoveCallback(new Camera.AutoFocusMoveCallback() {
                        /**
                         * @param start
                         *            true if focus starts to move,
                         *            false if focus stops to move
                         */
                        @Override
                        public void onAutoFocusMoving(boolean start, Camera camera) {
                            listener.onAutoFocusMoving(start);
                        }
                    });
                }
            } catch (RuntimeException e) {
                // ignore, problem setting focus move callback
            }
        } else {
            if (camera != null) {
                camera.setAutoFocusMoveCallback(null);
            }
        }
    }

    /**
     * Shows the shutter flash on the UI thread only outside burst mode and while
     * CameraApplication.isInitialized is false. The burst path in takePicture calls this again for
     * each remaining shot.
     */
    public void scheduleShutter() {
        try {
            if (!burstMode && !CameraApplication.isInitialized) {
                if (activity != null) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                activity.startShutterFlash();
                            } catch (Exception exception) {
                            }
                        }
                    });
                }
            }

            // give the shutter flash time to show
            if (activity != null) {
                // Posting on the decor view runs takePicture on the UI thread 120 ms later;
                // without an activity the capture starts at once on the calling thread.
                activity.getWindow().getDecorView().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        takePicture();
                    }
                }, 120L);
            } else {
                takePicture();
            }
        } catch (Exception exception) {
        }
    }

    public void takePicture() {
        // The shutter sound preference drives both enableShutterSound and whether a no-op
        // ShutterCallback is passed to takePicture.
        boolean shouldEnableShutterSound = PreferenceManager.getDefaultSharedPreferences(CameraApplication.instance).getBoolean("preference_shutter_sound", false);
        Camera.ShutterCallback shutterCallback = null;
        if (shouldEnableShutterSound) {
            shutterCallback = new Camera.ShutterCallback() {
                @Override
                public void onShutter() {
                }
            };
        }

        try {
            if (null != camera) {
                camera.enableShutterSound(shouldEnableShutterSound);
            }
        } catch (Exception e) {
        }

        // Callback for the normal JPEG path. It restarts the preview first, because the legacy
        // camera stops the preview after a capture, then moves all decoding and saving to a new
        // thread so the camera callback returns quickly.
        final Camera.PictureCallback pictureCallback = new Camera.PictureCallback() {
            @Override
            public void onPictureTaken(final byte[] data, final Camera camera) {
                restartPreview();

                Thread thr = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // Burst branch: every shot is appended, and the merge below runs only
                        // after the last shot has arrived.
                        if (burstMode) {
                            burstImages.add(data);

                            // With burstCount 3 and exposureSteps [0, -2, 2], the first shot
                            // leaves size 1, so step -2 is set and another shot is scheduled; the
                            // second sets step 2; the third falls through to the merge.
                            if (burstImages.size() < burstCount) {
                                setExposureCompensation(exposureSteps.get(burstImages.size()));
                                scheduleShutter();
                                return;
                            } else {
                                if (burstImages.size() > burstCount) {
                                    Log.d("CameraEngine", "pending_burst_images size " + burstImages.size() + " is greater than n_burst " + burstCount);
                                }
                            }

                            // Puts exposure back to the first step, so the preview after the burst
                            // uses the base exposure.
                            if (exposureSteps != null && exposureSteps.size() > 0) {
                                setExposureCompensation(exposureSteps.get(0));
                            }

                            // middle exposure first, then the darker and the brighter ones
                            ArrayList<byte[]> dataList = new ArrayList<>();
                            // With three images, mid is 1 and dataList becomes [burst 1, burst 0,
                            // burst 2]; with five it becomes [1, 2, 0, 3, 4]. Shot 0 thus always
                            // sits at index mid.
                            int mid = burstImages.size() / 2;
                            for (int i = 0; i < mid; i++) {
                                dataList.add(burstImages.get(i + 1));
                            }
                            if (burstImages.size() > 0) {
                                dataList.add(burstImages.get(0));
                            }
                            for (int i = 0; i < mid; i++) {
                                dataList.add(burstImages.get(mid + 1 + i));
                            }

                            // burstListener must be a CaptureListener here; the renderer it
                            // carries does the decoding, HDR, edits and saving.
                            CaptureListener captureListener = (CaptureListener) burstListener;

                            try {
                                // Highlights the gallery button while the burst is processed; the
                                // error branches below undo this with setGalleryHighlight(false)
                                // and hideLoading.
                                if (captureListener.renderer.activity != null) {
                                    captureListener.renderer.activity.setGalleryHighlight(true);
                                }

                                SharedPreferences sharedPreferences;
                                if (captureListener.renderer.activity != null) {
                                    sharedPreferences = PreferenceManager.getDefaultSharedPreferences(captureListener.renderer.activity);
                                } else {
                                    sharedPreferences = PreferenceManager.getDefaultSharedPreferences(CameraApplication.instance);
                                }

                                // The mirror preference defaults to true and also decides whether
                                // the temporary EXIF file is written.
                                boolean mirror = sharedPreferences.getBoolean("preference_f_camera_mirror", true);

                                File tempImageFile = null;

                                if (mirror) {
                                    try {
                                        // The temp file holds the first JPEG in dataList so that
                                        // applyExifRotation and the edit helpers can read its EXIF
                                        // data from a file.
                                        tempImageFile = File.createTempFile("scamera_exif", "");
                                        // the first image is kept in a file so its exif data can be read
                                        try {
                                            FileOutputStream tempStream = new FileOutputStream(tempImageFile);
                                            try {
                                                if (dataList.size() > 0) {
                                                    tempStream.write(dataList.get(0));
                                                }
                                            } finally {
                                                tempStream.flush();
                                                tempStream.close();
                                            }
                                        } catch (IOException e) {
                                            captureListener.renderer.decodeBitmaps(dataList, (dataList.size() - 1) / 2);
                                        }
                                    } catch (IOException e) {
                                        if (captureListener.renderer.activity != null) {
                                            captureListener.renderer.activity.setGalleryHighlight(false);
                                            captureListener.renderer.activity.hideLoading();
                                        }
                                        captureListener.renderer.decodeBitmaps(dataList, (dataList.size() - 1) / 2);
                                    }
                                }

                                // The second argument is the middle index: (3 - 1) / 2 = 1 for a
                                // three-shot burst, which matches where shot 0 was placed.
                                List<Bitmap> bitmaps = captureListener.renderer.decodeBitmaps(dataList, (dataList.size() - 1) / 2);
                                if (bitmaps != null) {
                                    // apply tone mapping
                                    try {
                                        // processHdr runs only on API 21 and later; on older
                                        // versions it only logs, and the decoded bitmaps go on
                                        // unmerged.
                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                            captureListener.renderer.overlayFilter.processHdr(bitmaps, true, null, true, null, 0.5f, 2);
                                        } else
                                            Log.e("GLRender", "shouldn't have offered HDR as an option if not on Android 5");
                                    } catch (HdrProcessorException e) {
                                        Log.e("GLRender", "HDRProcessorException from processHDR: " + e.errorCode);
                                        // Error code 1 is logged as unequal sizes and the bitmap
                                        // list is emptied, so the save block below is skipped.
                                        if (e.errorCode == 1) {
                                            Log.e("GLRender", "UNEQUAL_SIZES");
                                            bitmaps.clear();

                                            if (captureListener.renderer.activity != null) {
                                                captureListener.renderer.activity.setGalleryHighlight(false);
                                                captureListener.renderer.activity.hideLoading();
                                            }
                                        } else {
                                            if (captureListener.renderer.activity != null) {
                                                captureListener.renderer.activity.setGalleryHighlight(false);
                                                captureListener.renderer.activity.hideLoading();
                                            }
                                        }
                                    } catch (RSRuntimeException e) {
                                        if (captureListener.renderer.activity != null) {
                                            captureListener.renderer.activity.setGalleryHighlight(false);
                                            captureListener.renderer.activity.hideLoading();
                                        }
                                    }

                                    // Element 0 is taken as the image to save; an empty list ends
                                    // the burst without writing anything.
                                    if (bitmaps.size() > 0) {
                                        Bitmap nativeBitmap = bitmaps.get(0);

                                        if (captureListener.renderer.activity != null) {
                                            int sdkInt = Build.VERSION.SDK_INT;
                                            // On API 29 and later the file is written to
                                            // renderer.tempImagePath and copied into the gallery
                                            // further down; on older versions it goes straight to
                                            // a media file from previewHelper.
                                            if (sdkInt >= 29) {
                                                captureListener.renderer.outputFile = new File(captureListener.renderer.tempImagePath);
                                            } else {
                                                captureListener.renderer.outputFile = captureListener.renderer.activity.previewHelper.getMediaFile(MediaFileNames.createImageFileName());
                                            }
                                            nativeBitmap = captureListener.renderer.applyExifRotation(nativeBitmap, dataList.get(0), tempImageFile);

                                            String mDateFormat = sharedPreferences.getString("preference_stamp_dateformat", "preference_stamp_dateformat_none");
                                            String mTimeFormat = sharedPreferences.getString("preference_stamp_timeformat", "preference_stamp_timeformat_none");
                                            boolean shouldStamp = true;
                                            // A stamp is added only if the date format or the time
                                            // format is set to something other than its none
                                            // value.
                                            if (mDateFormat.equals("preference_stamp_dateformat_none") && mTimeFormat.equals("preference_stamp_timeformat_none")) {
                                                shouldStamp = false;
                                            }

                                            // Mirroring applies only to the front camera and only
                                            // when the mirror preference is on.
                                            if (captureListener.renderer.frontCamera && mirror) {
                                                nativeBitmap = captureListener.renderer.mirrorBitmap(null, nativeBitmap, tempImageFile);
                                            }

                                            if (shouldStamp) {
                                                Date dateTime = new Date();

                                                nativeBitmap = captureListener.renderer.stampDate(null, nativeBitmap, tempImageFile, dateTime);
                                            }

                                            Bitmap deliveredBitmap = nativeBitmap;

                                            // Without the watermark preference, the stamped and
                                            // mirrored bitmap is saved as it is.
                                            boolean shouldWatermark = sharedPreferences.getBoolean("preference_photo_watermark", false);
                                            if (shouldWatermark) {
                                                deliveredBitmap = captureListener.renderer.addWatermark(null, nativeBitmap, tempImageFile, shouldStamp);
                                            }

                                            String nativePath = captureListener.renderer.outputFile.getAbsolutePath();
                                            // prepareFile runs before the stream opens; the JPEG
                                            // is then written at quality 100.
                                            FileUtils.prepareFile(nativePath);
                                            FileOutputStream fileOutputStream = null;
                                            try {
                                                fileOutputStream = new FileOutputStream(nativePath);
                                                deliveredBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);
                                                fileOutputStream.flush();
                                                fileOutputStream.close();
                                            } catch (IOException e1) {
                                                // the photo could not be written
                                                throw e1;
                                            } catch (Throwable t) {
                                                if (fileOutputStream != null) {
                                                    try {
                                                        fileOutputStream.flush();
                                                    } catch (IOException e1) {
                                                        e1.printStackTrace();
                                                    }
                                                    try {
                                                        fileOutputStream.close();
                                                    } catch (IOException e1) {
                                                        e1.printStackTrace();
                                                    }
                                                }
                                            }

                                            // The file is registered with the media scanner before
                                            // the thumbnail is delivered.
                                            captureListener.renderer.scanMediaFile(captureListener.renderer.outputFile);

                                            // The thumbnail is scaled to 100 pixels wide with its
                                            // aspect kept: a 4000x3000 image gives a scale of
                                            // 0.025 and a 100x75 thumbnail.
                                            float scale = 100f / deliveredBitmap.getWidth();

                                            Matrix matrix = new Matrix();
                                            matrix.postScale(scale, scale);
                                            captureListener.renderer.deliverPhoto(captureListener.renderer.outputFile.getAbsolutePath(), Bitmap.createBitmap(deliveredBitmap, 0, 0, deliveredBitmap.getWidth(), deliveredBitmap.getHeight(),
                                                    matrix, true));

                                            // The gallery copy takes its album name from
                                            // previewHelper when an activity exists; otherwise it
                                            // uses the Camera album when
                                            // StorageUtils.useCameraFolder is true, or the app's
                                            // own album.
                                            if (sdkInt >= 29) {
                                                if (captureListener.renderer.activity != null) {
                                                    String imageFileName = MediaFileNames.createImageFileName();
                                                    String albumName = captureListener.renderer.activity.previewHelper.getAlbumName();

                                                    captureListener.renderer.activity.previewHelper.getMediaFile(MediaFileNames.createImageFileName()).getAbsolutePath();

                                                    MediaStoreHelper.saveImageToGallery(captureListener.renderer.activity, captureListener.renderer.tempImagePath, imageFileName, albumName);
                                                } else if (StorageUtils.useCameraFolder()) {
                                                    String imageFileName = MediaFileNames.createImageFileName();
                                                    Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);

                                                    MediaStoreHelper.saveImageToGallery(CameraApplication.instance, captureListener.renderer.tempImagePath, imageFileName, "Camera");
                                                } else {
                                                    String imageFileName = MediaFileNames.createImageFileName();
                                                    Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);

                                                    MediaStoreHelper.saveImageToGallery(CameraApplication.instance, captureListener.renderer.tempImagePath, imageFileName, "Ralvevel - Video editor");
                                                }
                                            }

                                            if (captureListener.renderer.activity != null) {
                                                captureListener.renderer.activity.setGalleryHighlight(false);
                                                captureListener.renderer.activity.hideLoading();
                                            }
                                        }
                                    }
                                }
                            } catch (OutOfMemoryError e) {
                                // Running out of memory while decoding or merging leaves no file,
                                // and the loading UI is reset.
                                if (captureListener.renderer.activity != null) {
                                    captureListener.renderer.activity.setGalleryHighlight(false);
                                    captureListener.renderer.activity.hideLoading();
                                }
                            } catch (Exception e) {
                                if (captureListener.renderer.activity != null) {
                                    captureListener.renderer.activity.setGalleryHighlight(false);
                                    captureListener.renderer.activity.hideLoading();
                                }
                            }

                            // Reached only after a merge attempt; the early return above keeps the
                            // images while the burst is still running.
                            burstImages.clear();
                        } else {

                            // Single-photo branch: nothing happens without a RendererHolder
                            // listener or JPEG data.
                            if (photoListener != null && data != null) {
                                RendererHolder renderer = (RendererHolder) photoListener;

                                // With the location tags preference on, the photo is handed to
                                // RendererInitTask on the renderer's queue and none of the steps
                                // below run.
                                boolean saveExif = PreferenceManager.getDefaultSharedPreferences(CameraApplication.instance).getBoolean("preference_location_tags", false);

                                if (saveExif) {
                                    renderer.renderer.queueRunnable(new RendererInitTask(renderer));
                                    return;
                                }

                                // While video is recording, outside the first launch, the photo
                                // becomes a ScreenshotTask on the renderer's queue.
                                if (!CameraApplication.isFirstLaunch && renderer.renderer.activity != null && renderer.renderer.activity.recordingVideo) {
                                    renderer.renderer.queueRunnable(new ScreenshotTask(renderer));
                                    return;
                                }

                                // Without an activity the photo is dropped, because the
                                // preferences and UI calls below need it.
                                if (renderer.renderer.activity != null) {
                                    renderer.renderer.activity.setGalleryHighlight(true);
                                } else {
                                    return;
                                }

                                SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(renderer.renderer.activity);

                                boolean mirror = sharedPreferences.getBoolean("preference_f_camera_mirror", true);
                                // A filter counts as present when a filter type is chosen or
                                // beauty is non-zero; either one sends the photo down the
                                // temp-file path.
                                boolean hasFilter = renderer.renderer.filterType != FilterType.NONE || renderer.renderer.beautyLevel != 0;
                                boolean hasSticker = renderer.renderer.activity.isVignetteOn();

                                String mDateFormat = sharedPreferences.getString("preference_stamp_dateformat", "preference_stamp_dateformat_none");
                                String mTimeFormat = sharedPreferences.getString("preference_stamp_timeformat", "preference_stamp_timeformat_none");
                                boolean shouldStamp = true;
                                if (mDateFormat.equals("preference_stamp_dateformat_none") && mTimeFormat.equals("preference_stamp_timeformat_none")) {
                                    shouldStamp = false;
                                }

                                // Any of mirror, stickers or filter uses the edit pipeline below;
                                // otherwise, or if creating the temp file throws IOException, the
                                // fallback after this block runs.
                                if (mirror || hasSticker || hasFilter) {
                                    try {
                                        File tempImageFile = File.createTempFile("scamera_exif", "");
                                        FileOutputStream tempStream = new FileOutputStream(tempImageFile);

                                        Bitmap bitmap = null;
                                        try {
                                            // The raw JPEG goes to the temp file first, so that
                                            // every edit helper can read its EXIF data.
                                            tempStream.write(data);
                                            // bitmap starts as null, and each helper gets the raw
                                            // data and the current bitmap, so each edit builds on
                                            // the one before it.
                                            if (renderer.renderer.frontCamera && mirror) {
                                                bitmap = renderer.renderer.mirrorBitmap(data, null, tempImageFile);
                                            }

                                            if (hasSticker) {
                                                bitmap = renderer.renderer.addStickers(data, bitmap, tempImageFile);
                                            }

                                            if (shouldStamp) {
                                                Date dateTime = new Date();
                                                bitmap = renderer.renderer.stampDate(data, bitmap, tempImageFile, dateTime);
                                            }

                                            boolean shouldWatermark = sharedPreferences.getBoolean("preference_photo_watermark", false);
                                            if (shouldWatermark) {
                                                bitmap = renderer.renderer.addWatermark(data, bitmap, tempImageFile, shouldStamp);
                                            }

                                            // A photo with no filter, beauty, GL effect or tone is
                                            // saved directly on this thread. Any other combination
                                            // is queued to the GL thread. The finally block still
                                            // closes the temp stream after this return.
                                            if (renderer.renderer.filterType == FilterType.NONE && renderer.renderer.beautyLevel == 0 && !renderer.renderer.activity.isGlEffectOn() && renderer.renderer.toneLevel == 0) {
                                                renderer.renderer.savePicture(data, bitmap);
                                                // Only the direct-save branch deletes the temp file;
                                                // the queued SaveImageTask receives the file and
                                                // takes it over.
                                                tempImageFile.delete();
                                                return;
                                            }
                                            // Filtered photos are queued to the GL thread through
                                            // the surface view, because the filter has to be
                                            // applied there.
                                            renderer.renderer.activity.cameraSettings.queueEvent(
                                                new SaveImageTask(renderer, data, bitmap, tempImageFile));
                                            return;
                                        } finally {
                                            tempStream.flush();
                                            tempStream.close();
                                        }
                                    } catch (IOException e) {
                                    }
                                }

                                // Fallback with no temp file: the bitmap comes from mirrorBitmap
                                // with only the raw data, and saving goes to the GL thread as a
                                // SaveBitmapTask.
                                Bitmap bitmap = renderer.renderer.mirrorBitmap(data, null, null);

                                sharedPreferences.getBoolean("preference_photo_watermark", false);

                                renderer.renderer.activity.cameraSettings.queueEvent(
                                    new SaveBitmapTask(renderer, data, bitmap, null));
                            }
                        }
                    }
                });

                thr.start();
            }
        };


        try {
            if (camera != null) {
                // Any of these modes captures from the rendered preview instead of the JPEG; the
                // JPEG bytes are still delivered but are not used.
                if (activity.previewCaptureMode || activity.isTiltShiftOn() || activity.isDeleteMode || activity.frameCaptureMode || activity.isFoodEnabled()) {
                    // the photo is taken from the rendered preview
                    camera.takePicture(shutterCallback, null, new Camera.PictureCallback() {
                        @Override
                        public void onPictureTaken(byte[] data, Camera camera) {
                            // The worker queues DeferredCallTask on the renderer, requests a GL
                            // render so the frame is drawn, then restarts the preview that the
                            // capture stopped.
                            Thread thr = new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    if (photoListener != null) {
                                        RendererHolder renderer = (RendererHolder) photoListener;
                                        renderer.renderer.queueRunnable(new DeferredCallTask(renderer));
                                        glSurface.requestRender();
                                        restartPreview();
                                    }
                                }
                            });

                            thr.start();
                        }
                    });
                } else {
                    // Normal path: only the JPEG callback is registered; the raw callback is null.
                    camera.takePicture(shutterCallback, null, pictureCallback);
                }
            }
        } catch (RuntimeException e) {
        }
    }

    /**
     * Takes a picture whose JPEG is thrown away; the callback only restarts the preview, so the
     * capture happens with no file written.
     */
    public void captureQuick() {
        boolean shouldEnableShutterSound = PreferenceManager.getDefaultSharedPreferences(CameraApplication.instance).getBoolean("preference_shutter_sound", false);
        Camera.ShutterCallback shutterCallback = null;
        if (shouldEnableShutterSound) {
            shutterCallback = new Camera.ShutterCallback() {
                @Override
                public void onShutter() {
                }
            };
        }
        if (null != camera) {
            camera.enableShutterSound(shouldEnableShutterSound);
        }

        final Camera.PictureCallback pictureCallback = new Camera.PictureCallback() {
            @Override
            public void onPictureTaken(final byte[] data, final Camera camera) {
                // don't do anything, just acknowledge to trigger the capture
                restartPreview();
            }
        };


        try {
            if (camera != null) {
                camera.takePicture(shutterCallback, null, pictureCallback);
            }
        } catch (RuntimeException e) {
        }
    }

    /**
     * Converts the camera's focus values into internal names in a fixed order; a null list gives
     * an empty result.
     */
    public final List<String> mapFocusModes(List<String> supportedFocusModes) {
        List<String> focusModes = new ArrayList<String>();
        if (supportedFocusModes != null) {
            if (supportedFocusModes.contains("auto")) {
                focusModes.add("focus_mode_auto");
            }
            if (supportedFocusModes.contains("infinity")) {
                focusModes.add("focus_mode_infinity");
            }
            if (supportedFocusModes.contains("macro")) {
                focusModes.add("focus_mode_macro");
            }
            // Locked focus is offered whenever auto is supported, because setFocusMode sends
            // locked to the camera as auto.
            if (supportedFocusModes.contains("auto")) {
                focusModes.add("focus_mode_locked");
            }
            if (supportedFocusModes.contains("fixed")) {
                focusModes.add("focus_mode_fixed");
            }
            if (supportedFocusModes.contains("edof")) {
                focusModes.add("focus_mode_edof");
            }
            if (supportedFocusModes.contains("continuous-picture")) {
                focusModes.add("focus_mode_continuous_picture");
            }
            if (supportedFocusModes.contains("continuous-video")) {
                focusModes.add("focus_mode_continuous_video");
            }
        }
        return focusModes;
    }

    /**
     * Converts the camera's flash values into internal names in a fixed order and then applies the
     * fallback below.
     */
    public final List<String> mapFlashModes(List<String> supportedFlashModes) {
        List<String> flashModes = new ArrayList<String>();
        if (supportedFlashModes != null) {
            if (supportedFlashModes.contains("off")) {
                flashModes.add("flash_off");
            }
            if (supportedFlashModes.contains("auto")) {
                flashModes.add("flash_auto");
            }
            if (supportedFlashModes.contains("on")) {
                flashModes.add("flash_on");
            }
            if (supportedFlashModes.contains("torch")) {
                flashModes.add("flash_torch");
            }
            if (supportedFlashModes.contains("red-eye")) {
                flashModes.add("flash_red_eye");
            }
        }
        // With one mode or none (for example only off), the front camera gets [flash_off,
        // flash_frontscreen_on] and the back camera gets an empty list, so no flash choice is
        // shown.
        if (flashModes.size() <= 1) {
            if (this.processor.frontCamera) {
                flashModes.clear();
                flashModes.add("flash_off");
                flashModes.add("flash_frontscreen_on");
            } else {
                flashModes.clear();
            }
        }
        return flashModes;
    }

    /**
     * Turns an internal flash name into the camera value; front-screen mode and any unknown name
     * both become off, and a null name throws NullPointerException from the string switch.
     */
    public final String toCameraFlashMode(String flashMode) {
        switch (flashMode) {
            case "flash_auto":
                return "auto";
            case "flash_on":
                return "on";
            case "flash_torch":
                return "torch";
            case "flash_red_eye":
                return "red-eye";
            case "flash_off":
            case "flash_frontscreen_on":
            default:
                return "off";
        }
    }

    /**
     * Does the reverse of setFocusMode: null or an unknown value gives an empty string, and locked
     * cannot be told apart because the camera reports it as auto.
     */
    public final String toFocusModeName(String mode) {
        if (mode == null) {
            return "";
        }
        else if (mode.equals("auto")) {
            return "focus_mode_auto";
        }
        else if (mode.equals("infinity")) {
            return "focus_mode_infinity";
        }
        else if (mode.equals("macro")) {
            return "focus_mode_macro";
        }
        else if (mode.equals("fixed")) {
            return "focus_mode_fixed";
        }
        else if (mode.equals("edof")) {
            return "focus_mode_edof";
        }
        else if (mode.equals("continuous-picture")) {
            return "focus_mode_continuous_picture";
        }
        else if (mode.equals("continuous-video")) {
            return "focus_mode_continuous_video";
        }
        return "";
    }

    /**
     * Result of chooseSetting; options is the caller's list itself, not a copy.
     */
    public static class ChoiceSetting {
        public final List<String> options;
        public final String selected;

        public ChoiceSetting(List<String> options, String selected) {
            this.options = options;
            this.selected = selected;
        }
    }

    public interface CameraMarker {
    }

    /**
     * Plain result of queryCapabilities; flashModes and focusModes hold the internal names, not
     * the camera's own values.
     */
    public static class CameraCapabilities {
        public boolean zoomSupported;
        public List<Integer> zoomRatios;
        public int minExposure;
        public int maxExposure;
        public float exposureStep;
        public boolean exposureAdjustable;
        public List<String> flashModes;
        public List<String> focusModes;
        public List<Camera.Size> pictureSizes;
        public List<Camera.Size> previewSizes;
        public boolean faceDetectionSupported;
        public boolean autoExposureLockSupported;
    }

    /**
     * Immutable width and height pair; equals and hashCode depend only on the two sides, so it
     * works as a map key.
     */
    public static class Resolution {
        public final int width;
        public final int height;

        public Resolution(int width, int height) {
            this.width = width;
            this.height = height;
        }

        @Override
        public boolean equals(Object o) {
            if (!(o instanceof Resolution)) {
                return false;
            }
            Resolution otherRes = (Resolution) o;
            if (width != otherRes.width || height != otherRes.height) {
                return false;
            }
            return true;
        }

        @Override
        public int hashCode() {
            // For 1920x1080 this gives 31 * 1920 + 1080 = 60600.
            return 31 * width + height;
        }
    }

    public static class FocusArea {
        public final Rect area;
        public final int weight;

        public FocusArea(int weight, Rect area) {
            this.weight = weight;
            this.area = area;
        }
    }

    /**
     * Returns null for a null list. Among sizes whose ratio is within 0.05 of aspectRatio, it
     * takes the one whose height is closest to the shorter screen side; if none match, it takes
     * the size with the closest ratio.
     */
    public Camera.Size chooseSizeForAspect(List<Camera.Size> sizes, double aspectRatio) {
        if (sizes == null) {
            return null;
        }

        Camera.Size bestSizeHeight = null;
        double EPSILON = 0.05;
        Point screenSize = new Point();
        activity.getWindowManager().getDefaultDisplay().getSize(screenSize);
        // On a 1080x2340 screen the target is 1080, so at 4:3, 1440x1080 wins over 1280x960
        // because its height differs by 0.
        int screen_width = Math.min(screenSize.y, screenSize.x);
        if (screen_width <= 0) {
            screen_width = screenSize.y;
        }
        // find sizes whose aspect ratio matches and take the one whose height is closest to the screen
        double minDiffForWidth = Double.MAX_VALUE;

        for (Camera.Size size : sizes) {
            // The ratio test includes 0.05 itself; an empty list leaves the result null through
            // both loops.
            if (Math.abs(((double) size.width / size.height) - aspectRatio) <= EPSILON) {
                if (Math.abs(size.height - screen_width) < minDiffForWidth) {
                    bestSizeHeight = size;
                    minDiffForWidth = Math.abs(size.height - screen_width);
                }
            }
        }

        if (bestSizeHeight == null) {
            double minDiff = Double.MAX_VALUE;

            for (Camera.Size size : sizes) {
                if (Math.abs(((double) size.width / size.height) - aspectRatio) < minDiff) {
                    bestSizeHeight = size;
                    minDiff = Math.abs(((double) size.width / size.height) - aspectRatio);
                }
            }
        }

        return bestSizeHeight;
    }

    /**
     * Returns null for an empty list. It averages the tallest height with the height closest to
     * the screen height (not below it), then picks the size nearest that average from the larger
     * group, or else from the smaller group, or else falls back to the size nearest the screen.
     */
    public Camera.Size selectSizeByHeight(List<Camera.Size> sizes) {
        if (sizes.size() == 0) {
            return null;
        }

        // Despite its name, this holds the screen height, and every candidate in both groups must
        // be at least this tall.
        int aspect_ratio_width = ScreenMetrics.getScreenHeight();

        // largest height
        Camera.Size max_size = sizes.get(0);
        for (int i = 1; i < sizes.size(); i++) {
            Camera.Size current_size = sizes.get(i);
            if (current_size.height > max_size.height) {
                max_size = current_size;
            }
        }

        // height closest to the screen, not below it
        int target_height = ScreenMetrics.getScreenHeight();
        // The search starts from the first size even if it is shorter than the screen; only a
        // strictly closer size that is not shorter replaces it.
        Camera.Size aspect_ratio_size = sizes.get(0);
        for (int i = 1; i < sizes.size(); i++) {
            Camera.Size current_size = sizes.get(i);
            // Example with heights 3000, 2448 and 1080 and a screen height of 2000: the start is
            // 3000 (off by 1000); 2448 is off by 448 and not shorter, so it is taken; 1080 is not
            // closer.
            if (Math.abs(current_size.height - target_height) < Math.abs(aspect_ratio_size.height - target_height)) {
                if (current_size.height >= target_height) {
                    aspect_ratio_size = current_size;
                }
            }
        }

        // In that example the average is (3000 + 2448) / 2 = 2724.
        int best_height = (max_size.height + aspect_ratio_size.height) / 2;

        List<Camera.Size> big_sizes = new ArrayList<>();
        for (int i = 0; i < sizes.size(); i++) {
            Camera.Size current_size = sizes.get(i);
            if ((current_size.height >= best_height) && (current_size.height >= aspect_ratio_width)) {
                big_sizes.add(current_size);
            }
        }
        // The larger group must have two or more sizes; in the example only 3000 reaches 2724, so
        // the code moves on to the smaller group.
        if (big_sizes.size() > 1) {

            // find closest
            Camera.Size best_candidate = big_sizes.get(0);

            for (int i = 1; i < big_sizes.size(); i++) {
                Camera.Size current_size = big_sizes.get(i);
                if (Math.abs(current_size.height - best_height) < Math.abs(best_candidate.height - best_height)) {
                    best_candidate = current_size;
                }
            }

            // On one specific device model named in this check, a 3840x2160 pick is swapped for
            // the first large size that does not have height 2160 or width 3840, and kept if no
            // such size exists.
            if ((Build.MODEL.equals("MI MAX")) && (Build.MANUFACTURER.equals("Xiaomi"))) {
                if ((best_candidate.height == 2160) && (best_candidate.width == 3840)) {
                    // avoid the 4K size on this device
                    for (int i = 0; i < big_sizes.size(); i++) {
                        Camera.Size current_size = big_sizes.get(i);
                        if ((current_size.height != 2160) && (current_size.width != 3840)) {
                            return current_size;
                        }
                    }
                }
            }
            return best_candidate;
        }

        List<Camera.Size> small_sizes = new ArrayList<>();

        for (int i = 0; i < sizes.size(); i++) {
            Camera.Size current_size = sizes.get(i);

            if ((current_size.height <= best_height) && (current_size.height >= aspect_ratio_width)) {
                small_sizes.add(current_size);
            }
        }
        // In the example only 2448 lies between 2000 and 2724, so 2448 is returned; with no size
        // in that band, the size nearest the screen is returned.
        if (small_sizes.size() <= 0) {
            return aspect_ratio_size;
        }

        {
            // find closest
            Camera.Size best_candidate = small_sizes.get(0);
            for (int i = 1; i < small_sizes.size(); i++) {
                Camera.Size current_size = small_sizes.get(i);

                if (Math.abs(best_height - current_size.height) < Math.abs(best_height - best_candidate.height)) {
                    best_candidate = current_size;
                }
            }
            return best_candidate;
        }
    }

    /**
     * Keeps the sizes whose ratio is strictly within 0.05 of targetRatio and hands them to
     * selectSizeByHeight.
     */
    public Resolution selectPictureSize(List<Camera.Size> sizes, double targetRatio) {
        List<Camera.Size> suitableSizes = new ArrayList<Camera.Size>();
        for (Camera.Size size : sizes) {
            double ratio = (double) size.width / size.height;
            if (Math.abs(ratio - targetRatio) < 0.05) {
                suitableSizes.add(size);
            }
        }
        Camera.Size s = selectSizeByHeight(suitableSizes);
        if (s != null) {
            return new Resolution(s.width, s.height);
        } else {
            // When no size matches, the first size in the list is used; an empty list throws
            // IndexOutOfBoundsException.
            return new Resolution(sizes.get(0).width, sizes.get(0).height);
        }
    }

    /**
     * Returns true only when the value differed from the current one and was applied; it returns
     * false when the value is unchanged, no camera is open, or the driver throws.
     */
    public boolean setExposureCompensation(int new_exposure) {
        try {
            if (camera != null) {
                Camera.Parameters currentParameters = camera.getParameters();
                if (new_exposure != currentParameters.getExposureCompensation()) {
                    currentParameters.setExposureCompensation(new_exposure);
                    camera.setParameters(currentParameters);
                    // changed the exposure
                    return true;
                }
            }
        } catch (RuntimeException localRuntimeException) {
        }
        return false;
    }

    public interface AutoFocusMoveListener {
        void onAutoFocusMoving(boolean start);
    }

    /**
     * Blocks a background thread on the engine monitor until the first preview frame arrives or
     * stopPreview runs; onPreviewFrame and stopPreview call notify to wake it.
     */
    public class PreviewFrameWaiter implements Runnable {
        private PreviewFrameWaiter() {
        }

        @Override
        public void run() {
            // The loop checks both flags again after every wake-up, so a spurious wake or an
            // interrupt makes it wait again instead of returning early.
            do {
                synchronized (CameraEngine.this) {
                    if (!frameReady && !stopped) {
                        try {
                            CameraEngine.this.wait();
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }
            } while (!frameReady && !stopped);

        }
    }

    public void notifySizeChanged() {
        if (sizeListener != null) {
            CameraPreviewCallback cb = (CameraPreviewCallback) sizeListener;
            // Runs the update on the UI thread and passes the height before the width, in that
            // order.
            cb.camera.activity.runOnUiThread(new PreviewSizeUpdater(cb, previewHeight, previewWidth));
        }
    }

    /**
     * Both auto and locked are sent as auto; an unknown name leaves the focus mode unchanged,
     * though the parameters are still written back.
     */
    public void setFocusMode(String focusValue) {
        try {
            synchronized (this) {
                if (camera != null) {
                    Camera.Parameters parameters = camera.getParameters();
                    switch (focusValue) {
                        case "focus_mode_auto":
                        // Locked focus is reached by the caller's own autofocus handling; the
                        // camera itself only sees auto here.
                        case "focus_mode_locked":
                            parameters.setFocusMode("auto");
                            break;
                        case "focus_mode_infinity":
                            parameters.setFocusMode("infinity");
                            break;
                        case "focus_mode_macro":
                            parameters.setFocusMode("macro");
                            break;
                        case "focus_mode_fixed":
                            parameters.setFocusMode("fixed");
                            break;
                        case "focus_mode_edof":
                            parameters.setFocusMode("edof");
                            break;
                        case "focus_mode_continuous_picture":
                            parameters.setFocusMode("continuous-picture");
                            break;
                        case "focus_mode_continuous_video":
                            parameters.setFocusMode("continuous-video");
                            break;
                        default:
                            break;
                    }
                    camera.setParameters(parameters);
                }
            }
        } catch (Exception e) {}
    }

    /**
     * When the driver rejects the mode, an error toast is shown if there is an activity and the
     * message is logged as an analytics event.
     */
    public void setFlashMode(String flashValue) {
        synchronized (this) {
            try {
                if (camera != null) {
                    Camera.Parameters parameters = camera.getParameters();
                    parameters.setFlashMode(toCameraFlashMode(flashValue));
                    camera.setParameters(parameters);
                }
            } catch (RuntimeException e) {
                if (activity != null) {
                    try {
                        Toast.makeText(activity, activity.getResources().getString(R.string.error), Toast.LENGTH_SHORT).show();
                    } catch (Exception exception) {
                    }
                }
                Analytics.logEvent(CameraApplication.instance, "only_need_flash", e.getMessage());
            }
        }
    }

    /**
     * Opens the first camera whose facing matches, then sets up orientation tracking, sizes,
     * stabilisation and callback buffers, and finally lets the preview manager load its settings;
     * callers run startPreview after this.
     */
    public void openCamera(boolean front) {
        synchronized (this) {
            // Does nothing while the preview manager is paused, so a camera is never opened behind
            // a paused screen.
            if (activity != null && activity.cameraPreviewManager.paused) {
                return;
            }
            try {
                Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
                int found = 0;
                // The facing values follow Camera.CameraInfo: 1 is front and 0 is back; without a
                // match, found stays 0.
                for (int i = 0, cameras = Camera.getNumberOfCameras(); i < cameras; i++) {
                    Camera.getCameraInfo(i, cameraInfo);
                    if (cameraInfo.facing == (front ? 1 : 0)) {  // front=1, back=0 (Android defined)
                        found = i;
                        break;
                    }
                }

                cameraId = found;
            } catch (Exception e1) {
                cameraId = 0;
            }

            try {
                // A failed open is logged with the SDK level, device and message; setup below runs
                // only when camera is non-null.
                camera = Camera.open(cameraId);
            } catch (RuntimeException exception) {
                Analytics.logEvent(CameraApplication.instance, "camera_startup_failure_para", Build.VERSION.SDK_INT + "," + Build.MANUFACTURER + Build.MODEL + "," + exception.getMessage());
            } catch (Exception e) {
            }

            try {
                Camera.getCameraInfo(cameraId, cameraInfo);
            } catch (RuntimeException e) {
            }

            if (null != camera) {
                // Display orientation is set to 0 only for camera 0 with a 270-degree sensor or
                // camera 1 with a 90-degree sensor.
                if (cameraId == 0 && cameraInfo.orientation == 270) {
                    camera.setDisplayOrientation(0);
                } else if (cameraId == 1 && cameraInfo.orientation == 90) {
                    camera.setDisplayOrientation(0);
                }

                // Frames now arrive only into buffers queued with addCallbackBuffer, which happens
                // further down once the frame size is known.
                camera.setPreviewCallbackWithBuffer(this);

                int cameraId = this.cameraId;
                final Camera.CameraInfo info = new Camera.CameraInfo();
                Camera.getCameraInfo(cameraId, info);
                int rotation = ((WindowManager) CameraApplication.instance.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRotation();
                int degrees = 0;
                switch (rotation) {
                    case Surface.ROTATION_0:
                        degrees = 0;
                        break;
                    case Surface.ROTATION_90:
                        degrees = 90;
                        break;
                    case Surface.ROTATION_180:
                        degrees = 180;
                        break;
                    case Surface.ROTATION_270:
                        degrees = 270;
                        break;
                }

                int preview_rotation;

                // difference between the camera sensor orientation and the display rotation
                preview_rotation = info.orientation - degrees;
                // A 90-degree sensor with the display at rotation 0 gives 90; a 270-degree sensor
                // with the display at 90 gives 180; negative results wrap by adding 360 first.
                preview_rotation = (preview_rotation + 360) % 360;

                previewRotation = (preview_rotation + 360) % 360;

                // Disables the previous listener before replacing it so that two listeners never
                // update the same fields.
                if (orientationListener != null) {
                    orientationListener.disable();
                }
                orientationListener = new OrientationEventListener(CameraApplication.instance) {
                    @Override
                    public void onOrientationChanged(int orientation) {
                        if (orientation == ORIENTATION_UNKNOWN) {
                            return;
                        }
                        // Rounds to the nearest multiple of 90: 50 gives 90, and 350 gives 360,
                        // which the modulo later turns into 0.
                        int simple = (orientation + 45) / 90 * 90;

                        int result;
                        if (processor == null) {
                            // The back camera adds the device angle and the front camera subtracts
                            // it: a back sensor of 90 at 90 degrees gives 180, and a front sensor
                            // of 270 at 90 degrees gives (270 - 90 + 360) % 360 = 180.
                            result = (cameraInfo.orientation + simple) % 360;
                        } else if (processor.frontCamera) {
                            result = (cameraInfo.orientation - simple + 360) % 360;
                        } else {
                            result = (cameraInfo.orientation + simple) % 360;
                        }

                        if (result != outputRotation) {
                            outputRotation = result;
                        }
                        if (simple % 360 != CameraEngine.this.orientation) {
                            CameraEngine.this.orientation = simple % 360;
                        }
                    }
                };
                orientationListener.enable();

                parameters = camera.getParameters();

                List<Camera.Size> pictureSizes = parameters.getSupportedPictureSizes();
                List<Camera.Size> videoSizes = parameters.getSupportedVideoSizes();
                List<Camera.Size> previewSizes = parameters.getSupportedPreviewSizes();

                // The video sizes are published on CameraApplication for other screens to read.
                CameraApplication.cameraSizes = videoSizes;
                // Only on the first camera ever opened, it records whether 3840x2160 pictures and
                // 1440x1440 video are supported, then clears the flag so later opens skip this
                // scan.
                boolean first_get_picture_size = PreferenceManager.getDefaultSharedPreferences(CameraApplication.instance).getBoolean("first_get_picture_size", true);
                if (first_get_picture_size) {
                    for (int i = 0; i < pictureSizes.size(); i ++) {
                        if (pictureSizes.get(i).width == 3840 && pictureSizes.get(i).height == 2160) {
                            PreferenceManager.getDefaultSharedPreferences(CameraApplication.instance).edit().putBoolean("is_support_4k_record", true).apply();
                            break;
                        }
                    }
                    for (int i = 0; i < videoSizes.size(); i++) {
                        if (videoSizes.get(i).width == 1440 && videoSizes.get(i).height == 1440) {
                            PreferenceManager.getDefaultSharedPreferences(CameraApplication.instance).edit().putBoolean("is_support_preview_square_1440", true).apply();
                            break;
                        }
                    }
                    PreferenceManager.getDefaultSharedPreferences(CameraApplication.instance).edit().putBoolean("first_get_picture_size", false).apply();
                }

                // Turns on video stabilisation when supported, and asks for optical stabilisation
                // when the flattened parameters mention ois.
                if (parameters.isVideoStabilizationSupported()) {
                    parameters.setVideoStabilization(true);
                }
                if( parameters.flatten().contains("ois") ) {
                    parameters.set("image-stabilizer", "ois");
                }

                List<String> supportedFlashModes = parameters.getSupportedFlashModes();
                // With no flash modes at all, a local broadcast tells listeners that this camera
                // has no flash.
                if (supportedFlashModes==null || supportedFlashModes.size()==0) {
                    Intent intent = new Intent("is_not_support_flash");
                    LocalBroadcastManager.getInstance(CameraApplication.instance).sendBroadcast(intent);
                }

                SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);

                // Each facing stores its own picture size as "width height"; a single space means
                // none has been stored yet.
                String key = "rear_camera_resolution";
                if (processor.frontCamera)
                    key = "front_camera_resolution";
                String value= prefs.getString(key, " ");
                if ( value.equals(" ") ) {
                    double targetRatio = (double) ScreenMetrics.getScreenWidth() / ScreenMetrics.getScreenHeight();

                    // When no picture size is within 0.05 of the screen ratio, it tries 16:9 and
                    // then settles on 4:3.
                    if (!hasAspectRatio(pictureSizes, targetRatio)) {
                        if (hasAspectRatio(pictureSizes, (double) (16.0f / 9.0f)))
                            targetRatio = (double) (16.0f / 9.0f);
                        else
                            targetRatio = (double) (4.0f / 3.0f);
                    }

                    previewSize = chooseSizeForAspect( previewSizes, targetRatio);
                    pictureSize = selectPictureSize( pictureSizes, targetRatio);
                    SharedPreferences.Editor editor = prefs.edit();
                    // The chosen picture size is saved, so later opens reuse it and only match the
                    // preview to its ratio.
                    editor.putString(key, pictureSize.width + " " + pictureSize.height);
                    editor.apply();
                }
                else {
                    // A stored "4000 3000" gives a 4000x3000 picture size and a preview ratio of
                    // about 1.333.
                    String []arr=value.split( " ");
                    int width = Integer.valueOf(arr[0]);
                    int height = Integer.valueOf(arr[1]);
                    previewSize = chooseSizeForAspect( previewSizes, (double)width/height);
                    pictureSize = new Resolution(width, height);
                }

                // in video mode the preview follows the recording size
                if (CameraPreviewActivity.isVideoMode) {
                    // These defaults stay in place for the uhd quality; every other quality
                    // replaces them below.
                    int ralvevel_recording_width = 3840;
                    int ralvevel_recording_height = 2160;
                    if (processor.frontCamera) {
                        String camera_video_quality;
                        // The quality preference is read with a default based on memory, but the
                        // front camera always records at 640x480 in the end.
                        if (CameraApplication.totalMemoryMb <= 1024L) {
                            camera_video_quality = PreferenceManager.getDefaultSharedPreferences(CameraApplication.instance).getString("front_camera_video_size", "video_size_vga");
                        } else {
                            camera_video_quality = PreferenceManager.getDefaultSharedPreferences(CameraApplication.instance).getString("front_camera_video_size", "video_size_hd");
                        }

                        // the front camera always uses VGA here
                        ralvevel_recording_width = 640;
                        ralvevel_recording_height = 480;
                    } else {
                        long totalMemory = CameraApplication.totalMemoryMb;
                        String camera_video_quality;
                        // Rear default by memory: up to 1024 MB gives vga, up to 2048 MB gives hd,
                        // anything more gives fhd; a stored preference replaces the default.
                        if (totalMemory <= 1024L) {
                            camera_video_quality = PreferenceManager.getDefaultSharedPreferences(CameraApplication.instance).getString("rear_camera_video_size", "video_size_vga");
                        } else if (totalMemory > 1024L && totalMemory <= 2048L) {
                            camera_video_quality = PreferenceManager.getDefaultSharedPreferences(CameraApplication.instance).getString("rear_camera_video_size", "video_size_hd");
                        } else {
                            camera_video_quality = PreferenceManager.getDefaultSharedPreferences(CameraApplication.instance).getString("rear_camera_video_size", "video_size_fhd");
                        }

                        if (camera_video_quality != null) {
                            // fhd maps to 1920x1080, 1_1 to 1440x1440, hd to 1280x720, and any
                            // other non-uhd value to 640x480.
                            if (!camera_video_quality.equals("video_size_uhd")) {
                                if (camera_video_quality.equals("video_size_fhd")) {
                                    ralvevel_recording_width = 1920;
                                    ralvevel_recording_height = 1080;
                                } else if (camera_video_quality.equals("video_size_1_1")) {
                                    ralvevel_recording_width = 1440;
                                    ralvevel_recording_height = 1440;
                                } else if (camera_video_quality.equals("video_size_hd")) {
                                    ralvevel_recording_width = 1280;
                                    ralvevel_recording_height = 720;
                                } else {
                                    ralvevel_recording_width = 640;
                                    ralvevel_recording_height = 480;
                                }
                            }
                        } else {
                            ralvevel_recording_width = 640;
                            ralvevel_recording_height = 480;
                        }
                    }

                    // The preview is matched to the recording ratio, for example 1920 / 1080,
                    // about 1.778, instead of the picture ratio.
                    previewSize = chooseSizeForAspect( previewSizes, (float)ralvevel_recording_width/ralvevel_recording_height);
                }

                previewWidth = previewSize.width;
                previewHeight = previewSize.height;
                pictureHeight = pictureSize.height;
                pictureWidth = pictureSize.width;

                parameters.setPreviewSize(previewWidth, previewHeight);
                parameters.setPictureSize(pictureSize.width, pictureSize.height);

                // One frame in bytes: for a 12-bit format such as NV21 at 1280x720 this is 1280 *
                // 720 * 12 / 8 = 1,382,400.
                int buff_size = previewWidth * previewHeight * ImageFormat.getBitsPerPixel(parameters.getPreviewFormat()) / 8;

                // Buffers are allocated again only when the frame size changes, so reopening at
                // the same size reuses the same arrays.
                if (callbackBuffer == null || callbackBuffer.length != buff_size) {
                    callbackBuffer = new byte[buff_size];
                }
                if (frameBuffers[0] == null || frameBuffers[0].length != buff_size) {
                    frameBuffers[0] = new byte[buff_size];
                }
                if (frameBuffers[1] == null || frameBuffers[1].length != buff_size) {
                    frameBuffers[1] = new byte[buff_size];
                }
                // Only callbackBuffer is queued, which keeps at most one frame in flight;
                // onPreviewFrame puts it back after each copy.
                camera.addCallbackBuffer(callbackBuffer);

                camera.setParameters(parameters);
                try {
                    // Marked as applied before the manager reloads focus and settings, and then a
                    // broadcast asks listeners to refresh the HDR state.
                    parametersApplied = true;
                    if (activity != null) {
                        CameraPreviewManager manager = activity.cameraPreviewManager;
                        manager.loadCameraSettings();
                        manager.applyFocusMode();

                        Intent intent = new Intent("update_hdr_state");
                        LocalBroadcastManager.getInstance(activity).sendBroadcast(intent);
                    }
                } catch (OutOfMemoryError | RuntimeException e) {
                }
            }
        }
    }

    /**
     * Reports whether any size lies within 0.05 of targetRatio, with 0.05 itself included; a null
     * list gives false.
     */
    public boolean hasAspectRatio(List<Camera.Size> sizes, double targetRatio) {
        if (sizes == null) {
            return false;
        }
        double EPSILON = 0.05;
        for (int i = 0; i < sizes.size(); i++) {
            Camera.Size size = sizes.get(i);
            if (Math.abs(((double)size.width/size.height) - targetRatio) <= EPSILON)
                return true;
        }
        return false;
    }

    /**
     * Only requests a redraw; the renderer pulls the new texture image when it draws.
     */
    @Override
    public void onFrameAvailable(SurfaceTexture surfaceTexture) {
        if (frameListener != null) {
            GLSurfaceView view = ((CameraStateCallback) frameListener).camera.glSurfaceView;
            if (view != null) {
                view.requestRender();
            }
        }
    }

    /**
     * Runs on the camera callback thread and holds the engine lock, so copying into
     * frameBuffers[0] cannot overlap the waiter thread's checks or releaseCamera.
     */
    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        try {
            synchronized (this) {
                try {
                    // A frame longer than the buffer throws inside the copy and is dropped.
                    if (frameBuffers[0] != null) {
                        System.arraycopy(data, 0, frameBuffers[0], 0, data.length);
                    }
                    frameReady = true;
                    if (processor != null && frameBuffers[0] != null) {
                        // Command 0 passes the same frameBuffers[0] array every time, and the next
                        // frame overwrites it.
                        processor.enqueueCommand(0, frameBuffers[0], camera);
                    }
                    if (callbackBuffer != null) {
                        // Puts the buffer back into the queue; with callback buffers, the camera
                        // delivers the next frame only when a buffer is available.
                        camera.addCallbackBuffer(callbackBuffer);
                    }
                    // Wakes PreviewFrameWaiter, which then sees frameReady set.
                    notify();
                } catch (ArrayIndexOutOfBoundsException e1) {
                    // skip this frame
                }
            }
        } catch (Exception e1) {

        }
    }

    /**
     * Requires openCamera to have succeeded and previewTexture to be set; a failure to bind the
     * texture is swallowed and the preview is still started.
     */
    public void startPreview() {
        try {
            camera.setPreviewTexture(previewTexture);
        } catch (Exception exception){
        }

        // The size listener is told about the preview size only while previewStarted is false.
        if (!previewStarted) {
            notifySizeChanged();
        }

        restartPreview();

        // Clears both flags after starting the camera, and then launches a new waiter that blocks
        // until the next frame arrives or stopPreview runs.
        frameReady = false;
        stopped = false;
        try {
            Thread waiterThread = new Thread(new PreviewFrameWaiter());
            waiterThread.start();
        } catch (Exception exception) {
        }
    }

    /**
     * Sets stopped and calls notify before stopping the camera, so a waiting PreviewFrameWaiter
     * exits; the inner lock on the same object is reentrant.
     */
    public void stopPreview() {
        synchronized (this) {
            if (camera != null) {
                stopped = true;
                synchronized (this) {
                    notify();
                    camera.stopPreview();
                }
            }
        }
    }

    /**
     * Stops any recording, clears the frame callback before release so no frame reaches
     * onPreviewFrame afterwards, drops the handle and pauses the preview manager; errors are
     * swallowed.
     */
    public void releaseCamera() {
        try {
            synchronized (this) {
                lastZoom = 0;
                zoomLevel = 0.0d;
                if (activity.isRecording()) {
                    activity.stopRecording();
                }
                if (camera != null) {
                    camera.setPreviewCallbackWithBuffer(null);
                    camera.release();
                    camera = null;
                }
                // The manager is paused on every release, and a paused manager makes openCamera
                // return early until it resumes.
                CameraPreviewManager m = activity.cameraPreviewManager;
                if (m != null) {
                    m.onPause();
                }
                parametersApplied = false;
            }
        } catch (Exception exception) {

        }
    }

    /**
     * Starts the preview and, when the manager has face detection on, starts detection again and
     * clears the old face results.
     */
    public void restartPreview() {
        try {
            if (camera != null) {
                camera.startPreview();
            }
        } catch (Exception exception) {
            // A failed start is logged with the SDK level, device and message, and face detection
            // is not touched.
            Analytics.logEvent(CameraApplication.instance, "camera_startpreview_failure_para", Build.VERSION.SDK_INT + "," + Build.MANUFACTURER + Build.MODEL + "," + exception.getMessage());
            return;
        }
        try {
            if (activity != null) {
                CameraPreviewManager manager = activity.cameraPreviewManager;
                // Face detection goes through manager.cameraManager's camera, not through this
                // engine's field.
                if (manager != null && manager.faceDetectionEnabled) {
                    CameraEngine cameraManager = manager.cameraManager;
                    try {
                        cameraManager.camera.startFaceDetection();
                    } catch (Exception e1) {
                        // ignore
                    }
                    CameraPreviewManager.detectedFaces = null;
                }
            }
        } catch (Exception e2) {
            // ignore
        }
    }

    /**
     * Full restart with the same facing, which is read from processor before release; the order
     * stop, release, open, start is required because opening needs the old camera released and
     * starting needs the new one opened.
     */
    public void restartCamera() {

        lastZoom = 0;
        zoomLevel = 0.0d;
        boolean isFacing = processor.frontCamera;
        stopPreview();
        releaseCamera();
        openCamera(isFacing);
        startPreview();
    }

    /**
     * Sets a raw zoom index without touching zoomLevel or lastZoom, so a later adjustZoom
     * continues from its own fraction.
     */
    public void setZoom( int value ) {
        synchronized (this) {
            try {
                if (camera != null) {
                    Camera.Parameters parameters = camera.getParameters();
                    if ( parameters.isZoomSupported() ) {
                        parameters.setZoom(value);
                        camera.setParameters(parameters);
                    }
                }
            }
            catch (RuntimeException e) {
            }
        }
    }

    /** The aspect ratio of the preview ("4:3", "1:1", "16:9", or w:h); draw is the collage type in use. */
    public String getRatioText(int draw) {
        // Returns null until a positive preview size exists; passing the longer side first gives
        // the same text in portrait and landscape.
        if (previewWidth <= 0 || previewHeight <= 0) {
            return null;
        }
        return CameraPreviewManager.getAspectRatio(Math.max(previewWidth, previewHeight), Math.min(previewWidth, previewHeight));
    }

    /** The height the preview takes on screen at the given ratio ("4:3" on a 1080-wide screen gives 1440). */
    public double getRatioHeight(String ratioText) {
        String[] parts = ratioText.split(":");
        // Text that is not in a:b form gives a ratio of 1.0, so the result is the screen width;
        // "16:9" on a 1080-wide screen gives 1920, and a non-numeric part throws
        // NumberFormatException.
        double ratio = parts.length == 2 ? Double.parseDouble(parts[0]) / Double.parseDouble(parts[1]) : 1.0;
        return ScreenMetrics.getScreenWidth() * ratio;
    }
}
