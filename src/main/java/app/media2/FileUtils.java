package app.media2;

import android.content.Context;

import java.io.File;
import java.io.FileFilter;
import java.io.FileOutputStream;
import java.io.InputStream;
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
                InputStream in = context.getAssets().open(path);
                File outFile = new File(dest);
                FileOutputStream out = new FileOutputStream(outFile);
                // Transfer bytes from in to out
                byte[] buf = new byte[1024];
                int len;
                while ((len = in.read(buf)) != -1) {
                    out.write(buf, 0, len);
                }

                out.flush();
                in.close();
                out.close();
            }

        } catch (final Exception e) {
        }
    }

    /**
     * Lists the direct children of folder without recursion. A null, empty or all-whitespace
     * folder gives an empty list.
     */
    public static List<File> listFilesAt(String folder) {
        boolean atRoot = true;
        if (folder != null) {
            for (int i = 0; i < folder.length(); i++) {
                if (!Character.isWhitespace(folder.charAt(i))) {
                    atRoot = false;
                    break;
                }
            }
        }
        return listFilesRecursive(atRoot ? null : new File(folder), new AcceptAllFilter(), false);
    }
}
