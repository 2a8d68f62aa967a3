package files;

import android.content.Intent;
import android.net.Uri;

import com.camera.function.main.ui.CameraApplication;

import app.media2.FileUtils;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * File operations on paths: delete, copy, rename, list, names, extensions and sizes.
 */
public final class FileUtils2 {

    private FileUtils2() {
    }

    public static File toFile(String path) {
        return path == null || path.trim().isEmpty() ? null : new File(path);
    }

    public static boolean exists(String path) {
        File file = toFile(path);
        return file != null && file.exists();
    }

    /** Deletes a file, or a folder with everything in it. A missing file counts as deleted. */
    public static boolean deleteFile(File file) {
        if (file == null) {
            return false;
        }
        if (!file.exists()) {
            return true;
        }
        return file.isDirectory() ? deleteDirectory(file) : file.delete();
    }

    public static boolean deleteFile(String path) {
        return deleteFile(toFile(path));
    }

    public static boolean deleteDirectory(File dir) {
        if (dir == null) {
            return false;
        }
        if (!dir.exists()) {
            return true;
        }
        File[] children = dir.listFiles();
        if (children != null) {
            for (File child : children) {
                if (!deleteFile(child)) {
                    return false;
                }
            }
        }
        return dir.delete();
    }

    /** Copies a file, making the target's folder; false if the source is missing or the copy fails. */
    public static boolean copyFile(String srcPath, String destPath) {
        File src = toFile(srcPath);
        File dest = toFile(destPath);
        if (src == null || dest == null || !src.isFile()) {
            return false;
        }
        if (src.getAbsolutePath().equals(dest.getAbsolutePath())) {
            return true;
        }
        File parent = dest.getParentFile();
        if (parent != null && !parent.exists() && !parent.mkdirs()) {
            return false;
        }
        try {
            FileUtils.writeStream(dest, new FileInputStream(src));
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /** Renames a file within its folder; newName is a bare file name. */
    public static boolean renameFile(String path, String newName) {
        File file = toFile(path);
        if (file == null || !file.exists() || newName == null || newName.isEmpty()) {
            return false;
        }
        if (newName.equals(file.getName())) {
            return true;
        }
        File target = new File(file.getParent(), newName);
        return !target.exists() && file.renameTo(target);
    }

    /** The files directly in a folder, sorted by name; empty if it is not a folder. */
    public static List<File> listFiles(File dir) {
        List<File> list = new ArrayList<>();
        File[] files = dir == null ? null : dir.listFiles();
        if (files != null) {
            Arrays.sort(files);
            list.addAll(Arrays.asList(files));
        }
        return list;
    }

    public static List<File> listFiles(String dirPath) {
        return listFiles(toFile(dirPath));
    }

    public static String getFileName(File file) {
        return file == null ? "" : getFileName(file.getAbsolutePath());
    }

    public static String getFileName(String path) {
        if (path == null || path.isEmpty()) {
            return "";
        }
        return path.substring(path.lastIndexOf(File.separatorChar) + 1);
    }

    public static String getFileNameWithoutExtension(String path) {
        String name = getFileName(path);
        int dot = name.lastIndexOf('.');
        return dot == -1 ? name : name.substring(0, dot);
    }

    /** The extension without the dot, "" if none. */
    public static String getExtension(String path) {
        String name = getFileName(path);
        int dot = name.lastIndexOf('.');
        return dot == -1 ? "" : name.substring(dot + 1);
    }

    /** The folder part of a path with its trailing separator, "" if none. */
    public static String getParentPath(String path) {
        if (path == null) {
            return "";
        }
        int slash = path.lastIndexOf(File.separatorChar);
        return slash == -1 ? "" : path.substring(0, slash + 1);
    }

    /** The file's size as a number with a two-letter unit, e.g. "12.345MB"; "" for no file. */
    public static String getFileSize(String path) {
        File file = toFile(path);
        if (file == null || !file.exists()) {
            return "";
        }
        double size = file.length();
        String[] units = {"KB", "MB", "GB"};
        String unit = "KB";
        size /= 1024;
        for (int i = 1; i < units.length && size >= 1024; i++) {
            size /= 1024;
            unit = units[i];
        }
        return String.format(Locale.US, "%.3f%s", size, unit);
    }

    /** Asks the media scanner to pick up the file at path. */
    public static void refreshFile(String path) {
        File file = toFile(path);
        if (file == null || CameraApplication.instance == null) {
            return;
        }
        CameraApplication.instance.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
    }

    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }
}
