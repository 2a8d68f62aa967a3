package app.media;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import java.io.IOException;

/**
 * Where saved media go, and the storage and network checks around saving.
 */
public final class StorageUtils {
    /** The application context; set by CameraApplication.onCreate. */
    public static Context context;

    /**
     * True in the camera build, which saves into DCIM/Camera and Music/Camera. This build is the
     * video editor: it saves into the "Ralvevel - Video editor" folders.
     */
    public static boolean cameraFolder = false;

    private StorageUtils() {
    }

    public static boolean useCameraFolder() {
        return cameraFolder;
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** The rotation in degrees that the image's EXIF orientation asks for; 0 if none. */
    public static int getImageRotation(Context context, String path) {
        try {
            int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (IOException e) {
            return 0;
        }
    }

    public static Bitmap rotateBitmap(int degrees, Bitmap bitmap) {
        if (degrees == 0 || bitmap == null) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        if (rotated != bitmap) {
            bitmap.recycle();
        }
        return rotated;
    }

    /** Notes that an expected file (e.g. a downloaded list) is not there. */
    public static void onFileMissing(Context context) {
        Log.w("StorageUtils", "file missing");
    }
}
