package app.media2;

import android.content.Context;
import android.graphics.Bitmap;

import com.camera.function.main.ui.CameraApplication;

import files.FileUtils2;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public final class FileUtils {
    static {
        System.getProperty("line.separator");
    }

    /**
     * Scans the startingDirectory folder, optionally recursing into its subdirectories.
     * @param startingDirectory a File representing the starting directory. If a file or null is
     *                          passed, an empty list is returned.
     * @param fileFilter an implementation of a FileFilter interface which defines the list of files
     *                   that we want as output.
     * @param recursive indicates whether we want to recurse into directories or not
     * @return a list of all files that are satisfied by the FileFilter that is passed in
     */
    public static List<File> listFilesRecursive(final File startingDirectory,
                                                final FileFilter fileFilter,
                                                final boolean recursive) {
        final List<File> result = new ArrayList<>();

        if (startingDirectory != null && startingDirectory.exists() && startingDirectory.isDirectory()) {
            final File[] dirContents = startingDirectory.listFiles();

            // listFiles returns null on an I/O error or when the directory cannot be read; both
            // cases are treated as empty.
            if (dirContents != null && dirContents.length != 0) {
                for (final File fileOrDir : dirContents) {
                    if (fileFilter.accept(fileOrDir)) result.add(fileOrDir);

                    // With recursive set, a directory the filter rejects is still descended into.
                    if (recursive && fileOrDir.isDirectory()) {
                        result.addAll(listFilesRecursive(fileOrDir, fileFilter, true));
                    }
                }
            }
        }

        return result;
    }

    /**
     * Copies an asset path to dest, treating any entry that lists children as a folder. An empty
     * asset folder goes down the file branch. All errors are swallowed, so a failure partway
     * leaves a partial copy.
     */
    public static void copyAssetsRecursive(Context context, String path, String dest) {
        try {
            String [] list = context.getAssets().list(path);

            if (list.length > 0) {
                // This is a folder
                File file = new File(dest);
                file.mkdirs();
                for (String file_name : list) {
                    copyAssetsRecursive(context, path + "/" + file_name, dest + "/" + file_name);
                }
            } else {
                // This is a file
                InputStream in = null;
                FileOutputStream out = null;
                try {
                    in = context.getAssets().open(path);
                    File outFile = new File(dest);
                    out = new FileOutputStream(outFile);
                    // Transfer bytes from in to out
                    byte[] buf = new byte[1024];
                    int len;
                    while ((len = in.read(buf)) != -1) {
                        out.write(buf, 0, len);
                    }

                    out.flush();
                    in.close();
                    out.close();
                } finally {
                    FileUtils2.closeQuietly(in);
                    FileUtils2.closeQuietly(out);
                }
            }

        } catch (final Exception e) {
        }
    }

    /**
     * Lists the direct children of folder without recursion. A null, empty or all-whitespace
     * folder gives an empty list.
     */
    public static List<File> listFilesAt(String folder) {
        boolean isBlank = true;
        if (folder != null) {
            for (int i = 0; i < folder.length(); i++) {
                if (!Character.isWhitespace(folder.charAt(i))) {
                    isBlank = false;
                    break;
                }
            }
        }
        return listFilesRecursive(isBlank ? null : new File(folder), new AcceptAllFilter(), false);
    }

    /** The whole file as UTF-8 text, or null when it can't be read. */
    public static String readText(File file) {
        if (file == null || !file.isFile()) {
            return null;
        }
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                bytes.write(buffer, 0, n);
            }
            return new String(bytes.toByteArray(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            return null;
        } finally {
            FileUtils2.closeQuietly(in);
        }
    }

    public static String readText(String path) {
        return path == null ? null : readText(new File(path));
    }

    /** Replaces the file's content with text (UTF-8), making its folder; false on failure. */
    public static boolean writeText(File file, String text) {
        File parent = file.getParentFile();
        if (parent != null && !parent.isDirectory()) {
            parent.mkdirs();
        }
        OutputStream out = null;
        try {
            out = new FileOutputStream(file);
            out.write(text.getBytes(StandardCharsets.UTF_8));
            return true;
        } catch (IOException e) {
            return false;
        } finally {
            FileUtils2.closeQuietly(out);
        }
    }

    public static boolean writeText(String path, String text) {
        return writeText(new File(path), text);
    }

    /** Copies the stream into file (closing the stream), replacing what was there. */
    public static void writeStream(File file, InputStream in) throws IOException {
        OutputStream out = new FileOutputStream(file);
        try {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
        } finally {
            FileUtils2.closeQuietly(in);
            out.close();
        }
    }

    public static void createFolder(String path) {
        File dir = new File(path);
        if (!dir.exists()) {
            dir.mkdirs();
        }
    }

    /** Makes the file's folder and removes an old file, ready for a new write. */
    public static void prepareFile(String path) {
        File file = new File(path);
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        if (file.exists()) {
            file.delete();
        }
    }

    public static boolean saveBitmap(Bitmap bitmap, String path, Bitmap.CompressFormat format) {
        prepareFile(path);
        OutputStream out = null;
        try {
            out = new FileOutputStream(path);
            return bitmap.compress(format, 100, out);
        } catch (IOException e) {
            return false;
        } finally {
            FileUtils2.closeQuietly(out);
        }
    }

    /** The folder that holds the feedback files (the user id file and the chat folders). */
    public static String getRootDir() {
        return CameraApplication.instance.getExternalFilesDir(null).getAbsolutePath();
    }

    /** The chat folder of one user or product under the root folder. */
    public static String getUserDir(String name) {
        return getRootDir() + File.separator + name;
    }

    /** Makes dir/name, and its folder, when missing. */
    public static void createFile(String dir, String name) {
        File file = new File(dir, name);
        try {
            createFolder(dir);
            file.createNewFile();
        } catch (IOException ignored) {
        }
    }

    public static String readFile(String dir, String name) {
        return readText(new File(dir, name));
    }

    public static void writeFile(String text, String dir, String name) {
        writeText(new File(dir, name), text);
    }

    // Other names callers use for the calls above.
    public static String readFile(File file) { return readText(file); }
    public static String readString(String path) { return readText(path); }
    public static boolean writeFile(File file, String text) { return writeText(file, text); }
    public static String getDirectory(String name) { return getUserDir(name); }
}
