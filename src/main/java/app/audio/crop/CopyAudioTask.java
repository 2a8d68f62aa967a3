/*
 * Runnable that copies the crop activity's source audio file to its output path, reading both
 * paths from the activity only when it runs.
 */
package app.audio.crop;

import com.ralrorex.synorio.crop.MusicCropActivity;

import files.FileUtils2;

public class CopyAudioTask implements Runnable {
    public final MusicCropActivity activity;
    public CopyAudioTask(MusicCropActivity activity){ this.activity = activity;}
        @Override
        public void run() {
            FileUtils2.copyFile(this.activity.sourcePath, this.activity.outputPath);
        }
    }
