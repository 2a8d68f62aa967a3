/*
 * Turns a series of timed camera frames into one square collage JPEG. startCapture schedules a
 * CaptureTask on the shared Timer; each tick queues a CaptureRunnable on the renderer, which grabs
 * a frame and passes it to addBitmap. addBitmap buffers frames until targetCount is reached, then
 * stops the timer, crops and tiles the frames according to collageMode, writes the JPEG and hands
 * its path plus a 100-pixel-wide thumbnail to the renderer. setCollageMode must select a nonzero
 * mode first, since with targetCount 0 no layout is drawn. bitmaps, timerTask and captureState are
 * shared between the caller, the Timer thread and the renderer's queue.
 */
package app.preview.listener;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.os.Build;
import android.os.Environment;
import android.widget.Toast;

import app.media.MediaStoreHelper;
import app.media.StorageUtils;
import app.settings.AssetBitmapLoader;
import app.settings.MediaFileNames;

import com.camera.function.main.ui.CameraApplication;
import com.camera.function.main.ui.CameraPreviewActivity;
import com.camera.function.main.ui.module.CollageIndicatorView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

public class CollageCapture {
    /**
     * 0 until setCollageMode is called; values 1 to 6 select a layout in addBitmap, and any other
     * value draws nothing.
     */
    public int collageMode = 0;
    /**
     * Frames needed for one collage; addBitmap keeps targetCount - 1 of them in the list and
     * builds the collage when the next one arrives.
     */
    public int targetCount = 0;
    public List<Bitmap> bitmaps = new ArrayList();
    /**
     * One Timer for the object's lifetime; stopCapture cancels only the task, so the same Timer
     * can schedule the next capture.
     */
    public final Timer timer = new Timer();
    /**
     * Non-null only between startCapture and stopCapture; CaptureRunnable checks it to drop frames
     * that arrive after a stop.
     */
    public CaptureTask timerTask;
    public CameraPreviewActivity activity;
    public CollageIndicatorView indicatorView;
    /**
     * 1 while capturing, 0 otherwise; volatile because startCapture and stopCapture write it while
     * the thread running addBitmap reads it.
     */
    public volatile int captureState = 0;
    public File savedFile = null;
    /**
     * On Android Q and later the collage is first written here, in app-private storage, and then
     * copied into the gallery.
     */
    public String tempPath = CameraApplication.instance.getFilesDir().getAbsolutePath() + File.separator + "temp.jpg";

    public CollageCapture(CameraPreviewActivity activity, CollageIndicatorView indicatorView) {
        this.activity = activity;
        this.indicatorView = indicatorView;
    }

    /**
     * A repeat of the current mode is ignored, so frames already collected survive; a real change
     * discards them and stops any running capture.
     */
    public void setCollageMode(int mode) {
        if (this.collageMode != mode) {
            collageMode = mode;
            this.clearBitmaps();
            // Modes 1 and 2 need two strips, 4 and 5 three strips, 3 a 2x2 grid and 6 a 3x3 grid;
            // an unknown mode keeps the previous count.
            if (collageMode == 1) {
                this.targetCount = 2;
            } else if (collageMode == 2) {
                this.targetCount = 2;
            } else if (collageMode == 3) {
                this.targetCount = 4;
            } else if (collageMode == 4) {
                this.targetCount = 3;
            } else if (collageMode == 5) {
                this.targetCount = 3;
            } else if (collageMode == 6) {
                this.targetCount = 9;
            }

            indicatorView.setCollageFlag(collageMode);
        }
    }

    /**
     * interval is both the initial delay and the period in ms, so with 1000 frames arrive at about
     * 1 s, 2 s, 3 s; Timer rejects a period of 0 or less.
     */
    public void startCapture(long interval) {
        captureState = 1;
        timerTask = new CaptureTask(this, interval);
        timer.schedule(timerTask, interval, interval);
    }

    /**
     * Called once per captured frame. Until the list holds targetCount - 1 frames it only stores
     * the frame and moves the indicator; the frame that completes the set ends capture, resets the
     * indicator and builds the collage.
     */
    public void addBitmap(Bitmap bitmap) {
        // For example in mode 3 (targetCount 4), frames 1 to 3 are stored here with indicator
        // indices 1, 2 and 3, and frame 4 goes to the else branch.
        if (this.bitmaps.size() < this.targetCount - 1) {
            this.bitmaps.add(bitmap);
            this.activity.runOnUiThread(new Runnable() {
                public void run() {
                    // View updates are posted to the UI thread because addBitmap is reached from
                    // the renderer's queue.
                    CollageCapture.this.indicatorView.setIndex(CollageCapture.this.bitmaps.size());
                }
            });
        } else {
            // Stops the timer before the slow compositing so no further ticks queue frames into a
            // list that is about to be cleared.
            if (isCapturing()) {
                stopCapture();
            }
            this.bitmaps.add(bitmap);
            this.activity.runOnUiThread(new Runnable() {
                public void run() {
                    CollageCapture.this.indicatorView.setIndex(0);
                }
            });
            Bitmap collagedBitmap = null;
            int wBitmap;
            int hBitmap;
            int size;
            Bitmap imageBitmap0;
            Bitmap imageBitmap1;
            Bitmap imageBitmap2;
            Bitmap imageBitmap3;
            Canvas canvas;
            Paint mPaint;
            // Mode 1 places two vertical strips side by side on a square of side h. For 1080x1920
            // frames, size = 960, each strip is x 60..1020 of its frame, drawn at x 0 and 960 on a
            // 1920x1920 canvas; frames must be at least h / 2 wide.
            if (this.collageMode == 1) {
                // Only the first frame's size is read, so every frame in the set is expected to
                // share its dimensions.
                wBitmap = this.bitmaps.get(0).getWidth();
                hBitmap = this.bitmaps.get(0).getHeight();
                size = hBitmap / 2;
                collagedBitmap = Bitmap.createBitmap(hBitmap, hBitmap, Bitmap.Config.ARGB_8888);
                imageBitmap0 = Bitmap.createBitmap(this.bitmaps.get(0),
                        (wBitmap - size) / 2, 0, size, hBitmap);
                imageBitmap1 = Bitmap.createBitmap(this.bitmaps.get(1),
                        (wBitmap - size) / 2, 0, size, hBitmap);

                canvas = new Canvas(collagedBitmap);
                mPaint = new Paint();
                canvas.drawBitmap(imageBitmap0, 0f, 0f, mPaint);
                canvas.drawBitmap(imageBitmap1, size, 0f, mPaint);
                // Crops are recycled once drawn; the source frames leave the list through
                // clearBitmaps below.
                imageBitmap0.recycle();
                imageBitmap1.recycle();
            } else if (this.collageMode == 2) {
                wBitmap = this.bitmaps.get(0).getWidth();
                hBitmap = this.bitmaps.get(0).getHeight();
                size = wBitmap / 2;
                collagedBitmap = Bitmap.createBitmap(wBitmap, wBitmap, Bitmap.Config.ARGB_8888);
                imageBitmap0 = Bitmap.createBitmap(this.bitmaps.get(0),
                        0, (hBitmap - size) / 2, wBitmap, size);
                imageBitmap1 = Bitmap.createBitmap(this.bitmaps.get(1),
                        0, (hBitmap - size) / 2, wBitmap, size);

                canvas = new Canvas(collagedBitmap);
                mPaint = new Paint();
                canvas.drawBitmap(imageBitmap0, 0f, 0f, mPaint);
                canvas.drawBitmap(imageBitmap1, 0f, size, mPaint);
                imageBitmap0.recycle();
                imageBitmap1.recycle();
            } else if (this.collageMode == 3) {
                wBitmap = this.bitmaps.get(0).getWidth();
                hBitmap = this.bitmaps.get(0).getHeight();
                collagedBitmap = Bitmap.createBitmap(wBitmap * 2, wBitmap * 2, Bitmap.Config.ARGB_8888);
                imageBitmap0 = Bitmap.createBitmap(this.bitmaps.get(0), 0,
                        (hBitmap - wBitmap) / 2, wBitmap, wBitmap);
                imageBitmap1 = Bitmap.createBitmap(this.bitmaps.get(1), 0,
                        (hBitmap - wBitmap) / 2, wBitmap, wBitmap);
                imageBitmap2 = Bitmap.createBitmap(this.bitmaps.get(2), 0,
                        (hBitmap - wBitmap) / 2, wBitmap, wBitmap);
                imageBitmap3 = Bitmap.createBitmap(this.bitmaps.get(3), 0,
                        (hBitmap - wBitmap) / 2, wBitmap, wBitmap);

                canvas = new Canvas(collagedBitmap);
                mPaint = new Paint();
                canvas.drawBitmap(imageBitmap0, 0f, 0f, mPaint);
                canvas.drawBitmap(imageBitmap1, (float) wBitmap, 0f, mPaint);
                canvas.drawBitmap(imageBitmap2, 0f, (float) wBitmap, mPaint);
                canvas.drawBitmap(imageBitmap3, (float) wBitmap, (float) wBitmap, mPaint);
                imageBitmap0.recycle();
                imageBitmap1.recycle();
                imageBitmap2.recycle();
                imageBitmap3.recycle();
            } else if (this.collageMode == 4) {
                wBitmap = this.bitmaps.get(0).getWidth();
                hBitmap = this.bitmaps.get(0).getHeight();
                size = hBitmap / 3;
                collagedBitmap = Bitmap.createBitmap(hBitmap, hBitmap, Bitmap.Config.ARGB_8888);
                imageBitmap0 = Bitmap.createBitmap(this.bitmaps.get(0),
                        (wBitmap - size) / 2, 0, size, hBitmap);
                imageBitmap1 = Bitmap.createBitmap(this.bitmaps.get(1),
                        (wBitmap - size) / 2, 0, size, hBitmap);
                imageBitmap2 = Bitmap.createBitmap(this.bitmaps.get(2),
                        (wBitmap - size) / 2, 0, size, hBitmap);

                canvas = new Canvas(collagedBitmap);
                mPaint = new Paint();
                canvas.drawBitmap(imageBitmap0, 0f, 0f, mPaint);
                canvas.drawBitmap(imageBitmap1, (float) size, 0f, mPaint);
                canvas.drawBitmap(imageBitmap2, (float) (hBitmap * 2 / 3), 0f, mPaint);
                imageBitmap0.recycle();
                imageBitmap1.recycle();
                imageBitmap2.recycle();
            } else if (this.collageMode == 5) {
                wBitmap = this.bitmaps.get(0).getWidth();
                hBitmap = this.bitmaps.get(0).getHeight();
                size = wBitmap / 3;
                collagedBitmap = Bitmap.createBitmap(wBitmap, wBitmap, Bitmap.Config.ARGB_8888);
                imageBitmap0 = Bitmap.createBitmap(this.bitmaps.get(0),
                        0, (hBitmap - size) / 2, wBitmap, size);
                imageBitmap1 = Bitmap.createBitmap(this.bitmaps.get(1),
                        0, (hBitmap - size) / 2, wBitmap, size);
                imageBitmap2 = Bitmap.createBitmap(this.bitmaps.get(2),
                        0, (hBitmap - size) / 2, wBitmap, size);

                canvas = new Canvas(collagedBitmap);
                mPaint = new Paint();
                canvas.drawBitmap(imageBitmap0, 0f, 0f, mPaint);
                canvas.drawBitmap(imageBitmap1, 0f, (float) size, mPaint);
                canvas.drawBitmap(imageBitmap2, 0f, (float) (wBitmap * 2 / 3), mPaint);
                imageBitmap0.recycle();
                imageBitmap1.recycle();
                imageBitmap2.recycle();
            } else if (this.collageMode == 6) {
                wBitmap = this.bitmaps.get(0).getWidth();
                hBitmap = this.bitmaps.get(0).getHeight();
                collagedBitmap = Bitmap.createBitmap(wBitmap * 3, wBitmap * 3, Bitmap.Config.ARGB_8888);
                imageBitmap0 = Bitmap.createBitmap(this.bitmaps.get(0),
                        0, (hBitmap - wBitmap) / 2, wBitmap, wBitmap);
                imageBitmap1 = Bitmap.createBitmap(this.bitmaps.get(1),
                        0, (hBitmap - wBitmap) / 2, wBitmap, wBitmap);
                imageBitmap2 = Bitmap.createBitmap(this.bitmaps.get(2),
                        0, (hBitmap - wBitmap) / 2, wBitmap, wBitmap);
                imageBitmap3 = Bitmap.createBitmap(this.bitmaps.get(3),
                        0, (hBitmap - wBitmap) / 2, wBitmap, wBitmap);
                Bitmap imageBitmap4 = Bitmap.createBitmap(this.bitmaps.get(4),
                        0, (hBitmap - wBitmap) / 2, wBitmap, wBitmap);
                Bitmap imageBitmap5 = Bitmap.createBitmap(this.bitmaps.get(5),
                        0, (hBitmap - wBitmap) / 2, wBitmap, wBitmap);
                Bitmap imageBitmap6 = Bitmap.createBitmap(this.bitmaps.get(6),
                        0, (hBitmap - wBitmap) / 2, wBitmap, wBitmap);
                Bitmap imageBitmap7 = Bitmap.createBitmap(this.bitmaps.get(7),
                        0, (hBitmap - wBitmap) / 2, wBitmap, wBitmap);
                Bitmap imageBitmap8 = Bitmap.createBitmap(this.bitmaps.get(8),
                        0, (hBitmap - wBitmap) / 2, wBitmap, wBitmap);

                canvas = new Canvas(collagedBitmap);
                mPaint = new Paint();
                canvas.drawBitmap(imageBitmap0, 0f, 0f, mPaint);
                canvas.drawBitmap(imageBitmap1, (float) wBitmap, 0f, mPaint);
                canvas.drawBitmap(imageBitmap2, (float) (2 * wBitmap), 0f, mPaint);
                canvas.drawBitmap(imageBitmap3, 0f, (float) wBitmap, mPaint);
                canvas.drawBitmap(imageBitmap4, (float) wBitmap, (float) wBitmap, mPaint);
                canvas.drawBitmap(imageBitmap5, (float) (2 * wBitmap), (float) wBitmap, mPaint);
                canvas.drawBitmap(imageBitmap6, 0f, (float) (2 * wBitmap), mPaint);
                canvas.drawBitmap(imageBitmap7, (float) wBitmap, (float) (2 * wBitmap), mPaint);
                canvas.drawBitmap(imageBitmap8, (float) (2 * wBitmap), (float) (2 * wBitmap), mPaint);
                imageBitmap0.recycle();
                imageBitmap1.recycle();
                imageBitmap2.recycle();
                imageBitmap3.recycle();
                imageBitmap4.recycle();
                imageBitmap5.recycle();
                imageBitmap6.recycle();
                imageBitmap7.recycle();
                imageBitmap8.recycle();
            }

            // The list is emptied before saving, so the next frame starts a new set; this also
            // ends any capture still marked as running.
            clearBitmaps();
            // collagedBitmap stays null when collageMode matched no layout, e.g. mode 0, and then
            // nothing is written.
            if (collagedBitmap != null) {
                try {
                    // Before Q the JPEG goes straight to the preview helper's output file; from Q
                    // on it goes to tempPath and is copied to the gallery further down.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        this.savedFile = new File(tempPath);
                    } else {
                        this.savedFile = this.activity.previewHelper.getOutputFile(MediaFileNames.createImageFileName());
                    }
                    String fullPath = this.savedFile.getAbsolutePath();
                    AssetBitmapLoader.prepareFile(fullPath);

                    FileOutputStream out = null;
                    try {
                        out = new FileOutputStream(fullPath);
                        // Full-quality JPEG; a failure to open the stream is rethrown to the outer
                        // catch, which shows the error toast, while flush and close errors are
                        // ignored.
                        collagedBitmap.compress(Bitmap.CompressFormat.JPEG, 100,
                                out);
                        try {
                            out.flush();
                            out.close();
                        } catch (IOException e) {
                        }
                    } catch (IOException e) {
                        throw e;
                    } catch (Throwable e) {
                        if (out != null) {
                            try {
                                out.flush();
                            } catch (IOException ex) {
                                ex.printStackTrace();
                            }
                            try {
                                out.close();
                            } catch (IOException ex) {
                                ex.printStackTrace();
                            }
                        }
                    }

                    // The saved file is scanned, then its path and a thumbnail are handed to the
                    // renderer, with galleryPending set just before the hand-off.
                    activity.cameraPreviewManager.renderer.scanMediaFile(savedFile);
                    // Scales the collage to 100 px wide while keeping it square: a 1920-pixel
                    // collage gets a factor of 100 / 1920, about 0.052, giving 100x100.
                    float scaleSize = 100.0f / collagedBitmap.getWidth();
                    Matrix matrix = new Matrix();
                    matrix.postScale(scaleSize, scaleSize);
                    activity.galleryPending = true;
                    activity.cameraPreviewManager.renderer.deliverPhoto(savedFile.getAbsolutePath(),
                            Bitmap.createBitmap(collagedBitmap, 0, 0, collagedBitmap.getWidth(),
                                    collagedBitmap.getHeight(), matrix, true));
                    activity.setGalleryHighlight(false);

                    // From Q on, the temp JPEG is copied into the gallery through MediaStoreHelper
                    // under a new image file name, using the preview helper's folder name when an
                    // activity is set.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        if (activity == null) {
                            if (StorageUtils.useCameraFolder()) {
                                String fileName = MediaFileNames.createImageFileName();
                                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
                                MediaStoreHelper.saveImageToGallery(
                                        CameraApplication.instance,
                                        tempPath,
                                        fileName,
                                        "Camera"
                                );
                            } else {
                                String fileName = MediaFileNames.createImageFileName();
                                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
                                MediaStoreHelper.saveImageToGallery(
                                        CameraApplication.instance,
                                        tempPath,
                                        fileName,
                                        "Ralvevel - Video editor"
                                );
                            }
                        } else {
                            String fileName = MediaFileNames.createImageFileName();
                            String folderName = activity.previewHelper.getFolderName();
                            activity.previewHelper.getOutputFile(MediaFileNames.createImageFileName()).getAbsolutePath();
                            MediaStoreHelper.saveImageToGallery(
                                    activity,
                                    tempPath,
                                    fileName,
                                    folderName
                            );
                        }
                    }

                } catch (Exception e) {
                    // Any failure while writing, scanning or copying is logged and reported with a
                    // toast posted to the UI thread; the collage is not retried.
                    e.printStackTrace();
                    activity.runOnUiThread(new Runnable() {
                        public void run() {
                            Toast.makeText(activity, "Failed to save collage", Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }
        }
    }

    /**
     * Also stops capture, so changing mode or finishing a collage always cancels the timer task.
     */
    public void clearBitmaps() {
        bitmaps.clear();
        if (isCapturing()) {
            stopCapture();
        }
    }

    /**
     * Does nothing unless capturing, so repeated calls are harmless; cancelling the task stops
     * further ticks and clearing timerTask makes CaptureRunnable drop frames already queued.
     */
    public void stopCapture() {
        if (isCapturing()) {
            if (timerTask != null) {
                timerTask.cancel();
                timerTask = null;
            }
            captureState = 0;
        }
    }

    public boolean isCapturing() {
        return captureState == 1;
    }
}
