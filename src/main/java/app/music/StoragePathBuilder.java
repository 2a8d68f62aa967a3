package app.music;

import android.os.Environment;

import java.io.File;

/**
 * Helper class for building storage paths
 */
public final class StoragePathBuilder {

    /**
     * Appends public directory path to string builder
     */
    public static void appendPublicDirectory(String type, StringBuilder pathBuilder) {
        // type names a public directory. Only its absolute path is appended, with no trailing
        // separator.
        File dir = Environment.getExternalStoragePublicDirectory(type);
        pathBuilder.append(dir.getAbsolutePath());
    }
}
