/*
 * Builds the folder paths where effect packs and stickers are kept, under an "Scamera" folder of
 * the app. The static fields are fixed when the class loads and always point into internal files
 * or cache storage. The three getters instead choose on each call: the app's external files folder
 * when external storage reports mounted, otherwise the same subpath under internal files. Every
 * path reads CameraApplication.instance, so that instance must be set before this class is first
 * touched.
 */
package app.download;

import android.os.Environment;

import com.camera.function.main.ui.CameraApplication;

import java.io.File;

public class EffectPaths {
    public static final String localEffectPath = CameraApplication.instance.getFilesDir().getAbsolutePath() + File.separator + "Scamera" + File.separator + "LocalEffect";
    public static final String onlineEffectPath = CameraApplication.instance.getFilesDir().getAbsolutePath() + File.separator + "Scamera" + File.separator + "OnlineEffect";
    /** The caches emptied when the bundled thumbnails change: filter thumbnails, online effects, stickers. */
    public static final String filterCacheDir = CameraApplication.instance.getFilesDir().getAbsolutePath() + File.separator + "Scamera" + File.separator + "FilterCache";
    public static final String effectCacheDir = CameraApplication.instance.getCacheDir().getAbsolutePath() + File.separator + "effect";
    public static final String stickerCacheDir = CameraApplication.instance.getCacheDir().getAbsolutePath() + File.separator + "sticker";
    public static final String stickerPath = CameraApplication.instance.getFilesDir().getAbsolutePath() + File.separator + "Scamera" + File.separator + "Sticker";

    /**
     * With storage mounted this returns the external files folder plus "/Scamera/LocalEffect". If
     * that lookup throws, such as a NullPointerException when getExternalFilesDir yields null, the
     * catch returns the internal path, so callers always get a non-null string.
     */
    public static String getLocalEffectDir() {
        try {
            // Any state other than mounted, such as removed or read-only, falls back to internal
            // storage.
            if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                return CameraApplication.instance.getFilesDir().getAbsolutePath() + File.separator + "Scamera" + File.separator + "LocalEffect";
            }

            return CameraApplication.instance.getExternalFilesDir(null).getAbsolutePath() + File.separator + "Scamera" + File.separator + "LocalEffect";
        } catch (Exception | ExceptionInInitializerError ignore) {
            return CameraApplication.instance.getFilesDir().getAbsolutePath() + File.separator + "Scamera" + File.separator + "LocalEffect";
        }
    }

    /**
     * Same rule as getLocalEffectDir, applied to the "OnlineEffect" folder.
     */
    public static String getOnlineEffectDir() {
        try {
            if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                return CameraApplication.instance.getFilesDir().getAbsolutePath() + File.separator + "Scamera" + File.separator + "OnlineEffect";
            }

            return CameraApplication.instance.getExternalFilesDir(null).getAbsolutePath() + File.separator + "Scamera" + File.separator + "OnlineEffect";
        } catch (Exception | ExceptionInInitializerError ignore) {
            return CameraApplication.instance.getFilesDir().getAbsolutePath() + File.separator + "Scamera" + File.separator + "OnlineEffect";
        }
    }

    /**
     * Same rule again for "Sticker", so the folder this returns can differ from the internal-only
     * stickerPath field.
     */
    public static String getStickerDir() {
        try {
            if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                return CameraApplication.instance.getFilesDir().getAbsolutePath() + File.separator + "Scamera" + File.separator + "Sticker";
            }

            return CameraApplication.instance.getExternalFilesDir(null).getAbsolutePath() + File.separator + "Scamera" + File.separator + "Sticker";
        } catch (Exception | ExceptionInInitializerError ignore) {
            return CameraApplication.instance.getFilesDir().getAbsolutePath() + File.separator + "Scamera" + File.separator + "Sticker";
        }
    }
}
