package app.settings;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import app.camera.PhotoCallback;
import app.media2.FileUtils;

/**
 * Bitmap I/O: loads from a file path or, for a relative path, from the app's assets; saves as
 * JPEG, in the background if asked.
 */
public final class AssetBitmapLoader {
    private AssetBitmapLoader() {
    }

    public static Bitmap load(Context context, String path) {
        return load(context, path, null);
    }

    /** Null when the bitmap can't be read. */
    public static Bitmap load(Context context, String path, BitmapFactory.Options options) {
        if (path == null) {
            return null;
        }
        if (new File(path).isFile()) {
            return BitmapFactory.decodeFile(path, options);
        }
        InputStream in = null;
        try {
            in = context.getAssets().open(path);
            return BitmapFactory.decodeStream(in, null, options);
        } catch (IOException e) {
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    public static Bitmap loadBitmap(Context context, String path) {
        return load(context, path);
    }

    /** Deletes the file at path if there is one. */
    public static void deleteIfExists(String path) {
        File file = new File(path);
        if (file.exists()) {
            file.delete();
        }
    }

    /** Makes the file's folder and clears any old file, ready for a new write. */
    public static void prepareFile(String path) {
        FileUtils.prepareFile(path);
    }

    /** Writes the bitmap as a JPEG (quality 100) over path; the callback, if any, hears the end. */
    public static void saveBitmap(Bitmap bitmap, String path, PhotoCallback callback) {
        boolean saved = FileUtils.saveBitmap(bitmap, path, Bitmap.CompressFormat.JPEG);
        if (callback != null) {
            callback.onComplete(saved ? null : new IOException("Cannot write " + path));
        }
    }
}
