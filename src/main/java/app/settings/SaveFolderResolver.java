package app.settings;

import android.os.Environment;

import java.io.File;

/**
 * Save-folder lookup for the "preference_save_location" setting.
 */
public class SaveFolderResolver {

    /**
     * A name such as "Camera" is a folder under DCIM; an absolute path is used as it is.
     */
    public static File resolveSaveFolder(String folder) {
        if (folder != null && folder.startsWith(File.separator)) {
            return new File(folder);
        }
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), folder);
    }
}
