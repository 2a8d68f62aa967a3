/*
 * Worker-thread task that prepares files for a compress run. It first writes the fragment's
 * inputPath and tempOutputPath, both under the app's external files directory in the compress
 * folder and named after the given extension. It then passes emptyVideo/empty.mp3 and inputPath to
 * FileUtils2.copyFile, and last hands sourcePath and inputPath to
 * MediaStoreHelper.copyAudioToFile. These fields are written from this thread, so the fragment
 * must wait for the thread to finish before it reads them.
 */
package app.compress.ui;

import files.FileUtils2;
import app.media.MediaStoreHelper;

import java.io.File;

public class PrepareInputRunnable implements Runnable
{
    public final MusicCompressFragment fragment;
    public final String extension;
    public final String sourcePath;

    public PrepareInputRunnable(MusicCompressFragment fragment, String extension, String sourcePath)
    {
        this.fragment = fragment;
        this.extension = extension;
        this.sourcePath = sourcePath;
    }

    @Override
    public void run()
    {
        // Example: extension "m4a" gives <external files>/Ralvevel - Video
        // editor/compress/input.m4a, because the extension is appended after "input." exactly as
        // given.
        fragment.inputPath = new StringBuilder()
                .append(fragment.getActivity().getExternalFilesDir(null).getAbsolutePath())
                .append(File.separator)
                .append("Ralvevel - Video editor")
                .append(File.separator)
                .append("compress")
                .append(File.separator)
                .append("input.")
                .append(extension)
                .toString();
        fragment.tempOutputPath = new StringBuilder()
                .append(fragment.getActivity().getExternalFilesDir(null).getAbsolutePath())
                .append(File.separator)
                .append("Ralvevel - Video editor")
                .append(File.separator)
                .append("compress")
                .append(File.separator)
                .append("output.")
                .append(extension)
                .toString();
        // This call must come after inputPath is assigned, because both calls below take it as
        // their target.
        FileUtils2.copyFile(new StringBuilder()
                .append(fragment.getActivity().getExternalFilesDir(null).getAbsolutePath())
                .append(File.separator)
                .append("emptyVideo")
                .append(File.separator)
                .append("empty.mp3")
                .toString(),
                fragment.inputPath);
        MediaStoreHelper.copyAudioToFile(fragment.getActivity(), sourcePath, fragment.inputPath);
    }
}
