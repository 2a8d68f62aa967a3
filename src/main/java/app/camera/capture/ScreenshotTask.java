/*
 * Reads the renderer's framebuffer into a bitmap, rotates and flips it, and applies mirroring,
 * stickers, a date stamp and a watermark as preferences select. It then writes the result to the
 * renderer's outputFile and passes it to scanMediaFile. On Android 10 and later the file is a temp
 * path, and its image is then copied into the gallery through MediaStoreHelper. The folder name
 * comes from the activity, or from StorageUtils if the activity field is null by then.
 * OutOfMemoryError, IOException and other exceptions end the task without reporting.
 */
package app.camera.capture;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.opengl.GLES20;
import android.os.Build;
import android.os.Environment;
import android.preference.PreferenceManager;

import com.camera.function.main.ui.CameraApplication;
import com.camera.function.main.ui.CameraPreviewActivity;

import app.media.MediaStoreHelper;
import app.media.StorageUtils;
import app.settings.AssetBitmapLoader;
import app.settings.MediaFileNames;

import java.io.File;
import java.io.IOException;
import java.nio.IntBuffer;
import java.util.Date;
import java.util.Objects;

public class ScreenshotTask implements Runnable {

    public final RendererHolder owner;

    public ScreenshotTask(RendererHolder rendererHolder) {
        this.owner = rendererHolder;
    }

    @Override
    public void run() {
        CameraRenderer cameraRenderer = this.owner.renderer;
        Objects.requireNonNull(cameraRenderer);
        try {
            // glReadPixels reads from the bound framebuffer, and the finally block unbinds it even
            // if allocation or the copy throws.
            cameraRenderer.framebuffer.bind();
            Bitmap frame;
            try {
                // One int holds each pixel's four RGBA bytes. For example, a 1080x1920 surface
                // needs 2,073,600 ints, about 8.3 MB, and an OutOfMemoryError here is caught by
                // the outermost handler.
                IntBuffer pixels = IntBuffer.allocate(cameraRenderer.surfaceWidth * cameraRenderer.surfaceHeight);
                GLES20.glReadPixels(0, 0, cameraRenderer.surfaceWidth, cameraRenderer.surfaceHeight, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, pixels);
                frame = Bitmap.createBitmap(cameraRenderer.surfaceWidth, cameraRenderer.surfaceHeight, Bitmap.Config.ARGB_8888);
                frame.copyPixelsFromBuffer(IntBuffer.wrap(pixels.array()));
            } finally {
                cameraRenderer.framebuffer.unbind();
            }
            // Rotation uses the engine's current orientation and is applied before the vertical
            // flip below.
            Bitmap rotated = cameraRenderer.rotateBitmap(cameraRenderer.cameraController.getOrientationRotation(), frame);
            try {
                try {
                    CameraPreviewActivity cameraPreviewActivity = cameraRenderer.activity;
                    if (cameraPreviewActivity == null) {
                        // Without an activity the task returns before any file is chosen or
                        // written.
                        return;
                    }
                    // On Android 10 and later the photo is first written to tempImagePath. Earlier
                    // versions write directly to a new file from the activity's previewHelper.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        cameraRenderer.outputFile = new File(cameraRenderer.tempImagePath);
                    } else {
                        cameraRenderer.outputFile = cameraPreviewActivity.previewHelper.getFile(MediaFileNames.createImageFileName());
                    }
                    // glReadPixels returns rows bottom-up, so flip the image vertically
                    Matrix matrix = new Matrix();
                    matrix.postScale(1.0f, -1.0f);
                    Bitmap photo = Bitmap.createBitmap(rotated, 0, 0, rotated.getWidth(), rotated.getHeight(), matrix, true);
                    CameraPreviewActivity prefsActivity = cameraRenderer.activity;
                    // The activity field is read again, so this falls back to the application
                    // context if it has been cleared since the check above.
                    Context fContext = prefsActivity != null ? prefsActivity : CameraApplication.instance;
                    SharedPreferences defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(fContext);
                    boolean mirrorEnabled = defaultSharedPreferences.getBoolean("preference_f_camera_mirror", true);
                    boolean noDateFormat = defaultSharedPreferences.getString("preference_stamp_dateformat", "preference_stamp_dateformat_none").equals("preference_stamp_dateformat_none");
                    boolean stamped = true;
                    boolean hasDateFormat = !noDateFormat;
                    // stamped ends false only when both the date format and the time format hold
                    // their none values. Either one set turns the stamp on.
                    if (!(!defaultSharedPreferences.getString("preference_stamp_timeformat", "preference_stamp_timeformat_none").equals("preference_stamp_timeformat_none") ? true : hasDateFormat)) {
                        stamped = false;
                    }
                    // mirrorBitmap runs on front-camera photos only when
                    // preference_f_camera_mirror is false, and that preference defaults to true.
                    if (cameraRenderer.frontCamera && !mirrorEnabled) {
                        photo = cameraRenderer.mirrorBitmap(null, photo, null);
                    }
                    // Stickers, then the date stamp, then the watermark are applied in that order,
                    // and each returns a bitmap that replaces photo. The watermark call is told
                    // whether a stamp was drawn.
                    CameraPreviewActivity stickerActivity = cameraRenderer.activity;
                    if (stickerActivity != null && stickerActivity.hasStickers()) {
                        photo = cameraRenderer.addStickers(null, photo, null);
                    }
                    if (stamped) {
                        photo = cameraRenderer.stampDate(null, photo, null, new Date());
                    }
                    if (defaultSharedPreferences.getBoolean("preference_photo_watermark", false)) {
                        photo = cameraRenderer.addWatermark(null, photo, null, stamped);
                    }
                    // On versions before Android 10 the task ends after this save and the media
                    // scan.
                    AssetBitmapLoader.saveBitmap(photo, cameraRenderer.outputFile.getAbsolutePath(), null);
                    cameraRenderer.scanMediaFile(cameraRenderer.outputFile);
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                        return;
                    }
                    // From Android 10 on, the temporary image is copied into the gallery
                    if (cameraRenderer.activity == null) {
                        // useCameraFolder chooses between the Camera folder and the other fixed
                        // folder name for the gallery copy.
                        if (StorageUtils.useCameraFolder()) {
                            String imageFileName = MediaFileNames.createImageFileName();
                            Objects.toString(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM));
                            MediaStoreHelper.saveImageToGallery(CameraApplication.instance, cameraRenderer.tempImagePath, imageFileName, "Camera");
                            return;
                        }
                        String imageFileName = MediaFileNames.createImageFileName();
                        Objects.toString(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM));
                        MediaStoreHelper.saveImageToGallery(CameraApplication.instance, cameraRenderer.tempImagePath, imageFileName, "Ralvevel - Video editor");
                        return;
                    }
                    String imageFileName = MediaFileNames.createImageFileName();
                    // With an activity present, the gallery folder comes from
                    // previewHelper.getFolderName().
                    String folderName = cameraRenderer.activity.previewHelper.getFolderName();
                    cameraRenderer.activity.previewHelper.getFile(MediaFileNames.createImageFileName()).getAbsolutePath();
                    MediaStoreHelper.saveImageToGallery(cameraRenderer.activity, cameraRenderer.tempImagePath, imageFileName, folderName);
                } catch (IOException unused) {
                }
            } catch (Exception unused2) {
            }
        } catch (OutOfMemoryError unused3) {
        }
    }
}
