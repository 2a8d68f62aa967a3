package util;

import android.content.Context;
import android.preference.PreferenceManager;

import java.io.File;
import java.io.IOException;

import app.media.StorageUtils;
import app.settings.SaveFolderResolver;

/**
 * Where the camera saves: the folder chosen in settings ("preference_save_location"), by default
 * DCIM/Camera for the camera build and DCIM/"Ralvevel - Video editor" otherwise.
 */
public class PreviewHelper {
    public static final String KEY_SAVE_LOCATION = "preference_save_location";
    public final Context context;

    public PreviewHelper(Context context) {
        this.context = context;
    }

    public static String defaultAlbum() {
        return StorageUtils.useCameraFolder() ? "Camera" : "Ralvevel - Video editor";
    }

    /** The folder's name, or its full path when one was picked outside DCIM. */
    public String getAlbumName() {
        return PreferenceManager.getDefaultSharedPreferences(context).getString(KEY_SAVE_LOCATION, defaultAlbum());
    }

    public String getSavePath() {
        return getAlbumName();
    }

    public String getFolderName() {
        return getAlbumName();
    }

    /** The save folder, made if missing. */
    public File getOutputDirectory() {
        File folder = SaveFolderResolver.resolveSaveFolder(getAlbumName());
        if (!folder.exists()) {
            folder.mkdirs();
        }
        return folder;
    }

    /** A file of the given name in the save folder; IOException when the folder cannot be made. */
    public File getOutputFile(String name) throws IOException {
        File folder = getOutputDirectory();
        if (!folder.isDirectory()) {
            throw new IOException("Cannot create " + folder);
        }
        return new File(folder, name);
    }

    public File getMediaFile(String name) throws IOException {
        return getOutputFile(name);
    }

    public File getFile(String name) throws IOException {
        return getOutputFile(name);
    }
}
