/*
 * Bitmap sizing helpers: one estimates the bytes an image at a path takes once decoded, and the
 * other shrinks a bitmap so that its longer side fits a maximum length.
 */
package app.media2;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.ParcelFileDescriptor;

import app.media.MediaStoreHelper;

import java.io.IOException;

public class BitmapUtils {

    /**
     * Decodes only the image bounds, never the pixels, and returns height × width × 4, the size at
     * four bytes per pixel; a 1920×1080 image gives 8,294,400. On Android Q and later the file is
     * opened through a content Uri from MediaStoreHelper.getImageUri, while earlier versions
     * decode the path directly. Any exception on the Q path is swallowed, and the result then
     * comes from whatever bounds options holds.
     */
    public static int getVideoFrameBytes(Context context, String path) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            ParcelFileDescriptor parcelFileDescriptor = null;
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            try {
                parcelFileDescriptor = context.getApplicationContext().getContentResolver().openFileDescriptor(MediaStoreHelper.getImageUri(context, path), "r");
                if (!(parcelFileDescriptor == null || parcelFileDescriptor.getFileDescriptor() == null)) {
                    BitmapFactory.decodeFileDescriptor(parcelFileDescriptor.getFileDescriptor(), null, options);
                }
                if (parcelFileDescriptor != null) {
                    try {
                        parcelFileDescriptor.close();
                    } catch (Exception ignored) {
                    }
                }
            } catch (Exception ignored) {
                if (parcelFileDescriptor != null) {
                    try {
                        parcelFileDescriptor.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            } catch (Throwable th) {
                if (parcelFileDescriptor != null) {
                    try {
                        parcelFileDescriptor.close();
                    } catch (Exception ignored) {
                    }
                }
            }
            return options.outHeight * options.outWidth * 4;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        return options.outHeight * options.outWidth * 4;
    }

    public static Bitmap scaleBitmap(Bitmap bitmap, int maxSize, boolean recycleSource) {
        if (bitmap == null) {
            return null;
        }
        try {
            // The longer side becomes maxSize and the other keeps the ratio: 4000×3000 with
            // maxSize 1000 gives an aspect of 1.333 and a 1000×750 target, and 3000×4000 gives
            // 750×1000.
            float aspectRatio = ((float) bitmap.getWidth()) / ((float) bitmap.getHeight());
            float targetWidth;
            float targetHeight;
            if (aspectRatio >= 1.0f) {
                targetWidth = (float) maxSize;
                targetHeight = targetWidth / aspectRatio;
            } else {
                targetHeight = (float) maxSize;
                targetWidth = aspectRatio * targetHeight;
            }
            // A bitmap already smaller in bytes than the target at four bytes per pixel is
            // returned unchanged, so this only ever shrinks. An ARGB_8888 bitmap of 4000×3000
            // takes 48,000,000 bytes, which is more than the 3,000,000-byte target, so it is
            // scaled.
            if (bitmap.getByteCount() < targetHeight * targetWidth * 4.0f) {
                return bitmap;
            }
            Bitmap scaled = Bitmap.createScaledBitmap(bitmap, (int) targetWidth, (int) targetHeight, true);
            // createScaledBitmap can return the source itself, so the source is recycled only when
            // a new bitmap came back, recycleSource is set and the source is not already recycled.
            if (scaled != bitmap && recycleSource && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
            return scaled;
        } catch (OutOfMemoryError e) {
            return bitmap;
        }
    }
}
