/*
 * Renders the live camera preview through a chain of OpenGL filters and turns rendered or captured
 * frames into saved photos and finished videos. The GL thread drives everything. onSurfaceCreated
 * opens the camera onto a SurfaceTexture, and onSurfaceChanged sizes the chains and an offscreen
 * framebuffer. onDrawFrame drains queued commands, runs mainChain (camera input, then the effect
 * slots, then the auxiliary stages), lets the face drawer render into the framebuffer and draws
 * that texture to the screen. Callers on other threads hand work to the GL thread through two
 * pooled command queues, while the effect setters keep effectKeys and effectChain in step so that
 * a key's index is also its filter's position. Photo paths decode or read back pixels, apply
 * mirror, stickers, date stamp and watermark, write a JPEG and, from Android Q, copy the temp file
 * into the gallery.
 */
package app.camera.capture;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.media.ExifInterface;
import android.media.MediaRecorder;
import android.net.Uri;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import filter.QuadDrawer;

import com.camera.function.main.sticker.StickerView;
import com.camera.function.main.ui.CameraApplication;
import com.camera.function.main.ui.CameraPreviewActivity;
import com.brarivel.quickvideo.ralvevel.R;

import analytics.Analytics;
import beauty.BeautyProcessor;
import app.blur.BlurFilter;
import app.camera.CameraEngine;
import app.camera.PhotoCallback;
import app.audio.PathAppender;
import app.crypto.DensityUtils;
import app.effect.FaceDetector;
import face.FaceDrawer;
import app.filter2.BeautifyFilter;
import app.filter2.ToneFilter;
import app.filter5.FilterCatalog;
import app.filter5.FilterFactory;
import app.filter5.FilterType;
import app.filters.pipeline.DefaultFaceDrawer;
import app.gl.FrameBuffer;
import glutil.GlUtils;
import app.lut.LutFilter;
import app.media.MediaStoreHelper;
import app.media.StorageUtils;
import app.overlay.OverlayFilter;
import app.settings.AssetBitmapLoader;
import app.settings.FileWriteTask;
import app.settings.MediaFileNames;
import app.settings.ScreenMetrics;
import app.settings.TextureCoords;
import app.sticker.StickerItem;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import app.util.pool.ObjectPool;
import app.video.encoder.FilterPipeline;
import app.video.encoder.FilterStage;
import app.video.encoder.VideoEncoder;
import app.effect.VignetteFilter;
import app.widget.IndexedEffectView;
import camera.config.CameraResolutionHandler;
import filter.BasicFilter;
import filter.ExternalTextureFilter;
import filter.FilterGroup;
import filter.GlFilter;
import filter.TransformFilter;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.BufferOverflowException;
import java.nio.ByteBuffer;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Queue;
import java.util.Random;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Implements the GLSurfaceView renderer callbacks, the MediaRecorder error and info callbacks, and
 * the face-detector listener. Every method that issues GL calls, including captureAndSave,
 * captureFrame, saveScreenshot and setFaceDrawer, must run on the renderer's thread, because the
 * GL context belongs to that thread.
 */
public class CameraRenderer implements MediaRecorder.OnErrorListener, MediaRecorder.OnInfoListener, GLSurfaceView.Renderer, FaceDetector.FaceListener {
    /**
     * Full-screen quad in clip space, in the order top-left, bottom-left, top-right, bottom-right.
     * updateViewport either keeps these corners and crops the texture coordinates, or divides them
     * to shrink the quad.
     */
    public static final float[] FULL_QUAD_VERTICES = {-1f, 1f, -1f, -1f, 1f, 1f, 1f, -1f};
    /**
     * Direct buffers that updateViewport rewrites in place; onDrawFrame hands both to
     * faceDrawer.drawFaces.
     */
    public final FloatBuffer vertexBuffer;
    public final FloatBuffer textureBuffer;
    /**
     * Offscreen target at the view size, replaced on every onSurfaceChanged. The face drawer
     * renders into it, its texture then goes through mTransformFilter to the screen, and
     * saveScreenshot and captureFrame read it back.
     */
    public FrameBuffer framebuffer;
    public BeautyProcessor beautyProcessor;
    /**
     * Preallocated landmark points for 5 faces of 106 points each, all constructed up front. The
     * same arrays go to the face handler and to faceDrawer on every frame.
     */
    public PointF[][] faceLandmarks;
    /**
     * Set to 1 after the face handler adjusts the landmarks in isDeleteMode, and passed unchanged
     * to faceDrawer.updateFaces; nothing in this class sets it back to 0.
     */
    public int faceDetected = 0;
    public int surfaceWidth = 0, surfaceHeight = 0;
    public Bitmap captureBitmap;
    public FilterPipeline filterPipeline;
    public CameraEngine cameraController;
    /**
     * Recycles RenderCommand objects for both queues. create supplies new commands. drainCommands
     * returns picture and face commands to the pool after running them, but runnable and beauty
     * commands are not returned.
     */
    public ObjectPool<RenderCommand> commandPool = new ObjectPool<RenderCommand>(20) {
        @Override
        public RenderCommand create() {
            return new RenderCommand();
        }
    };
    public CameraPreviewActivity activity;
    public FilterType filterType = FilterType.NONE;
    public String lutPath = "";
    public String lastSavedPath;
    public File outputFile;
    /**
     * Photo output in private storage on Android Q and later; the save paths write the JPEG here,
     * then MediaStoreHelper.saveImageToGallery copies it into the chosen album.
     */
    public String tempImagePath = CameraApplication.instance.getFilesDir().getAbsolutePath() + File.separator + "temp.jpg";
    public Context context;
    public int beautyLevel = 0, toneLevel = 0;
    /**
     * Gives the video filter stage a way back to this renderer through RecordManagerHolder.
     */
    public final FilterStage.FilterListener filterListener = new RecordManagerHolder(this);
    public final Rect textBounds = new Rect();
    public FaceDrawer faceDrawer;
    public int viewWidth;
    public int viewHeight;
    public Matrix flipMatrix;
    public Random random = new Random();
    /**
     * Seven watermark drawables. addWatermark picks one with random.nextInt(7), which yields 0 to
     * 6, so that bound has to match this array's length.
     */
    public int[] watermarkIds = new int[]{R.drawable.watermark_1, R.drawable.watermark_2, R.drawable.watermark_3, R.drawable.watermark_4, R.drawable.watermark_5, R.drawable.watermark_6, R.drawable.watermark_7};
    /**
     * Created lazily on the first enable and reused afterwards; their centre and radius are reset
     * on each enable.
     */
    public BlurFilter tiltShiftFilter = null, blurFilter = null;
    public float vignetteStrength = 0.6f;
    public BasicFilter externalFilter;
    /**
     * Keys stored in effectKeys to name effect slots. The index of a key in effectKeys doubles as
     * the filter index in effectChain.
     */
    public String beautyGroupKey = "group_beauty", filterGroupKey = "group_filter", vignetteGroupKey = "group_vignette ", tiltShiftGroupKey = "group_tilt_shift", toneGroupKey = "group_tone", whiteBalanceGroupKey = "group_white_balance";
    /**
     * Parallel to effectChain's filters. The constructor pairs "none" with the initial filter, and
     * the setters use one index for both lists, so a key and its filter have to be added or
     * removed together.
     */
    public List<String> effectKeys = new ArrayList<>();
    /**
     * Top-level preview chain. The constructor fills it with cameraInput, effectChain and auxChain
     * in that order, onSurfaceChanged sizes it, and onDrawFrame draws it.
     */
    public FilterGroup mainChain;
    /**
     * Last stage of auxChain. onDrawFrame passes its index to the face drawer, then stores the
     * framebuffer texture in its selected field for the final screen pass.
     */
    public IndexedEffectView beautyFilter;
    public FilterGroup auxChain;
    /**
     * A single instance reused by setWhiteBalanceEnabled, so turning white balance on again
     * reinserts the same object.
     */
    public BeautifyFilter whiteBalanceFilter;
    public String savedVideoPath = null;
    /**
     * First stage of mainChain, fed from the camera SurfaceTexture. Its transformMatrix array is
     * filled in place on each frame by getTransformMatrix.
     */
    public ExternalTextureFilter cameraInput;
    /**
     * Recording target in private storage on Android Q and later. finishRecording copies it to the
     * gallery on success and deletes it on failure.
     */
    public String tempVideoPath = CameraApplication.instance.getFilesDir().getAbsolutePath() + File.separator + "temp.mp4";
    /**
     * Start at 1 so that updateViewport has non-zero divisors before onCameraFrame reports the
     * real preview size.
     */
    public int previewWidth = 1, previewHeight = 1;
    /**
     * rotation holds a code from 1 to 4 for 0, 90, 180 and 270 degrees, set by setRotation.
     * cropWidth and cropHeight are the preview size scaled to cover the surface; updateViewport
     * computes them and they are passed to the face handler.
     */
    public int rotation, cropWidth = -1, cropHeight = -1;
    /**
     * 2 means centre crop through the texture coordinates; any other value shrinks the quad
     * instead, as updateViewport shows.
     */
    public int scaleMode = 2;
    /**
     * Passed to TextureCoords.getCoords. onSurfaceCreated sets the horizontal flip for the rear
     * camera and the vertical flip for the front camera.
     */
    public boolean flipHorizontal, flipVertical;
    public FilterGroup effectChain;
    /**
     * Receives the saved video path from finishRecording, or null when the recording could not be
     * finished.
     */
    public MediaFileNames.FilePathCallback saveCallback;
    /**
     * Drained at the start of each frame and by captureAndSave, under this queue's own monitor. It
     * carries camera frames, face drawer swaps and beauty runnables.
     */
    public final Queue<RenderCommand> commandQueue;
    /**
     * Runnables from queueRunnable, drained at the end of onDrawFrame after the frame has been
     * drawn.
     */
    public final Queue<RenderCommand> runnableQueue;
    /**
     * Final pass that draws the framebuffer texture to the view at viewWidth by viewHeight.
     */
    public TransformFilter mTransformFilter;
    /**
     * When set, onDrawFrame signals it once per frame after mainChain has drawn.
     */
    public VideoEncoder frameRenderer;
    public OverlayFilter overlayFilter;
    public FaceDetector faceDetector;
    /**
     * Last Camera seen by onCameraFrame. Comparing against it avoids reading the parameters on
     * every frame, and it is cleared on failure so that the next frame re-reads them.
     */
    public Camera camera = null;
    public Point previewSize;
    /**
     * Guards creation of faceDetector and every call into the face handler, which runs on its own
     * thread.
     */
    public final Object faceLock = new Object();
    public boolean frontCamera;

    /**
     * Builds the filter chains; their GL programs are initialised later in onSurfaceCreated.
     * context must be a CameraPreviewActivity because of the cast below.
     */
    public CameraRenderer(Context context, CameraEngine cameraController) {
        this.context = context;
        this.cameraController = cameraController;
        activity = (CameraPreviewActivity) context;
        mainChain = new FilterGroup();
        auxChain = new FilterGroup();
        cameraInput = new ExternalTextureFilter(context);
        externalFilter = new BasicFilter(context);
        mainChain.addFilter(cameraInput);
        new QuadDrawer(true);
        new LinkedList<>();
        new LinkedList<>();
        final float[] mtx = new float[16];
        if (context != null) {
            GlUtils.preloadShader(context, "filter/vsh/base/pass_through.glsl");
            GlUtils.preloadShader(context, "filter/fsh/base/pass_through.glsl");
        }
        android.opengl.Matrix.setIdentityM(mtx, 0);
        effectChain = new FilterGroup();
        // Slot 0 of effectChain starts with the filter for NONE, paired with the "none" key, so
        // that later key indexes line up with filter positions.
        effectChain.addFilter(FilterFactory.createFilter(filterType));
        effectKeys.add("none");
        whiteBalanceFilter = new BeautifyFilter(context, 5);
        // auxChain is a transform stage followed by beautyFilter.
        auxChain.addFilter(new TransformFilter(CameraApplication.instance));
        beautyFilter = new IndexedEffectView(CameraApplication.instance);
        auxChain.addFilter(beautyFilter);
        // The order of addFilter calls is the draw order: camera input, then the user effects,
        // then the transform and beauty stages.
        mainChain.addFilter(effectChain);
        mainChain.addFilter(auxChain);
        if (activity != null) {
            overlayFilter = new OverlayFilter(activity);
        } else {
            overlayFilter = new OverlayFilter(CameraApplication.instance);
        }
        // Vertical flip reused by flipBitmap.
        flipMatrix = new Matrix();
        flipMatrix.postScale(1, -1);
        mTransformFilter = new TransformFilter(context);
        // The engine reaches this renderer through these holders when a photo or a burst arrives.
        cameraController.photoListener = new RendererHolder(this);
        cameraController.burstListener = new CaptureListener(this);
        final SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(CameraApplication.instance);
        String camera_default = sharedPreferences.getString("preference_default_camera", "default_rear_camera");
        // Any preference value other than "default_rear_camera" selects the front camera.
        frontCamera = !camera_default.equals("default_rear_camera");
        faceDrawer = new DefaultFaceDrawer();
        commandQueue = new LinkedList<>();
        runnableQueue = new LinkedList<>();
        // GL vertex pointers need direct buffers, sized at 4 bytes per float. The texture buffer
        // stays empty until updateViewport fills it.
        vertexBuffer = BufferUtils.toFloatBuffer(ByteBuffer.allocateDirect(FULL_QUAD_VERTICES.length * 4));
        vertexBuffer.put(FULL_QUAD_VERTICES).position(0);
        textureBuffer = BufferUtils.toFloatBuffer(ByteBuffer.allocateDirect(TextureCoords.COORDS.length * 4));
        flipHorizontal = false;
        flipVertical = false;
        // Code 1 means 0 degrees. updateViewport runs here before any surface size is known, and
        // onSurfaceChanged replaces its results.
        rotation = 1;
        updateViewport();
        faceLandmarks = new PointF[5][106];
        for (int i = 0; i < faceLandmarks.length; i++) {
            for (int j = 0; j < faceLandmarks[i].length; j++)
                faceLandmarks[i][j] = new PointF(0, 0);
        }
    }

    /**
     * Starts the face handler thread at most once. The null check under faceLock stops a recreated
     * surface from starting a second thread.
     */
    public void startFaceDetection() {
        synchronized (faceLock) {
            if (faceDetector == null) {
                CameraResolutionHandler handler = new CameraResolutionHandler(this);
                faceDetector = handler;
                new Thread(handler, "FaceDetector").start();
            }
        }
    }

    /**
     * Changes the handler's detection mode only after detection has started; a call before
     * startFaceDetection does nothing.
     */
    public void setFaceDetectMode(int mode) {
        synchronized (faceLock) {
            if (faceDetector != null) {
                CameraResolutionHandler handler = (CameraResolutionHandler) faceDetector;
                if (mode != handler.faceDetectMode) {
                    handler.faceDetectMode = mode;
                }
            }
        }
    }

    /**
     * Queues a command for the GL thread, to be drained at the start of the next onDrawFrame. type
     * must be one of RenderCommand's constants: 0 takes a byte[] payload and a Camera extra, 2 a
     * FaceDrawer, 5 a Runnable. drainCommands throws for any other type, and onDrawFrame swallows
     * that, leaving the rest of the queue for the next frame.
     */
    public void enqueueCommand(int type, Object payload, Object extra) {
        RenderCommand cmd = commandPool.acquire();
        cmd.commandType = type;
        cmd.payload = payload;
        cmd.extra = extra;
        synchronized (commandQueue) {
            commandQueue.add(cmd);
        }
    }

    /**
     * When the key already exists, the filter is inserted at that key's index; otherwise the key
     * and the filter are appended together. Disabling removes both at the same index, so a second
     * disable does nothing.
     */
    public void setTiltShiftEnabled(boolean enabled) {
        if (enabled) {
            if (tiltShiftFilter == null) {
                tiltShiftFilter = new BlurFilter(CameraApplication.instance, 1);
            }
            // The centre of the frame and a radius of 0.4 are restored on each enable.
            tiltShiftFilter.center[0] = 0.5f;
            tiltShiftFilter.center[1] = 0.5f;
            tiltShiftFilter.radius = 0.4f;
            int index = effectKeys.indexOf(tiltShiftGroupKey);
            if (index != -1) {
                effectChain.insertFilter(tiltShiftFilter, index);
            } else {
                effectKeys.add(tiltShiftGroupKey);
                effectChain.addFilter(tiltShiftFilter);
            }
        } else {
            int index = effectKeys.indexOf(tiltShiftGroupKey);
            if (index != -1) {
                effectKeys.remove(index);
                effectChain.removeFilter(index);
            }
        }
    }

    /**
     * Same slot logic as setTiltShiftEnabled, keyed by tiltShiftGroupKey, with a BlurFilter of
     * mode 0.
     */
    public void setBlurEnabled(boolean enabled) {
        if (enabled) {
            if (blurFilter == null) {
                blurFilter = new BlurFilter(CameraApplication.instance, 0);
            }
            blurFilter.center[0] = 0.5f;
            blurFilter.center[1] = 0.5f;
            blurFilter.radius = 0.4f;
            int index = effectKeys.indexOf(tiltShiftGroupKey);
            if (index != -1) {
                effectChain.insertFilter(blurFilter, index);
            } else {
                effectKeys.add(tiltShiftGroupKey);
                effectChain.addFilter(blurFilter);
            }
        } else {
            int index = effectKeys.indexOf(tiltShiftGroupKey);
            if (index != -1) {
                effectKeys.remove(index);
                effectChain.removeFilter(index);
            }
        }
    }

    /**
     * Inserts or appends the shared whiteBalanceFilter under whiteBalanceGroupKey; disabling
     * removes the key and the filter at the same index.
     */
    public void setWhiteBalanceEnabled(boolean enabled) {
        if (enabled) {
            int index = effectKeys.indexOf(whiteBalanceGroupKey);
            if (index != -1) {
                effectChain.insertFilter(whiteBalanceFilter, index);
            } else {
                effectKeys.add(whiteBalanceGroupKey);
                effectChain.addFilter(whiteBalanceFilter);
            }
        } else {
            int index = effectKeys.indexOf(whiteBalanceGroupKey);
            if (index != -1) {
                effectKeys.remove(index);
                effectChain.removeFilter(index);
            }
        }
    }

    /**
     * Ends a recording and reports its result. It creates Handlers, so it must be called on a
     * thread with a Looper; otherwise the Handler constructor throws and the failure branch runs.
     * Success needs filterPipeline: both stages are stopped, then on Q and later the temp video is
     * copied to the gallery after 200 ms and saveCallback gets the gallery path after 500 ms.
     * Before Q the callback gets lastSavedPath at once. Without a pipeline, or on any exception,
     * the callback gets null, the partial file is deleted, and a toast and an analytics event
     * report the failure.
     */
    public void finishRecording() {
        if (activity != null) {
            // The highlight is turned on before saving; each failure path below turns it off
            // again.
            activity.setGalleryHighlight(true);
        }
        if (activity != null) {
            try {
                if (activity.switchCameraButton != null) activity.switchCameraButton.setVisibility(View.VISIBLE);
                if (activity.moreButton != null) activity.moreButton.setVisibility(View.VISIBLE);
                if (activity.galleryButton != null) activity.galleryButton.setVisibility(View.VISIBLE);
                // Shows the controls again: the auto-collage button when collage is visible, the
                // ratio button otherwise.
                if (activity.collageVisible) {
                    if (activity.autoCollageButton != null) activity.autoCollageButton.setVisibility(View.VISIBLE);
                } else {
                    if (activity.ratioButton != null) activity.ratioButton.setVisibility(View.VISIBLE);
                }
                if (filterPipeline != null) {
                    if (filterPipeline.videoStage != null) {
                        // Each stage is stopped and its reference nulled, so a repeated call skips
                        // the stop.
                        filterPipeline.videoStage.stop();
                        filterPipeline.videoStage = null;
                    }
                    if (filterPipeline.audioStage != null) {
                        filterPipeline.audioStage.stop();
                        filterPipeline.audioStage = null;
                    }
                    if (saveCallback != null) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                            if (activity != null) {
                                String fileName = MediaFileNames.createVideoFileName();
                                String albumName = activity.previewHelper.getAlbumName();
                                File folder = activity.previewHelper.getOutputDirectory();
                                // savedVideoPath is built from the album folder and the new file
                                // name, so that the callback can report where the copy lands.
                                savedVideoPath = folder.getAbsolutePath() + File.separator + fileName;
                                // Both Handlers use this thread's Looper, so the copy posted at
                                // 200 ms runs before the callback posted at 500 ms.
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        MediaStoreHelper.saveVideoToGallery(activity, tempVideoPath, fileName, albumName);
                                    }
                                }, 200);
                            } else {
                                // StorageUtils.useCameraFolder chooses between the DCIM Camera
                                // album and the app's own DCIM album.
                                if (StorageUtils.useCameraFolder()) {
                                    String fileName = MediaFileNames.createVideoFileName();
                                    savedVideoPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM) + File.separator + "Camera" + File.separator + fileName;
                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            MediaStoreHelper.saveVideoToGallery(CameraApplication.instance, tempVideoPath, fileName, "Camera");
                                        }
                                    }, 200);
                                } else {
                                    String fileName = MediaFileNames.createVideoFileName();
                                    savedVideoPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM) + File.separator + "Ralvevel - Video editor" + File.separator + fileName;
                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            MediaStoreHelper.saveVideoToGallery(CameraApplication.instance, tempVideoPath, fileName, "Ralvevel - Video editor");
                                        }
                                    }, 200);
                                }
                            }
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (saveCallback != null)
                                        saveCallback.onResult(savedVideoPath);
                                }
                            }, 500);
                        } else {
                            // Before Q no gallery copy is made here, and the callback gets
                            // lastSavedPath.
                            saveCallback.onResult(lastSavedPath);
                        }
                    }
                } else {
                    // Without a pipeline the recording cannot be finished: the callback gets null,
                    // the partial file is removed and the user is told.
                    if (saveCallback != null) {
                        saveCallback.onResult(null);
                    }
                    if (activity != null) {
                        activity.setGalleryHighlight(false);
                    }
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        // The deleted file follows the same version split as the success path:
                        // tempVideoPath from Q, lastSavedPath before.
                        deleteFile(tempVideoPath);
                    } else {
                        deleteFile(lastSavedPath);
                    }
                    // Toast failures are ignored so that the analytics event below is still
                    // logged.
                    try {
                        Toast.makeText(activity, activity.getResources().getString(R.string.new_failed_to_save_video), Toast.LENGTH_SHORT).show();
                    } catch (Exception ignored) {
                    }
                    Analytics.logEvent(activity, "mediaRecorder_stop_para", "MediaMuxer_Null");
                }
            } catch (Exception e) {
                if (saveCallback != null) {
                    saveCallback.onResult(null);
                }
                if (activity != null) {
                    activity.setGalleryHighlight(false);
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    deleteFile(tempVideoPath);
                } else {
                    deleteFile(lastSavedPath);
                }
                try {
                    Toast.makeText(activity, activity.getResources().getString(R.string.new_failed_to_save_video), Toast.LENGTH_SHORT).show();
                } catch (Exception ignored) {
                }
                Analytics.logEvent(activity, "mediaRecorder_stop_para", "MediaMuxer_Exception");
            }
        }
    }

    public boolean isFrontCamera() {
        return frontCamera;
    }

    /**
     * Saves the last frame held in the offscreen framebuffer, so it must run on the GL thread
     * after at least one frame has been drawn. The pixels are rotated to the device orientation,
     * scaled to the picture size and flipped upright, then optionally mirrored, stickered,
     * date-stamped and watermarked. The result is written as a JPEG, scanned, shown as a thumbnail
     * and, from Q, copied into the gallery. Out-of-memory errors end the save quietly.
     */
    public void saveScreenshot() {
        try {
            if (activity != null) {
                activity.setGalleryHighlight(true);
            }
            framebuffer.bind();
            Bitmap overlayBitmap;
            try {
                // One int per RGBA pixel. ARGB_8888 keeps its bytes in RGBA order in memory, so
                // the raw copy needs no channel swap.
                IntBuffer buffer = IntBuffer.allocate(surfaceWidth * surfaceHeight);
                GLES20.glReadPixels(0, 0, surfaceWidth, surfaceHeight, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, buffer);
                overlayBitmap = Bitmap.createBitmap(surfaceWidth, surfaceHeight, Bitmap.Config.ARGB_8888);
                overlayBitmap.copyPixelsFromBuffer(IntBuffer.wrap(buffer.array()));
            } finally {
                // Unbinding in finally returns rendering to the default framebuffer even if the
                // read or the bitmap allocation fails.
                framebuffer.unbind();
            }
            overlayBitmap = rotateBitmap(cameraController.getOrientationRotation(), overlayBitmap);
            try {
                // At 0 or 180 the target is pictureHeight wide and pictureWidth high; at 90 or 270
                // it is the other way round; any other value keeps the size. For example, with
                // pictureWidth 4000 and pictureHeight 3000, rotation 0 gives 3000 by 4000.
                if (activity.cameraConfig.lastRotation == 0 || activity.cameraConfig.lastRotation == 180) {
                    overlayBitmap = Bitmap.createScaledBitmap(overlayBitmap, CameraEngine.pictureHeight, CameraEngine.pictureWidth, true);
                }
                if (activity.cameraConfig.lastRotation == 90 || activity.cameraConfig.lastRotation == 270) {
                    overlayBitmap = Bitmap.createScaledBitmap(overlayBitmap, CameraEngine.pictureWidth, CameraEngine.pictureHeight, true);
                }
                if (activity != null) {
                    // From Q the JPEG goes to tempImagePath for a later gallery copy; before Q it
                    // goes straight to the activity's output file, and failing to create that file
                    // aborts the save.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        outputFile = new File(tempImagePath);
                    } else {
                        try {
                            outputFile = activity.previewHelper.getOutputFile(MediaFileNames.createImageFileName());
                        } catch (IOException e) {
                            e.printStackTrace();
                            activity.setGalleryHighlight(false);
                            return;
                        }
                    }
                } else {
                    outputFile = new File(tempImagePath);
                }
                Matrix matrix = new Matrix();
                // glReadPixels returns rows from bottom to top, so the image is flipped vertically
                // to stand upright.
                matrix.postScale(1, -1);
                overlayBitmap = Bitmap.createBitmap(overlayBitmap, 0, 0, overlayBitmap.getWidth(), overlayBitmap.getHeight(), matrix, true);
                SharedPreferences sharedPref = null;
                if (activity != null) {
                    sharedPref = PreferenceManager.getDefaultSharedPreferences(activity);
                } else {
                    sharedPref = PreferenceManager.getDefaultSharedPreferences(CameraApplication.instance);
                }
                // The front-camera image is mirrored only when this preference is false; it
                // defaults to true.
                boolean buttons_front_camera_flip_photos = sharedPref.getBoolean("preference_f_camera_mirror", true);
                String pref_stamp_dateformat = sharedPref.getString("preference_stamp_dateformat", "preference_stamp_dateformat_none");
                String pref_stamp_timeformat = sharedPref.getString("preference_stamp_timeformat", "preference_stamp_timeformat_none");
                // Stamping is on when either the date or the time format is set to anything but
                // its none value. addWatermark uses the same flag to lift its icon higher.
                boolean sharedPreferencesIsCanTimestamp = !pref_stamp_dateformat.equals("preference_stamp_dateformat_none") || !pref_stamp_timeformat.equals("preference_stamp_timeformat_none");
                if (frontCamera && !buttons_front_camera_flip_photos) {
                    overlayBitmap = mirrorBitmap(null, overlayBitmap, null);
                }
                if (activity != null && activity.hasStickers()) {
                    overlayBitmap = addStickers(null, overlayBitmap, null);
                }
                if (sharedPreferencesIsCanTimestamp) {
                    overlayBitmap = stampDate(null, overlayBitmap, null, new Date());
                }
                boolean pref_stamp_watermark = sharedPref.getBoolean("preference_photo_watermark", false);
                if (pref_stamp_watermark) {
                    overlayBitmap = addWatermark(null, overlayBitmap, null, sharedPreferencesIsCanTimestamp);
                }
                String filename = outputFile.getAbsolutePath();
                AssetBitmapLoader.deleteIfExists(filename);
                FileOutputStream outputStream = null;
                // An IOException aborts the save and turns the highlight off. Any other Throwable
                // is absorbed after the stream is flushed and closed, and the method carries on to
                // scanning.
                try {
                    outputStream = new FileOutputStream(filename);
                    overlayBitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
                    outputStream.flush();
                    outputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                    activity.setGalleryHighlight(false);
                    return;
                } catch (Throwable t) {
                    if (outputStream != null) {
                        try {
                            outputStream.flush();
                        } catch (IOException e1) {
                            e1.printStackTrace();
                        }
                        try {
                            outputStream.close();
                        } catch (IOException e1) {
                            e1.printStackTrace();
                        }
                    }
                }
                scanMediaFile(outputFile);
                // Thumbnail at one sixteenth per side. The division is on ints, so Math.round
                // receives an already truncated value; for example, 3000 by 4000 gives 187 by 250.
                Bitmap bitmap = Bitmap.createScaledBitmap(overlayBitmap, Math.round(overlayBitmap.getWidth() / 16), Math.round(overlayBitmap.getHeight() / 16), true);
                deliverPhoto(outputFile.getAbsolutePath(), bitmap);
                // From Q the file at tempImagePath is copied into the album. Failures in the
                // activity branch are ignored.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    if (activity == null) {
                        if (StorageUtils.useCameraFolder()) {
                            String fileName = MediaFileNames.createImageFileName();
                            String folder = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM) + File.separator + "Camera" + fileName;
                            MediaStoreHelper.saveImageToGallery(CameraApplication.instance, tempImagePath, fileName, "Camera");
                        } else {
                            String fileName = MediaFileNames.createImageFileName();
                            String folder = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM) + File.separator + "Ralvevel - Video editor" + fileName;
                            MediaStoreHelper.saveImageToGallery(CameraApplication.instance, tempImagePath, fileName, "Ralvevel - Video editor");
                        }
                    } else {
                        try {
                            String fileName = MediaFileNames.createImageFileName();
                            String albumName = activity.previewHelper.getAlbumName();
                            String folder = activity.previewHelper.getOutputFile(MediaFileNames.createImageFileName()).getAbsolutePath();
                            MediaStoreHelper.saveImageToGallery(activity, tempImagePath, fileName, albumName);
                        } catch (Exception ignored) {
                        }
                    }
                }
                // The thumbnail is delivered first, then the highlight is cleared. Without an
                // activity, a local "close_gallery_animation" broadcast is sent instead.
                if (activity != null) {
                    activity.setGalleryHighlight(false);
                } else {
                    LocalBroadcastManager.getInstance(CameraApplication.instance).sendBroadcast(new Intent("close_gallery_animation"));
                }
            } catch (OutOfMemoryError oom) {
                Analytics.logEvent(CameraApplication.instance, "take_effect_bitmap_error");
            }
        } catch (OutOfMemoryError oom) {
        }
    }

    /**
     * Drops references to the activity, context, face drawer, recording objects, overlay,
     * transform filter and callback; it frees no GL objects itself. Later calls that check
     * activity take their no-activity branches.
     */
    public void release() {
        if (activity != null) {
            activity = null;
        }
        if (context != null) {
            context = null;
        }
        if (faceDrawer != null) {
            faceDrawer = null;
        }
        if (filterPipeline != null) {
            filterPipeline = null;
        }
        if (frameRenderer != null) {
            frameRenderer = null;
        }
        if (overlayFilter != null) {
            overlayFilter = null;
        }
        if (mTransformFilter != null) {
            mTransformFilter = null;
        }
        if (saveCallback != null) {
            saveCallback = null;
        }
    }

    /**
     * Must be called once the surface size is known, and again after it changes, because
     * captureFrame copies exactly surfaceWidth times surfaceHeight pixels into this bitmap.
     */
    public void createCaptureBitmap() {
        captureBitmap = Bitmap.createBitmap(surfaceWidth, surfaceHeight, Bitmap.Config.ARGB_8888);
    }

    /**
     * Reads the offscreen framebuffer into the shared captureBitmap and returns that same object,
     * so each call overwrites the previous result. It must run on the GL thread. Unlike
     * saveScreenshot, it leaves the rows bottom-up.
     */
    public Bitmap captureFrame() {
        framebuffer.bind();
        IntBuffer buffer = IntBuffer.allocate(surfaceWidth * surfaceHeight);
        GLES20.glReadPixels(0, 0, surfaceWidth, surfaceHeight, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, buffer);
        captureBitmap.copyPixelsFromBuffer(IntBuffer.wrap(buffer.array()));
        framebuffer.unbind();
        return captureBitmap;
    }

    /**
     * Turns a decoded JPEG upright from its EXIF orientation. From Android N the tag is read from
     * data through a stream, so data must not be null there. Before N only file is read, and a
     * null file returns the bitmap unchanged. Only the 90, 180 and 270 rotations are applied;
     * normal, missing and mirrored orientations return the input. When a new bitmap is made, the
     * input is recycled, so callers must use the returned object.
     */
    public Bitmap applyExifRotation(Bitmap bitmap, byte[] data, File file) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            ByteArrayInputStream inputStream = null;
            try {
                inputStream = new ByteArrayInputStream(data);
                ExifInterface exif = new ExifInterface(inputStream);
                int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
                boolean needsRotation = true;
                int degrees;
                switch (orientation) {
                    case ExifInterface.ORIENTATION_ROTATE_90:
                        degrees = 90;
                        break;
                    case ExifInterface.ORIENTATION_ROTATE_180:
                        degrees = 180;
                        break;
                    case ExifInterface.ORIENTATION_ROTATE_270:
                        degrees = 270;
                        break;
                    default:
                        degrees = 0;
                        needsRotation = false;
                        break;
                }

                if (needsRotation) {
                    Matrix matrix = new Matrix();
                    matrix.postRotate(degrees);
                    Bitmap rotatedBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                    // createBitmap can return the source itself, and that object must not be
                    // recycled.
                    if (rotatedBitmap != bitmap) {
                        bitmap.recycle();
                        return rotatedBitmap;
                    }
                }
            } catch (NoClassDefFoundError | IOException ignored) {
            } finally {
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (IOException ignored) {
                    }
                }
            }
        } else {
            if (file == null) return bitmap;
            try {
                ExifInterface exif = new ExifInterface(file.getAbsolutePath());
                int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
                boolean needsRotation = true;
                int degrees;
                switch (orientation) {
                    case ExifInterface.ORIENTATION_ROTATE_90:
                        degrees = 90;
                        break;
                    case ExifInterface.ORIENTATION_ROTATE_180:
                        degrees = 180;
                        break;
                    case ExifInterface.ORIENTATION_ROTATE_270:
                        degrees = 270;
                        break;
                    default:
                        degrees = 0;
                        needsRotation = false;
                        break;
                }

                if (needsRotation) {
                    Matrix matrix = new Matrix();
                    matrix.postRotate(degrees);
                    Bitmap rotatedBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                    if (rotatedBitmap != bitmap) {
                        bitmap.recycle();
                        return rotatedBitmap;
                    }
                }
            } catch (NoClassDefFoundError | IOException ignored) {
            }
            return bitmap;
        }
        return bitmap;
    }

    /**
     * Draws the date and/or time in the bottom-right corner, decoding data when bitmap is null;
     * that decode asks for a mutable bitmap so that Canvas can draw on it. Text size and margin
     * scale with the short side divided by 288. For 3000 by 4000 the scale is about 10.42, the
     * text is 125 px and the margin 83 px. Returns null only when decoding fails.
     */
    public Bitmap stampDate(byte[] data, Bitmap bitmap, File file, Date current_date) {
        SharedPreferences sharedPref = null;
        if (activity != null) {
            sharedPref = PreferenceManager.getDefaultSharedPreferences(activity);
        } else {
            sharedPref = PreferenceManager.getDefaultSharedPreferences(CameraApplication.instance);
        }
        if (bitmap == null) {
            bitmap = decodeBitmap(data, true);
            if (bitmap == null) {
                if (activity != null) {
                    try {
                        Toast.makeText(activity, activity.getResources().getString(R.string.new_failed_to_stamp), Toast.LENGTH_SHORT).show();
                    } catch (Exception ignored) {
                    }
                }
            }
            if (bitmap != null) {
                bitmap = applyExifRotation(bitmap, data, file);
            }
        }
        if (bitmap != null) {
            String pref_stamp_dateformat = sharedPref.getString("preference_stamp_dateformat", "preference_stamp_dateformat_none");
            String pref_stamp_timeformat = sharedPref.getString("preference_stamp_timeformat", "preference_stamp_timeformat_none");
            int font_size = 12;
            Canvas canvas = new Canvas(bitmap);
            Paint paint = new Paint();
            paint.setAntiAlias(true);
            paint.setTextAlign(Paint.Align.RIGHT);
            // Alpha 0xaa is 170 of 255.
            int foreground = (0xaa << 24) | (0xffffff); // white, with some transparency
            paint.setColor(foreground);
            float scale = (bitmap.getWidth() < bitmap.getHeight() ? bitmap.getWidth() : bitmap.getHeight()) / 288.0f;
            int font_size_pixels = (int) (font_size * scale + 0.5f);
            paint.setTextSize(font_size_pixels);
            int offset_x = (int) (scale * 8 + 0.5f);
            int offset_y = offset_x;
            // align from right; note that we always align as if in portrait photos (i.e., align to right)
            paint.setTextAlign(Paint.Align.RIGHT);
            final int height = bitmap.getHeight();
            int ypos = height - offset_y;
            String date_stamp = "";
            // The known format keys use fixed patterns; any other value that is not none falls
            // back to the locale's default date format.
            if (!pref_stamp_dateformat.equals("preference_stamp_dateformat_none")) {
                switch (pref_stamp_dateformat) {
                    case "preference_stamp_dateformat_ddmmyyyy":
                        date_stamp = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault()).format(current_date);
                        break;
                    case "preference_stamp_dateformat_mmddyyyy":
                        date_stamp = new SimpleDateFormat("MM/dd/yyyy", Locale.getDefault()).format(current_date);
                        break;
                    case "preference_stamp_dateformat_yyyymmdd":
                        date_stamp = new SimpleDateFormat("yyyy/MM/dd", Locale.getDefault()).format(current_date);
                        break;
                    default:
                        date_stamp = DateFormat.getDateInstance().format(current_date);
                        break;
                }
            }
            String time_stamp = "";
            // 24-hour, 12-hour with an AM/PM marker, or the locale default for any other value
            // that is not none.
            if (pref_stamp_timeformat.equals("preference_stamp_timeformat_none")) {
                time_stamp = "";
            } else if (pref_stamp_timeformat.equals("preference_stamp_timeformat_24hour")) {
                time_stamp = new SimpleDateFormat("HH:mm:ss", Locale.getDefault()).format(current_date);
            } else if (pref_stamp_timeformat.equals("preference_stamp_timeformat_12hour")) {
                time_stamp = new SimpleDateFormat("hh:mm:ss a", Locale.getDefault()).format(current_date);
            } else {
                time_stamp = DateFormat.getTimeInstance().format(current_date);
            }
            // The date comes first, and a space is joined in before the time only when both parts
            // are present.
            if (date_stamp.length() > 0 || time_stamp.length() > 0) {
                String text = "";
                if (date_stamp.length() > 0) {
                    text = PathAppender.join("", date_stamp);
                }
                if (time_stamp.length() > 0) {
                    if (text.length() > 0) {
                        text = PathAppender.join(text, " ");
                    }
                    text = PathAppender.join(text, time_stamp);
                }
                // With right alignment, xpos is the text's right edge, offset_x in from the image
                // edge.
                int xpos = bitmap.getWidth() - offset_x;
                float scale_density = 1.0f;
                if (activity != null) {
                    scale_density = activity.getResources().getDisplayMetrics().density;
                } else {
                    scale_density = CameraApplication.instance.getResources().getDisplayMetrics().density;
                }
                paint.setStyle(Paint.Style.FILL);
                {
                    paint.setColor(Color.BLACK);
                    paint.setAlpha(64);
                    int alt_offset_x = (int) (2 * scale_density + 0.5f); // convert dps to pixels
                    final int alt_offset_y = (int) (2 * scale_density + 0.5f); // convert dps to pixels
                    paint.getTextBounds(text, 0, text.length(), textBounds);
                    // background size should match x positioning (as we correct only for RIGHT and CENTER alignments, not LEFT
                    // alignment)
                    if (paint.getTextAlign() == Paint.Align.RIGHT || paint.getTextAlign() == Paint.Align.CENTER) {
                        float width = paint.measureText(text);
                        if (paint.getTextAlign() == Paint.Align.CENTER) width /= 2.0f;
                        textBounds.left -= width;
                        textBounds.right -= width;
                    }
                    textBounds.left += xpos - alt_offset_x;
                    textBounds.right += xpos + alt_offset_x;
                    textBounds.top += ypos - alt_offset_y;
                    textBounds.bottom += ypos + alt_offset_y;
                }
                foreground = (0xaa << 24) | (0xffffff); // white, with some transparency
                paint.setColor(foreground);
                canvas.drawText(text, xpos, ypos, paint);
            }
        }
        return bitmap;
    }

    /**
     * Draws a randomly chosen watermark icon near the bottom-right corner, decoding data when
     * bitmap is null. The icon is square and four text heights wide; for 3000 by 4000 the text
     * height is 125 px, so the icon is 500 px. How far it sits above the bottom edge depends on
     * whether the timestamp and the location watermark preference are on.
     */
    public Bitmap addWatermark(byte[] data, Bitmap bitmap, File file, boolean sharedPreferencesIsCanTimestamp) {
        if (bitmap == null) {
            bitmap = decodeBitmap(data, true);
            if (bitmap == null) {
                if (activity != null) {
                    try {
                        Toast.makeText(activity, activity.getResources().getString(R.string.new_failed_to_add_watermark), Toast.LENGTH_SHORT).show();
                    } catch (Exception ignored) {
                    }
                }
            }
            if (bitmap != null) {
                bitmap = applyExifRotation(bitmap, data, file);
            }
        }
        if (bitmap != null) {
            int font_size = 12;
            final float scale = (bitmap.getWidth() < bitmap.getHeight() ? bitmap.getWidth() : bitmap.getHeight()) / 288.0f;
            int font_size_pixels = (int) (font_size * scale + 0.5f);
            int offset_x = (int) (scale * 8 + 0.5f);
            Bitmap icon = BitmapFactory.decodeResource(CameraApplication.instance.getResources(), watermarkIds[random.nextInt(7)]);
            icon = Bitmap.createScaledBitmap(icon, font_size_pixels * 4, font_size_pixels * 4, true);
            Canvas canvas = new Canvas(bitmap);
            boolean pref_location_stamp_watermark = PreferenceManager.getDefaultSharedPreferences(CameraApplication.instance).getBoolean("preference_photo_location_watermark", false);
            // Both on: the icon's bottom sits two text heights plus 14 dp above the edge. Neither
            // on: it sits on the bottom edge, 10 dp from the right. Exactly one on: it sits one
            // text height plus 10 dp up, offset_x from the right.
            if (sharedPreferencesIsCanTimestamp && pref_location_stamp_watermark) {
                canvas.drawBitmap(icon, null, new RectF(canvas.getWidth() - icon.getWidth() - offset_x, canvas.getHeight() - icon.getHeight() - font_size_pixels * 2 - DensityUtils.dpToPx(14.0f), canvas.getWidth() - offset_x, canvas.getHeight() - font_size_pixels * 2 - DensityUtils.dpToPx(14.0f)), null);
            } else if (!sharedPreferencesIsCanTimestamp && !pref_location_stamp_watermark) {
                canvas.drawBitmap(icon, null, new RectF(canvas.getWidth() - icon.getWidth() - DensityUtils.dpToPx(10.0f), canvas.getHeight() - icon.getHeight(), canvas.getWidth() - DensityUtils.dpToPx(10.0f), canvas.getHeight()), null);
            } else {
                canvas.drawBitmap(icon, null, new RectF(canvas.getWidth() - icon.getWidth() - offset_x, canvas.getHeight() - icon.getHeight() - font_size_pixels - DensityUtils.dpToPx(10.0f), canvas.getWidth() - offset_x, canvas.getHeight() - font_size_pixels - DensityUtils.dpToPx(10.0f)), null);
            }
        }
        return bitmap;
    }

    /**
     * Decodes JPEG bytes, mutable when asked, so that a Canvas can draw on the result. Returns
     * null after logging when decoding fails. data must not be null. inPurgeable is set only on
     * KitKat and earlier.
     */
    public final Bitmap decodeBitmap(byte[] data, boolean mutable_if_possible) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inMutable = mutable_if_possible;
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) options.inPurgeable = true;
        Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, options);
        if (bitmap == null) {
            Log.e("GLRender", "failed to decode bitmap");
        }
        return bitmap;
    }

    /**
     * Decodes one buffer on its own thread. decodedBitmap stays null when decoding fails or runs
     * out of memory, and it must be read only after join.
     */
    public static class DecodeThread extends Thread {
        public final BitmapFactory.Options options;
        public final byte[] data;
        public Bitmap decodedBitmap;

        public DecodeThread(BitmapFactory.Options options, byte[] data) {
            this.options = options;
            this.data = data;
        }

        @Override
        public void run() {
            try {
                decodedBitmap = BitmapFactory.decodeByteArray(data, 0, data.length, options);
            } catch (OutOfMemoryError e) {
            }
        }
    }

    /**
     * Decodes all buffers in parallel, one thread each, and returns the bitmaps in input order, or
     * null if any decode fails or a join is interrupted. Only the entry at index collage_type is
     * decoded mutable; with three buffers and collage_type 1, entries 0 and 2 are immutable. On
     * failure every decoded bitmap is recycled.
     */
    public List<Bitmap> decodeBitmaps(List<byte[]> data, int collage_type) {
        BitmapFactory.Options options_mutable = new BitmapFactory.Options();
        options_mutable.inMutable = true;
        BitmapFactory.Options options_immutable = new BitmapFactory.Options();
        options_immutable.inMutable = false;
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
            options_mutable.inPurgeable = true;
            options_immutable.inPurgeable = true;
        }
        BitmapFactory.Options[] options = new BitmapFactory.Options[data.size()];
        for (int i = 0; i < options.length; i++) {
            options[i] = i == collage_type ? options_mutable : options_immutable;
        }
        DecodeThread[] threads = new DecodeThread[options.length];
        for (int i = 0; i < threads.length; i++) {
            threads[i] = new DecodeThread(options[i], data.get(i));
        }
        for (int i = 0; i < threads.length; i++) {
            threads[i].start();
        }
        boolean ok = true;
        for (int i = 0; i < threads.length; i++) {
            try {
                threads[i].join();
            } catch (InterruptedException e) {
                ok = false;
            }
        }
        List<Bitmap> bitmaps = new ArrayList<>();
        // Collection stops at the first null, but the cleanup below still checks every thread.
        for (int i = 0; i < threads.length && ok; i++) {
            Bitmap decoded = threads[i].decodedBitmap;
            if (decoded == null) {
                Log.e("GLRender", "failed to decode bitmap in thread: " + i);
                ok = false;
            }
            bitmaps.add(decoded);
        }
        if (ok) {
            return bitmaps;
        }
        for (int i = 0; i < threads.length; i++) {
            if (threads[i].decodedBitmap != null) {
                if (!threads[i].decodedBitmap.isRecycled()) {
                    threads[i].decodedBitmap.recycle();
                    threads[i].decodedBitmap = null;
                }
            }
        }
        bitmaps.clear();
        return null;
    }

    /**
     * Null or missing paths are ignored, and the result of delete is not checked.
     */
    public final void deleteFile(String path) {
        if (path != null) {
            File file = new File(path);
            if (file.exists()) {
                file.delete();
            }
        }
    }

    /**
     * Mirrors horizontally. When bitmap is null, data is decoded immutable, because createBitmap
     * with this matrix builds a new bitmap anyway. The input is recycled when a new bitmap is
     * produced.
     */
    public Bitmap mirrorBitmap(byte[] data, Bitmap bitmap, File file) {
        if (bitmap == null) {
            bitmap = decodeBitmap(data, false);
            if (bitmap != null) {
                bitmap = applyExifRotation(bitmap, data, file);
            }
        }
        if (bitmap != null) {
            Matrix matrix = new Matrix();
            matrix.preScale(-1.0f, 1.0f);
            Bitmap new_bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            if (new_bitmap != bitmap) {
                bitmap.recycle();
                bitmap = new_bitmap;
            }
        }
        return bitmap;
    }

    /**
     * Draws the on-screen stickers onto a copy of the photo. Each sticker's own matrix is
     * temporarily rotated for the device orientation, scaled from screen pixels to photo pixels
     * and translated, then drawn. The inverse steps are then applied in reverse order, so the
     * sticker keeps its on-screen placement. Without an activity the bitmap comes back unchanged.
     */
    public Bitmap addStickers(byte[] data, Bitmap bitmap, File file) {
        if (bitmap == null) {
            bitmap = decodeBitmap(data, true);
            if (bitmap == null) {
                if (activity != null) {
                    try {
                        Toast.makeText(activity, activity.getResources().getString(R.string.new_failed_to_sticker_image), Toast.LENGTH_SHORT).show();
                    } catch (Exception ignored) {
                    }
                }
            }
            if (bitmap != null) {
                bitmap = applyExifRotation(bitmap, data, file);
            }
        }
        if (bitmap != null) {
            if (activity != null) {
                int screenRotation = activity.cameraConfig.lastRotation;
                if (screenRotation == 0) {
                    // At rotation 0 a landscape photo is turned to portrait first.
                    if (bitmap.getWidth() > bitmap.getHeight()) {
                        Matrix matrix = new Matrix();
                        matrix.postRotate(90);
                        bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                    }
                }
                WindowManager windowManager = activity.getWindowManager();
                DisplayMetrics displayMetrics = new DisplayMetrics();
                windowManager.getDefaultDisplay().getMetrics(displayMetrics);
                // Drawing goes to a fresh bitmap of the same size and config, so the input need
                // not be mutable.
                Bitmap canvasBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), bitmap.getConfig());
                Canvas canvas = new Canvas(canvasBitmap);
                canvas.drawBitmap(bitmap, 0, 0, null);
                StickerView stickerView = activity.findViewById(R.id.sticker_view);
                LinkedHashMap<Integer, StickerItem> stickerBank = stickerView.getBank();
                // The sticker view's size in view pixels, used to mirror positions across the view
                // in the rotated cases.
                final int stickerBitmapListH = stickerView.getHeight();
                final int stickerBitmapListW = stickerView.getWidth();
                for (Integer key : stickerBank.keySet()) {
                    StickerItem stickerItem = stickerBank.get(key);
                    RectF mTranslateAndScale = stickerItem.rect;
                    final float left = mTranslateAndScale.left;
                    final float right = mTranslateAndScale.right;
                    final float top = mTranslateAndScale.top;
                    final float bottom = mTranslateAndScale.bottom;
                    final float centerX = mTranslateAndScale.centerX();
                    final float centerY = mTranslateAndScale.centerY();
                    float scale;
                    // scale maps screen pixels to photo pixels. At rotation 90, with a photo 4000
                    // high and a screen 1080 pixels wide, it is about 3.70.
                    if (screenRotation != 0) {
                        float offsetX, offsetY;
                        if (screenRotation == 90) {
                            scale = (float) bitmap.getHeight() / displayMetrics.widthPixels;
                            stickerItem.matrix.postRotate(90.0f, centerX, centerY);
                            offsetY = (left - top) * scale;
                            offsetX = (stickerBitmapListH - bottom - left) * scale;
                        } else if (screenRotation == 180) {
                            scale = (float) bitmap.getWidth() / displayMetrics.widthPixels;
                            stickerItem.matrix.postRotate(180.0f, centerX, centerY);
                            offsetY = (stickerBitmapListH - bottom - top) * scale;
                            offsetX = (stickerBitmapListW - right - left) * scale;
                        } else if (screenRotation == 270) {
                            scale = (float) bitmap.getHeight() / displayMetrics.widthPixels;
                            offsetX = (top - left) * scale;
                            stickerItem.matrix.postRotate(-90.0f, centerX, centerY);
                            offsetY = (stickerBitmapListW - right - top) * scale;
                        } else {
                            scale = 1.0f;
                            offsetX = 0;
                            offsetY = 0;
                        }
                        // Scale and translate are post-applied on top of the rotation. The undo
                        // below applies the translate, scale and rotate inverses in the opposite
                        // order, which returns the matrix to what it was before.
                        stickerItem.matrix.postScale(scale, scale);
                        stickerItem.matrix.postTranslate(offsetX, offsetY);
                        canvas.drawBitmap(stickerItem.bitmap, stickerItem.matrix, null);
                        stickerItem.matrix.postTranslate(-offsetX, -offsetY);
                        stickerItem.matrix.postScale(1.0f / scale, 1.0f / scale);
                        if (screenRotation != 0) {
                            if (screenRotation == 90) {
                                stickerItem.matrix.postRotate(-90.0f, centerX, centerY);
                            } else if (screenRotation == 180) {
                                stickerItem.matrix.postRotate(-180.0f, centerX, centerY);
                            } else if (screenRotation == 270) {
                                stickerItem.matrix.postRotate(90.0f, centerX, centerY);
                            }
                        }
                        continue;
                    } else {
                        // At rotation 0 only scaling is needed: a 3000-wide photo on a
                        // 1080-pixel-wide screen gives a scale of about 2.78.
                        scale = (float) bitmap.getWidth() / displayMetrics.widthPixels;
                    }
                    stickerItem.matrix.postScale(scale, scale);
                    stickerItem.matrix.postTranslate(0.0f, 0.0f);
                    canvas.drawBitmap(stickerItem.bitmap, stickerItem.matrix, null);
                    stickerItem.matrix.postTranslate(-0.0f, -0.0f);
                    stickerItem.matrix.postScale(1.0f / scale, 1.0f / scale);
                }
                ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
                canvasBitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
                // The composed copy is returned.
                return canvasBitmap;
            }
        }
        return bitmap;
    }

    /**
     * Recomputes the quad and texture coordinates from the surface size, preview size, rotation
     * code, flips and scaleMode, and the cover size in cropWidth and cropHeight. It must run after
     * any of those change; setRotation, onSurfaceChanged and onCameraFrame call it. The GL buffers
     * are rewritten in place, so its callers here are the GL thread and the constructor.
     */
    public final void updateViewport() {
        try {
            float outputWidth = surfaceWidth, outputHeight = surfaceHeight;

            // rotation values 2 and 4 are 90 and 270 degrees
            if (rotation == 4 || rotation == 2) {
                outputWidth = surfaceHeight;
                outputHeight = surfaceWidth;
            }
            // ratio is the scale that makes the preview cover the output. Example: a 1080 by 2160
            // surface at code 2 gives an output of 2160 by 1080. A 1920 by 1080 preview then gives
            // ratio max(1.125, 1) = 1.125, a horizontal factor of 2160/2160 = 1 and a vertical
            // factor of 1215/1080 = 1.125.
            float ratio =
                    Math.max(outputWidth / previewWidth, outputHeight / previewHeight);
            float squashFactorHorizontal = Math.round(previewWidth * ratio) / outputWidth;
            float squashFactorVertical = Math.round(previewHeight * ratio) / outputHeight;

            float[] vertexData = FULL_QUAD_VERTICES;
            float[] textureData = TextureCoords.getCoords(rotation, flipHorizontal, flipVertical);
            if (scaleMode == 2) {
                // centre crop: cut the texture coordinates to the preview's aspect ratio
                float[] croppedCoords = textureData;
                // The fraction trimmed from each side. With a factor of 1.125 it is (1 - 0.889)/2,
                // about 0.056, so the texture spans about 0.056 to 0.944 on that axis.
                float horizontalCrop = (1.0f - 1.0f / squashFactorHorizontal) / 2.0f;
                float verticalCrop = (1.0f - 1.0f / squashFactorVertical) / 2.0f;
                textureData = new float[8];
                // flipCoordinate sends 0 to the crop and any non-zero coordinate to 1 minus the
                // crop, which keeps the rotation and flips that getCoords encoded.
                textureData[0] = flipCoordinate(croppedCoords[0], horizontalCrop);
                textureData[1] = flipCoordinate(croppedCoords[1], verticalCrop);
                textureData[2] = flipCoordinate(croppedCoords[2], horizontalCrop);
                textureData[3] = flipCoordinate(croppedCoords[3], verticalCrop);
                textureData[4] = flipCoordinate(croppedCoords[4], horizontalCrop);
                textureData[5] = flipCoordinate(croppedCoords[5], verticalCrop);
                textureData[6] = flipCoordinate(croppedCoords[6], horizontalCrop);
                textureData[7] = flipCoordinate(croppedCoords[7], verticalCrop);
            } else {
                // shrink the quad instead of cropping the texture
                vertexData = new float[FULL_QUAD_VERTICES.length];
                for (int i = 0; i < FULL_QUAD_VERTICES.length; i++) {
                    float coord = FULL_QUAD_VERTICES[i];
                    if (i % 2 == 0) {
                        coord /= squashFactorVertical;
                    } else {
                        coord /= squashFactorHorizontal;
                    }
                    vertexData[i] = coord;
                }
            }
            // clear resets position and limit before the put. An array longer than the buffer
            // raises BufferOverflowException, which ends the update silently.
            vertexBuffer.clear();
            vertexBuffer.put(vertexData).position(0);
            textureBuffer.clear();
            textureBuffer.put(textureData).position(0);

            // Codes 1 and 3 swap the preview's width and height; codes 2 and 4 keep them.
            float portraitWidth = previewHeight;
            float portraitHeight = previewWidth;

            if (rotation == 4 || rotation == 2) {
                portraitWidth = previewWidth;
                portraitHeight = previewHeight;
            }

            float viewAspectRatio = surfaceHeight * 1.0f / surfaceWidth;
            float streamAspectRatio = portraitWidth * 1.0f / portraitHeight;

            final int scaledWidth;
            final int scaledHeight;
            // Cover fit. With a 1080 by 2160 surface, code 2 and a 1920 by 1080 preview, the view
            // ratio of 2 exceeds the stream ratio of 1.78, so the height stays 2160 and the width
            // becomes 1080 x 2160 / 1920 = 1215.
            if (viewAspectRatio > streamAspectRatio) {
                scaledHeight = surfaceHeight;
                scaledWidth = (int) (portraitHeight * 1.0f * surfaceHeight / portraitWidth);
            } else {
                scaledWidth = surfaceWidth;
                scaledHeight = (int) (portraitWidth * 1.0f * surfaceWidth / portraitHeight);
            }

            cropHeight = scaledHeight;
            cropWidth = scaledWidth;
        } catch (BufferOverflowException ignored) {
        }
    }

    /**
     * Rotates by the given degrees and returns the new bitmap; the input is not recycled here.
     */
    public Bitmap rotateBitmap(int rotation, Bitmap bitmap) {
        Matrix matrix = new Matrix();
        matrix.postRotate(rotation);
        bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        return bitmap;
    }

    /**
     * Vertical flip through flipMatrix; the input is not recycled.
     */
    public Bitmap flipBitmap(Bitmap bitmap) {
        bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), flipMatrix, true);
        return bitmap;
    }

    /**
     * Level 0 removes the tone slot. Levels 1 to 5 set strength 0.2, 0.3, 0.4, 0.5 or 0.6 and
     * either insert at the existing slot or append a new one. The level is stored for
     * captureAndSave, which maps it to its own strength values.
     */
    public void setToneLevel(int toneLevel) {
        ToneFilter toneFilter = new ToneFilter(context);
        this.toneLevel = toneLevel;
        if (toneLevel == 0) {
            int index = effectKeys.indexOf(toneGroupKey);
            if (index != -1) {
                effectKeys.remove(index);
                effectChain.removeFilter(index);
            }
        } else {
            int index = effectKeys.indexOf(toneGroupKey);
            if (index != -1) {
                if (toneLevel == 1) {
                    toneFilter.strength = 0.2f;
                    effectChain.insertFilter(toneFilter, index);
                } else if (toneLevel == 2) {
                    toneFilter.strength = 0.3f;
                    effectChain.insertFilter(toneFilter, index);
                } else if (toneLevel == 3) {
                    toneFilter.strength = 0.4f;
                    effectChain.insertFilter(toneFilter, index);
                } else if (toneLevel == 4) {
                    toneFilter.strength = 0.5f;
                    effectChain.insertFilter(toneFilter, index);
                } else if (toneLevel == 5) {
                    toneFilter.strength = 0.6f;
                    effectChain.insertFilter(toneFilter, index);
                }
            } else {
                effectKeys.add(toneGroupKey);
                if (toneLevel == 1) {
                    toneFilter.strength = 0.2f;
                    effectChain.addFilter(toneFilter);
                } else if (toneLevel == 2) {
                    toneFilter.strength = 0.3f;
                    effectChain.addFilter(toneFilter);
                } else if (toneLevel == 3) {
                    toneFilter.strength = 0.4f;
                    effectChain.addFilter(toneFilter);

                } else if (toneLevel == 4) {
                    toneFilter.strength = 0.5f;
                    effectChain.addFilter(toneFilter);
                } else if (toneLevel == 5) {
                    toneFilter.strength = 0.6f;
                    effectChain.addFilter(toneFilter);
                }
            }
        }
    }

    /**
     * Maps degrees to the rotation code used by TextureCoords and updateViewport: 90 to 2, 180 to
     * 3, 270 to 4, and anything else, including 0 and negative angles, to 1. Note the parameter
     * order: the vertical flip comes before the horizontal one.
     */
    public void setRotation(int rotation, boolean flipVertical, boolean flipHorizontal) {
        int _rotation;
        switch (rotation) {
            case 90:
                _rotation = 2;
                break;
            case 180:
                _rotation = 3;
                break;
            case 270:
                _rotation = 4;
                break;
            default:
                _rotation = 1;
                break;
        }
        this.flipHorizontal = flipHorizontal;
        this.flipVertical = flipVertical;
        this.rotation = _rotation;
        updateViewport();
    }

    /**
     * Level 0 removes the beauty slot; levels 1 to 5 use BeautifyFilter variants 0 to 4. The
     * filters are built from the context argument, not the field.
     */
    public void setBeautyLevel(Context context, int beautyLevel) {
        this.beautyLevel = beautyLevel;
        if (beautyLevel == 0) {
            int index = effectKeys.indexOf(beautyGroupKey);
            if (index != -1) {
                effectKeys.remove(index);
                effectChain.removeFilter(index);
            }
        } else {
            int index = effectKeys.indexOf(beautyGroupKey);
            if (index != -1) {
                if (beautyLevel == 1) {
                    effectChain.insertFilter(new BeautifyFilter(context, 0), index);

                } else if (beautyLevel == 2) {
                    effectChain.insertFilter(new BeautifyFilter(context, 1), index);

                } else if (beautyLevel == 3) {
                    effectChain.insertFilter(new BeautifyFilter(context, 2), index);

                } else if (beautyLevel == 4) {
                    effectChain.insertFilter(new BeautifyFilter(context, 3), index);
                } else if (beautyLevel == 5) {
                    effectChain.insertFilter(new BeautifyFilter(context, 4), index);
                }
            } else {
                effectKeys.add(beautyGroupKey);
                if (beautyLevel == 1) {
                    effectChain.addFilter(new BeautifyFilter(context, 0));

                } else if (beautyLevel == 2) {
                    effectChain.addFilter(new BeautifyFilter(context, 1));

                } else if (beautyLevel == 3) {
                    effectChain.addFilter(new BeautifyFilter(context, 2));

                } else if (beautyLevel == 4) {
                    effectChain.addFilter(new BeautifyFilter(context, 3));
                } else if (beautyLevel == 5) {
                    effectChain.addFilter(new BeautifyFilter(context, 4));
                }
            }
        }
    }

    /**
     * Per-frame order: drain pending commands, latch the newest camera image and its transform,
     * draw mainChain, and signal the encoder. Then update the face landmarks, let the face drawer
     * render into the framebuffer, draw that texture to the screen and run queued runnables. Any
     * exception aborts the rest of the frame silently.
     */
    @Override
    public void onDrawFrame(GL10 gl) {
        try {
            drainCommands(commandQueue);
            float[] transformMatrix = cameraInput.transformMatrix;
            try {
                // updateTexImage latches the latest camera frame, and getTransformMatrix fills
                // cameraInput's own array in place, so the filter sees the new transform without a
                // copy. A failure here leaves the previous image and matrix.
                cameraController.previewTexture.updateTexImage();
                cameraController.previewTexture.getTransformMatrix(transformMatrix);
                cameraController.previewTexture.getTimestamp();
            } catch (Exception ignored) {
            }
            if (mainChain != null && cameraInput != null) {
                try {
                    mainChain.draw(cameraInput.texture.priority);
                } catch (RuntimeException e) {
                    System.arraycopy(cameraInput.transformMatrix, 0, externalFilter.matrix, 0, cameraInput.transformMatrix.length);
                    if (mainChain != null) {
                        mainChain.draw(0);
                    }
                }
            }
            if (frameRenderer != null) {
                frameRenderer.signalFrame();
            }
            // adjustResolution receives the shared landmark arrays with the crop and surface
            // sizes. faceLock keeps it from overlapping the handler's other calls.
            if (activity != null && activity.isDeleteMode) {
                synchronized (faceLock) {
                    ((CameraResolutionHandler) faceDetector).adjustResolution(faceLandmarks, cropWidth, cropHeight, surfaceWidth, surfaceHeight);
                    faceDetected = 1;
                }
            }
            faceDrawer.updateFaces(faceDetected, faceLandmarks, surfaceWidth, surfaceHeight);
            // After the face drawer draws into the offscreen framebuffer and it is unbound, its
            // texture becomes beautyFilter.selected, and mTransformFilter draws it at view size.
            faceDrawer.drawFaces(beautyFilter.index, framebuffer.frameBufferId, vertexBuffer, textureBuffer);
            framebuffer.unbind();
            beautyFilter.selected = framebuffer.textureId;
            mTransformFilter.width = viewWidth;
            mTransformFilter.height = viewHeight;
            mTransformFilter.draw(beautyFilter.selected);
            // Runnables run after the frame has been drawn, so they can read this frame's result.
            drainCommands(runnableQueue);
        } catch (Exception ignored) {

        }
    }

    /**
     * Resets and releases the failed recorder, ignoring errors during that cleanup; the recorder
     * cannot be used afterwards.
     */
    @Override
    public void onError(MediaRecorder mr, int what, int extra) {
        if (mr != null) {
            try {
                mr.reset();
                mr.release();
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Info events, such as limits being reached, are ignored.
     */
    @Override
    public void onInfo(MediaRecorder mr, int what, int extra) {

    }

    /**
     * Runs on every size change. It sets the viewport, resizes mainChain, takes a new framebuffer
     * at the new size, and updates the face drawer and the viewport geometry. surfaceWidth and
     * viewWidth end up equal here.
     */
    @Override
    public void onSurfaceChanged(GL10 gl, int screenWidth, int screenHeight) {
        viewWidth = screenWidth;
        viewHeight = screenHeight;
        GLES20.glViewport(0, 0, screenWidth, screenHeight);
        mainChain.setSize(screenWidth, screenHeight);
        // A fresh framebuffer replaces the old one; saveScreenshot and captureFrame read whichever
        // is current.
        FrameBuffer buffer = FrameBuffer.obtain();
        buffer.setSize(viewWidth, viewHeight);
        framebuffer = buffer;
        surfaceWidth = screenWidth;
        surfaceHeight = screenHeight;
        if (faceDrawer != null) {
            faceDrawer.setSize(screenWidth, screenHeight);
        }
        updateViewport();
    }

    /**
     * Runs when the GL context is created or recreated. The filter programs are built first, and a
     * camera that is already configured is stopped and released. A new SurfaceTexture is attached
     * to the texture named by cameraInput.texture.priority, the same value onDrawFrame draws from.
     * The camera then opens and previews into it, face detection starts once, and the rotation is
     * applied.
     */
    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        if (mainChain != null) {
            mainChain.init();
        }
        if (mTransformFilter != null) {
            mTransformFilter.shaderProgram.load();
        }
        // parametersApplied means a camera is still set up from before, so it is closed before
        // being reopened onto the new SurfaceTexture.
        if (cameraController.parametersApplied) {
            cameraController.stopPreview();
            cameraController.releaseCamera();
        }
        cameraController.previewTexture = new SurfaceTexture(cameraInput.texture.priority);
        // New frames are reported to the engine, which is the listener here.
        cameraController.previewTexture.setOnFrameAvailableListener(cameraController);
        cameraController.openCamera(frontCamera);
        cameraController.startPreview();
        startFaceDetection();
        // Rear camera: horizontal flip. Front camera: vertical flip, since setRotation takes the
        // vertical flag first.
        if (!frontCamera) {
            setRotation(cameraController.previewRotation, frontCamera, true);
        } else {
            setRotation(cameraController.previewRotation, frontCamera, false);
        }
    }

    /**
     * Null is ignored, and NONE removes the filter slot. Any other type builds its filter from
     * FilterFactory and inserts it at the existing slot or appends a new one. filterType is kept
     * for captureAndSave.
     */
    public void setFilterType(FilterType filterType) {
        FilterType filterNone = FilterType.NONE;
        if (filterType != null) {
            this.filterType = filterType;
            if (filterType == filterNone) {
                int index = effectKeys.indexOf(filterGroupKey);
                if (index != -1) {
                    effectKeys.remove(index);
                    effectChain.removeFilter(index);
                }
            } else {
                int index = effectKeys.indexOf(filterGroupKey);
                if (index != -1) {
                    effectChain.insertFilter(FilterFactory.createFilter(filterType), index);
                } else {
                    effectKeys.add(filterGroupKey);
                    effectChain.addFilter(FilterFactory.createFilter(filterType));
                }
            }
        }
    }

    /**
     * Swaps in a new face drawer: the previous one is released and destroyed, then the new one is
     * initialised, its program made current and its size set to the surface. It issues GL calls,
     * so it runs from drainCommands on the GL thread through a TYPE_FACE_ADD command, as reset
     * uses.
     */
    public void setFaceDrawer(FaceDrawer faceDrawer) {
        FaceDrawer previousFaceDrawer = this.faceDrawer;
        this.faceDrawer = faceDrawer;
        if (previousFaceDrawer != null) {
            previousFaceDrawer.release();
            previousFaceDrawer.destroy();
        }
        this.faceDrawer.init();
        GLES20.glUseProgram(this.faceDrawer.program);
        this.faceDrawer.setSize(surfaceWidth, surfaceHeight);
        this.faceDrawer.drawListener = new FaceDrawer.FaceDrawListener() {
        };
    }

    /**
     * Adds the file to the gallery. If that throws, a media-scanner intent is sent through
     * LocalBroadcastManager instead.
     */
    public void scanMediaFile(File media_file) {
        try {
            MediaStoreHelper.addImageToGallery(CameraApplication.instance, media_file.getAbsolutePath());
        } catch (Exception e) {
            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            Uri uri = Uri.fromFile(media_file);
            intent.setData(uri);
            if (activity != null) {
                LocalBroadcastManager.getInstance(activity).sendBroadcast(intent);
            } else {
                LocalBroadcastManager.getInstance(CameraApplication.instance).sendBroadcast(intent);
            }
        }
    }

    /**
     * Queues work to run on the GL thread after the next frame has been drawn. Type 6 is
     * RenderCommand.TYPE_RUNNABLE, and these commands are not returned to the pool after running.
     */
    public void queueRunnable(Runnable what) {
        RenderCommand command = commandPool.acquire();
        command.commandType = 6;
        command.payload = what;
        command.extra = null;
        synchronized (runnableQueue) {
            runnableQueue.add(command);
        }
    }

    /**
     * Shows a saved photo's thumbnail and, when the deal_with_third_party_camera_photo preference
     * is set, returns the photo to the calling app. The thumbnail is posted to the UI thread,
     * where activity is checked again because release may have cleared it. A null bitmap does
     * nothing.
     */
    public void deliverPhoto(final String path, final Bitmap bitmap) {
        if (bitmap != null) {
            if (bitmap.getWidth() > bitmap.getHeight()) {
                Analytics.logEvent(CameraApplication.instance, "capture_lanscape");
            }
            if (activity != null) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (activity != null) {
                            activity.showGalleryThumbnail(bitmap);
                        }
                    }
                });
            }
            // If the intent has extras, the bitmap is written as a JPEG to its EXTRA_OUTPUT URI;
            // otherwise the file path is returned as the result data. Either way the activity
            // finishes, and the preference is cleared so that the next capture is handled
            // normally.
            if (activity != null && PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("deal_with_third_party_camera_photo", false)) {
                Bundle bundle = activity.getIntent().getExtras();
                if (bundle != null) {
                    OutputStream outputStream = null;
                    try {
                        outputStream = activity.getApplicationContext().getContentResolver().openOutputStream((Uri) bundle.getParcelable(MediaStore.EXTRA_OUTPUT));
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    }
                    if (outputStream != null) {
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
                        try {
                            outputStream.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    activity.setResult(Activity.RESULT_OK);
                    activity.finish();

                } else {
                    Uri uri = Uri.parse(path);
                    Intent intent = new Intent();
                    intent.setData(uri);
                    activity.setResult(Activity.RESULT_OK, intent);
                    activity.finish();
                }
                SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(activity).edit();
                editor.putBoolean("deal_with_third_party_camera_photo", false);
                editor.apply();
            }
        }
    }

    /**
     * Like setFilterType but with a LutFilter built from lutPath. Both values are kept so that
     * captureAndSave can rebuild the LUT for extra filters.
     */
    public void setLutFilter(String lutPath, FilterType lutFilter) {
        if (lutFilter != null) {
            this.filterType = lutFilter;
            this.lutPath = lutPath;
            GlFilter mFilter = new LutFilter(context, lutPath);
            if (lutFilter == FilterType.NONE) {
                int index = effectKeys.indexOf(filterGroupKey);
                if (index != -1) {
                    effectKeys.remove(index);
                    effectChain.removeFilter(index);
                }
            } else {
                int index = effectKeys.indexOf(filterGroupKey);
                if (index != -1) {
                    effectChain.insertFilter(mFilter, index);
                } else {
                    effectKeys.add(filterGroupKey);
                    effectChain.addFilter(mFilter);
                }
            }
        }
    }

    /**
     * Runs and empties the given queue while holding its monitor, so producers wait until the
     * drain ends. Monitors are reentrant, so a command that queues onto the same queue has its new
     * entry run in this same drain. Picture and face commands are cleared and returned to the
     * pool; runnable and beauty commands are not. An unknown type throws after its command has
     * been removed, leaving the rest for the next drain.
     */
    public void drainCommands(Queue<RenderCommand> commandQueue) {
        synchronized (commandQueue) {
            while (!commandQueue.isEmpty()) {
                RenderCommand command = commandQueue.poll();
                switch (command.commandType) {
                    case RenderCommand.TYPE_PICTURE_TAKEN:
                        onCameraFrame((byte[]) command.payload, (Camera) command.extra);
                        break;
                    case RenderCommand.TYPE_FACE_ADD:
                        setFaceDrawer((FaceDrawer) command.payload);
                        break;
                    case RenderCommand.TYPE_RUNNABLE:
                        // runnable commands are not returned to the pool
                        ((Runnable) command.payload).run();
                        continue;
                    case RenderCommand.BEAUTY_TAKEN:
                        ((Runnable) command.payload).run();
                        continue;
                    default:
                        throw new RuntimeException("can't find command");
                }
                command.extra = null;
                command.payload = null;

                ObjectPool<RenderCommand> commandRecycler = commandPool;
                // The command is returned under the pool stack's own monitor, because other
                // threads acquire commands from the same pool.
                synchronized (commandRecycler.pool) {
                    commandRecycler.pool.push(command);
                }
            }
        }
    }

    /**
     * Builds a fresh vignette filter from the factory on each enable; disabling removes the slot.
     * vignetteStrength is applied in captureAndSave.
     */
    public void setVignetteEnabled(boolean enabled) {
        FilterType mVignetteEnabled = FilterType.VIGNETTE_FILTER;
        if (enabled) {
            int index = effectKeys.indexOf(vignetteGroupKey);
            if (index != -1) {
                effectChain.insertFilter(FilterFactory.createFilter(mVignetteEnabled), index);
            } else {
                effectKeys.add(vignetteGroupKey);
                effectChain.addFilter(FilterFactory.createFilter(mVignetteEnabled));
            }
        } else {
            int index = effectKeys.indexOf(vignetteGroupKey);
            if (index != -1) {
                effectKeys.remove(index);
                effectChain.removeFilter(index);
            }
        }
    }

    /**
     * Saves a camera JPEG given as data, or an already processed bitmap, then shows a thumbnail
     * and, from Q, copies the file into the gallery. It does nothing without an activity.
     * Exceptions, including an interrupted join, end it silently.
     */
    public void savePicture(final byte[] data, final Bitmap bitmap) {
        try {
            if (activity != null) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    outputFile = new File(tempImagePath);
                } else {
                    outputFile = activity.previewHelper.getOutputFile(MediaFileNames.createImageFileName());
                }
                PhotoCallback callback = new PhotoCallback() {
                    @Override
                    public void onError(Exception e) {

                    }
                };
                // The file is complete before it is scanned and copied: a bitmap is saved on this
                // thread, and raw data is written by a FileWriteTask on a new thread joined here.
                if (bitmap != null) {
                    AssetBitmapLoader.saveBitmap(bitmap, outputFile.getAbsolutePath(), callback);
                } else {
                    String filename = outputFile.getAbsolutePath();
                    AssetBitmapLoader.deleteIfExists(filename);
                    FileWriteTask task = new FileWriteTask(filename, data, callback);
                    Thread thread = new Thread(task);
                    thread.start();
                    thread.join();
                }
                scanMediaFile(outputFile);
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inMutable = false;
                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) options.inPurgeable = true;
                // Decodes at about one sixteenth per side, enough for the thumbnail.
                options.inSampleSize = 16;
                byte[] mdata = data;
                // A bitmap has no encoded bytes, so it is compressed at quality 60 only to feed
                // the thumbnail decode. From Android N those bytes carry no orientation tag, and
                // the rotation below leaves them as decoded.
                if (bitmap != null) {
                    ByteArrayOutputStream stream_data = new ByteArrayOutputStream();
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 60, stream_data);
                    mdata = stream_data.toByteArray();
                }
                Bitmap rotateBitmap = BitmapFactory.decodeByteArray(mdata, 0, mdata.length, options);
                rotateBitmap = applyExifRotation(rotateBitmap, mdata, outputFile);
                deliverPhoto(outputFile.getAbsolutePath(), rotateBitmap);
                // From Q the file at tempImagePath is copied into the album; failures in the
                // activity branch are ignored.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    if (activity == null) {
                        if (StorageUtils.useCameraFolder()) {
                            String fileName = MediaFileNames.createImageFileName();
                            String folder = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM) + File.separator + "Camera" + fileName;
                            MediaStoreHelper.saveImageToGallery(CameraApplication.instance, tempImagePath, fileName, "Camera");
                        } else {
                            String fileName = MediaFileNames.createImageFileName();
                            String folder = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM) + File.separator + "Ralvevel - Video editor" + fileName;
                            MediaStoreHelper.saveImageToGallery(CameraApplication.instance, tempImagePath, fileName, "Ralvevel - Video editor");
                        }
                    } else {
                        try {
                            String fileName = MediaFileNames.createImageFileName();
                            String albumName = activity.previewHelper.getAlbumName();
                            String folder = activity.previewHelper.getOutputFile(MediaFileNames.createImageFileName()).getAbsolutePath();
                            MediaStoreHelper.saveImageToGallery(activity, tempImagePath, fileName, albumName);
                        } catch (Exception ignored) {
                        }
                    }
                }
                try {
                    if (activity != null) {
                        activity.setGalleryHighlight(false);
                    } else {
                        LocalBroadcastManager.getInstance(CameraApplication.instance).sendBroadcast(new Intent("close_gallery_animation"));
                    }
                } catch (Exception ignored) {
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Re-renders a captured photo offscreen with the current effects and saves it, on the GL
     * thread. It drains pending commands, uploads the photo as a texture and draws it through four
     * passes, each into its own photo-sized framebuffer: beauty, colour or LUT filter, vignette,
     * then tone. The last pass is read back, all textures and framebuffers are deleted, and the
     * result is written as a JPEG, scanned, delivered and, from Q, copied to the gallery. Every
     * exception and out-of-memory error ends it silently.
     */
    public void captureAndSave(byte[] data, Bitmap bitmap, File file) {
        FilterType filterNone = FilterType.NONE;
        Bitmap slamBitmap;
        try {
            Bitmap bmp;
            drainCommands(commandQueue);
            if (bitmap == null) {
                bitmap = decodeBitmap(data, true);
                if (bitmap == null) {
                    if (activity != null) {
                        Toast.makeText(activity, activity.getResources().getString(R.string.new_failed_to_take_picture), Toast.LENGTH_SHORT).show();
                    }
                }
                if (bitmap != null) {
                    bitmap = applyExifRotation(bitmap, data, file);
                }
            }
            if (bitmap == null) {
                return;
            }
            final int bitmapWidth = bitmap.getWidth();
            final int bitmapHeight = bitmap.getHeight();
            int mTextId = GlUtils.loadTexture(bitmap, -1, false);
            FrameBuffer mFrameBuffer = FrameBuffer.obtain();
            mFrameBuffer.setSize(bitmapWidth, bitmapHeight);
            // Extra filters are LUT-based and rebuilt from lutPath; the rest come from the
            // factory.
            GlFilter lutFilter = FilterCatalog.isExtraFilter(filterType) ? new LutFilter(activity, lutPath) : FilterFactory.createFilter(filterType);
            GlFilter mBeautyFilter;
            // Beauty levels 1 to 5 map to BeautifyFilter variants 0 to 4; 0 and any other value
            // mean no beauty pass.
            if (beautyLevel == 0) {
                mBeautyFilter = FilterFactory.createFilter(filterNone);
            } else if (beautyLevel == 1) {
                mBeautyFilter = new BeautifyFilter(context, 0);
            } else if (beautyLevel == 2) {
                mBeautyFilter = new BeautifyFilter(context, 1);
            } else if (beautyLevel == 3) {
                mBeautyFilter = new BeautifyFilter(context, 2);
            } else if (beautyLevel == 4) {
                mBeautyFilter = new BeautifyFilter(context, 3);
            } else if (beautyLevel == 5) {
                mBeautyFilter = new BeautifyFilter(context, 4);
            } else {
                mBeautyFilter = FilterFactory.createFilter(filterNone);
            }
            GlFilter vignetteFilter;
            if (activity == null) {
                vignetteFilter = FilterFactory.createFilter(filterNone);
            } else {
                if (activity.isVignetteOn()) {
                    vignetteFilter = FilterFactory.createFilter(FilterType.VIGNETTE_FILTER);
                    if (vignetteFilter instanceof VignetteFilter) {
                        ((VignetteFilter) vignetteFilter).intensity = this.vignetteStrength;
                    }
                } else {
                    vignetteFilter = FilterFactory.createFilter(filterNone);
                }
            }
            GlFilter toneFilter;
            boolean tone = toneLevel != 0;
            // Tone strengths here are 0.2, 0.3, 0.45, 0.6 and 0.7 for levels 1 to 5, with 0.1 for
            // any other non-zero level.
            if (tone) {
                toneFilter = new ToneFilter(activity);
                ((ToneFilter) toneFilter).strength =
                        toneLevel == 1 ? 0.2f
                                : toneLevel == 2 ? 0.3f
                                : toneLevel == 3 ? 0.45f
                                : toneLevel == 4 ? 0.6f
                                : toneLevel == 5 ? 0.7f
                                : 0.1f;

            } else {
                toneFilter = FilterFactory.createFilter(filterNone);
            }
            // Each pass initialises its filter, binds its target, sizes the filter to the photo,
            // draws the previous texture and unbinds. This first pass reads the uploaded photo
            // texture.
            mBeautyFilter.init();
            mFrameBuffer.bind();
            mBeautyFilter.setSize(bitmapWidth, bitmapHeight);
            mBeautyFilter.draw(mTextId);
            mFrameBuffer.unbind();

            FrameBuffer mFrameBuffer1 = FrameBuffer.obtain();
            mFrameBuffer1.setSize(bitmapWidth, bitmapHeight);
            lutFilter.init();
            mFrameBuffer1.bind();
            lutFilter.setSize(bitmapWidth, bitmapHeight);
            lutFilter.draw(mFrameBuffer.textureId);
            mFrameBuffer1.unbind();

            FrameBuffer mFrameBuffer2 = FrameBuffer.obtain();
            mFrameBuffer2.setSize(bitmapWidth, bitmapHeight);
            vignetteFilter.init();
            mFrameBuffer2.bind();
            vignetteFilter.setSize(bitmapWidth, bitmapHeight);
            vignetteFilter.draw(mFrameBuffer1.textureId);
            mFrameBuffer2.unbind();

            // the last framebuffer stays bound until its pixels are read back
            FrameBuffer mFrameBuffer3 = FrameBuffer.obtain();
            mFrameBuffer3.setSize(bitmapWidth, bitmapHeight);
            toneFilter.init();
            mFrameBuffer3.bind();
            toneFilter.setSize(bitmapWidth, bitmapHeight);
            toneFilter.draw(mFrameBuffer2.textureId);
            // Read while the last target is still bound, one int per RGBA pixel.
            IntBuffer buffer = IntBuffer.allocate(bitmapWidth * bitmapHeight);
            GLES20.glReadPixels(0, 0, bitmapWidth, bitmapHeight, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, buffer);
            mFrameBuffer3.unbind();
            // Five textures (the photo plus four targets) and four framebuffers, matching the
            // array lengths.
            GLES20.glDeleteTextures(5, new int[]{mTextId, mFrameBuffer.textureId, mFrameBuffer1.textureId, mFrameBuffer2.textureId, mFrameBuffer3.textureId}, 0);
            GLES20.glDeleteFramebuffers(4, new int[]{mFrameBuffer.frameBufferId, mFrameBuffer1.frameBufferId, mFrameBuffer2.frameBufferId, mFrameBuffer3.frameBufferId}, 0);
            final int[] pixels = buffer.array();
            // Only three samples are checked: the first, middle and last pixel. A zero int needs
            // all four bytes, alpha included, to be zero, so an opaque black pixel does not match.
            if (pixels[0] == 0 && pixels[pixels.length - 1] == 0 && pixels[pixels.length / 2] == 0) {
                // nothing was rendered: retry with a picture scaled to a supported size
                double longSide;
                double shortSide;
                if (bitmapWidth - bitmapHeight > 0) {
                    longSide = bitmapWidth;
                    shortSide = bitmapHeight;
                } else {
                    longSide = bitmapHeight;
                    shortSide = bitmapWidth;
                }
                // Example: 4000 by 3000 gives an aspect of 1.33. If the matching supported size is
                // 3264 by 2448, the scale is 2448/3000 = 0.816 and the retry uses 3264 by 2448.
                double aspectRatio = longSide / shortSide;
                CameraEngine.CameraCapabilities features = cameraController.queryCapabilities();
                if (features != null) {
                    float shortSideLength = (float) shortSide;
                    float scale = cameraController.chooseSizeForAspect(features.pictureSizes, aspectRatio).height / shortSideLength;
                    // A scale within 0.01 of 1 would retry at the same size, so the screen width
                    // is used instead: 1080/3000 gives 0.36, which is 1440 by 1080. A scale above
                    // 1 would enlarge the photo, so the capture is abandoned with a toast.
                    if (Math.abs(scale - 1.0f) < 0.01f) {
                        if (activity != null) {
                            scale = ScreenMetrics.getScreenWidth() / shortSideLength;
                        }
                    } else if (scale > 1.0f) {
                        if (activity != null) {
                            ((Activity) activity).runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        Toast.makeText(activity, activity.getResources().getString(R.string.new_failed_to_take_picture), Toast.LENGTH_SHORT).show();
                                    } catch (Exception ignored) {
                                    }
                                }
                            });
                        }
                        return;
                    }
                    Matrix matrix = new Matrix();
                    matrix.postScale(scale, scale);
                    // The retry passes the scaled bitmap and no data, so decoding and EXIF
                    // rotation are skipped.
                    captureAndSave(null, Bitmap.createBitmap(bitmap, 0, 0, bitmapWidth, bitmapHeight, matrix, true), null);
                    return;
                }
                // Without capabilities no retry size can be chosen, so the capture fails with a
                // toast.
                if (activity != null) {
                    ((Activity) activity).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                Toast.makeText(activity, activity.getResources().getString(R.string.new_failed_to_take_picture), Toast.LENGTH_SHORT).show();
                            } catch (Exception ignored) {
                            }
                        }
                    });
                }
                return;
            }
            bmp = Bitmap.createBitmap(bitmapWidth, bitmapHeight, Bitmap.Config.ARGB_8888);
            bmp.copyPixelsFromBuffer(IntBuffer.wrap(pixels));
            // Without an activity the rendered bitmap is discarded and nothing is saved.
            if (activity == null) {
                return;
            }

            int sdkInt = Build.VERSION.SDK_INT;
            // 29 is Android Q. From there the JPEG goes to tempImagePath and is copied into the
            // gallery below.
            if (sdkInt >= 29) {
                outputFile = new File(tempImagePath);
            } else {
                outputFile = activity.previewHelper.getOutputFile(MediaFileNames.createImageFileName());
            }
            String filename = outputFile.getAbsolutePath();
            AssetBitmapLoader.deleteIfExists(filename);
            FileOutputStream outputStream = null;
            try {
                outputStream = new FileOutputStream(filename);
                bmp.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
                outputStream.flush();
                outputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
                activity.setGalleryHighlight(false);
                return;
            } catch (Throwable t) {
                if (outputStream != null) {
                    try {
                        outputStream.flush();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    try {
                        outputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            scanMediaFile(outputFile);
            // Thumbnail at one sixteenth per side after integer division, for example 187 by 250
            // for 3000 by 4000.
            slamBitmap = Bitmap.createScaledBitmap(bmp, Math.round(bmp.getWidth() / 16), Math.round(bmp.getHeight() / 16), true);
            SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(CameraApplication.instance);
            boolean activeThirdPart = sharedPref.getBoolean("deal_with_third_party_camera_photo", false);
            // A third-party caller gets the full bitmap; otherwise only the thumbnail is
            // delivered.
            if (activeThirdPart) {
                deliverPhoto(outputFile.getAbsolutePath(), bmp);
            } else {
                deliverPhoto(outputFile.getAbsolutePath(), slamBitmap);
            }
            if (sdkInt >= 29) {
                if (activity != null) {
                    String fileName = MediaFileNames.createImageFileName();
                    String albumName = activity.previewHelper.getAlbumName();
                    String folder = activity.previewHelper.getOutputFile(MediaFileNames.createImageFileName()).getAbsolutePath();
                    MediaStoreHelper.saveImageToGallery(activity, tempImagePath, fileName, albumName);
                } else if (StorageUtils.useCameraFolder()) {
                    String fileName = MediaFileNames.createImageFileName();
                    String folder = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM) + File.separator + "Camera" + fileName;
                    MediaStoreHelper.saveImageToGallery(CameraApplication.instance, tempImagePath, fileName, "Camera");
                } else {
                    String fileName = MediaFileNames.createImageFileName();
                    String folder = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM) + File.separator + "Ralvevel - Video editor" + fileName;
                    MediaStoreHelper.saveImageToGallery(CameraApplication.instance, tempImagePath, fileName, "Ralvevel - Video editor");
                }
            }
            if (activity != null) {
                activity.setGalleryHighlight(false);
            } else {
                LocalBroadcastManager.getInstance(CameraApplication.instance).sendBroadcast(new Intent("close_gallery_animation"));
            }
        } catch (Exception | OutOfMemoryError e) {
        }
    }

    /**
     * Handles one camera preview buffer; drainCommands calls it for TYPE_PICTURE_TAKEN commands.
     * previewSize is re-read only when a different Camera arrives, so the resize branch runs on
     * the first frame or after a switch to a different size. On resize, updateViewport runs and,
     * in isDeleteMode, the handler's preview size is set to -1 and CameraApplication.isRunning to
     * false. In isDeleteMode the buffer then goes to the face handler with the rotation code,
     * vertical flip and beauty level. Any exception clears the cached camera.
     */
    public void onCameraFrame(byte[] data, Camera camera) {
        if (camera != null) {
            try {
                if (this.camera != camera) {
                    this.camera = camera;
                    Camera.Size size = camera.getParameters().getPreviewSize();
                    previewSize = new Point(size.width, size.height);
                }
                if (previewWidth != previewSize.x || previewHeight != previewSize.y) {
                    previewWidth = previewSize.x;
                    previewHeight = previewSize.y;
                    updateViewport();
                    if (activity != null && activity.isDeleteMode) {
                        synchronized (faceLock) {
                            if (faceDetector != null) {
                                CameraResolutionHandler handler = (CameraResolutionHandler) faceDetector;
                                handler.previewHeight = -1;
                                handler.previewWidth = -1;
                                CameraApplication.isRunning = false;
                            }
                        }
                    }
                }
                if (activity != null && activity.isDeleteMode) {
                    synchronized (faceLock) {
                        if (faceDetector != null) {
                            ((CameraResolutionHandler) faceDetector).onFrame(previewSize.x, previewSize.y, rotation, flipVertical, data, beautyProcessor.level);
                        }
                    }
                }
            } catch (Exception ignored) {
                this.camera = null;
            }
        }
    }

    /**
     * Used by the centre crop: 0 becomes dim and any non-zero value becomes 1 - dim, so with dim
     * 0.1, 0 maps to 0.1 and 1 to 0.9. Only zero versus non-zero matters, so 0.5 would also become
     * 0.9.
     */
    public final float flipCoordinate(float coord, float dim) {
        return coord != 0 ? (1.0f - dim) : dim;
    }

    /**
     * Empty marker type implemented by CaptureListener.
     */
    public interface CameraListener {

    }

    /**
     * Empty marker type implemented by RendererHolder.
     */
    public interface RendererAware {

    }

    /** The burst (HDR bracket) listener the engine casts back to reach this renderer. */
    public static class CaptureListener implements CameraListener {
        public final CameraRenderer renderer;

        public CaptureListener(CameraRenderer renderer) {
            this.renderer = renderer;
        }
    }

    /** The recording listener the video stage casts back to reach this renderer. */
    public static class RecordManagerHolder implements FilterStage.FilterListener {
        public final CameraRenderer renderer;

        public RecordManagerHolder(CameraRenderer renderer) {
            this.renderer = renderer;
        }
    }

    /**
     * One unit of work for the GL thread. commandType picks the handler in drainCommands, payload
     * holds the byte[], FaceDrawer or Runnable it needs, and extra holds the Camera for picture
     * commands. Instances are pooled, so enqueueCommand and queueRunnable set all three fields
     * each time.
     */
    public static class RenderCommand {
        /**
         * 0, 2, 5 and 6 are the only types drainCommands accepts; queueRunnable and reset pass the
         * literals 6 and 2.
         */
        static final int TYPE_PICTURE_TAKEN = 0;
        static final int TYPE_FACE_ADD = 2;
        static final int TYPE_RUNNABLE = 6;
        static final int BEAUTY_TAKEN = 5;
        public int commandType;
        public Object extra;
        public Object payload;
    }

    /**
     * Holds whatever attach receives. It is typed Object, so no view type is enforced.
     */
    public Object renderTarget;

    /** Drops the face effect in use, back to the plain face stage. */
    public void reset() {
        // Goes through the command queue because setFaceDrawer issues GL calls; the swap happens
        // at the start of the next frame.
        enqueueCommand(2, new DefaultFaceDrawer(), null);
    }

    /** Where the renderer draws its frames (the camera screen's GL view). */
    public void attach(Object target) {
        renderTarget = target;
    }
}
