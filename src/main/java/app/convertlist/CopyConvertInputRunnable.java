package app.convertlist;

import java.io.File;

import app.media.MediaStoreHelper;
import files.FileUtils2;

/**
 * From Android Q, prepares the audio to convert on a worker thread: copies the picked track through
 * the media store into the app's files folder (convert/input.<extension>), which the confirm
 * listeners give FFmpeg as cachedInput. An empty track is copied first, so the folder exists.
 */
public class CopyConvertInputRunnable implements Runnable {
    public final MusicConvertScreen screen;
    public final String extension;
    public final String sourcePath;

    public CopyConvertInputRunnable(MusicConvertScreen screen, String extension, String sourcePath) {
        this.screen = screen;
        this.extension = extension;
        this.sourcePath = sourcePath;
    }

    @Override
    public void run() {
        String folder = screen.getActivity().getExternalFilesDir(null).getAbsolutePath();
        screen.cachedInput = folder + File.separator + "Ralvevel - Video editor" + File.separator + "convert"
                + File.separator + "input." + extension;
        FileUtils2.copyFile(folder + File.separator + "emptyVideo" + File.separator + "empty.mp3", screen.cachedInput);
        MediaStoreHelper.copyAudioToFile(screen.getActivity(), sourcePath, screen.cachedInput);
    }
}
