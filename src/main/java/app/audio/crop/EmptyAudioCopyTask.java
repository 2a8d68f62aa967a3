/*
 * Runnable that prepares the crop activity's staged input file. It first copies a bundled empty
 * mp3 from the app's external files directory onto the staged input path. It then asks the media
 * store helper to copy the source audio to that same path.
 */
package app.audio.crop;

import com.ralrorex.synorio.crop.MusicCropActivity;

import java.io.File;

import files.FileUtils2;
import app.media.MediaStoreHelper;
import app.audio.PathAppender;

public class EmptyAudioCopyTask implements Runnable {
    public final MusicCropActivity activity;
    public EmptyAudioCopyTask(MusicCropActivity activity){this.activity = activity;}
        @Override
        public void run() {
            StringBuilder builder = new StringBuilder().append(this.activity.getExternalFilesDir(null).getAbsolutePath());
            String separator = File.separator;
            FileUtils2.copyFile(PathAppender.join(builder, separator, "emptyVideo", separator, "empty.mp3"),
                    this.activity.stagedInputPath);

            MediaStoreHelper.copyAudioToFile(this.activity, this.activity.sourcePath, this.activity.stagedInputPath);
        }
    }
