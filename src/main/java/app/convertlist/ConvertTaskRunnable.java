/*
 * Re-encodes a video with FFmpeg for New_TransVideoActivity and publishes the result. run() may
 * first install a statistics callback that reports percent progress to the activity's
 * progressHandler. It then builds the command from the activity's paths and output size plus this
 * object's bitrate and frame rate, and executes it. The return code goes to a runOnUiThread block
 * that closes whichever progress UI is in use. Only on success does that block register the video
 * with the gallery, delete intermediate files and open ShareActivity with the saved path.
 */
package app.convertlist;

import android.content.Intent;
import android.os.Build;
import android.os.Environment;
import android.os.Message;
import android.util.Log;

import com.arthenica.mobileffmpeg.Config;
import com.base.common.ShareActivity;
import com.brarivel.quickvideo.ralvevel.R;
import com.brarivel.quickvideo.ralvevel.convert.New_TransVideoActivity;
import app.audio.PathAppender;
import progress.ProgressListener;
import progress.ProgressStats;
import app.music.FfmpegCommand;
import app.music.StoragePathBuilder;
import app.media.MediaStoreHelper;
import app.media.TimedProgressDialog;
import app.media.StorageUtils;
import files.FileUtils2;

import java.io.File;

/**
 * Reads its paths, output size, duration and progress UI from the activity when run() executes;
 * only bitrate and frame rate are fixed at construction.
 */
public class ConvertTaskRunnable implements Runnable {
    public final New_TransVideoActivity activity;
    public final int bitrate;
    public final int frameRate;

    public ConvertTaskRunnable(New_TransVideoActivity activity, int bitrate, int frameRate) {
        this.activity = activity;
        this.bitrate = bitrate;
        this.frameRate = frameRate;
    }

    @Override
    public void run() {
        // The callback divides by probedDuration, so it is installed only when that value is
        // nonzero; the zero case is closed through TimedProgressDialog further down.
        if (this.activity.probedDuration != 0L) {
            Config.enableStatisticsCallback(new ProgressListener() {

                @Override
                public void onProgress(ProgressStats progressStats) {
                    Message message = ConvertTaskRunnable.this.activity.progressHandler.obtainMessage();
                    message.what = 0;
                    // Integer math truncates: time 30000 with probedDuration 60000 gives 3000000 /
                    // 60000 = 50, and both values need the same unit for the result to be a
                    // percentage.
                    int percent = progressStats.time * 100;
                    message.arg1 = percent / (int) ConvertTaskRunnable.this.activity.probedDuration;
                    ConvertTaskRunnable.this.activity.progressHandler.sendMessage(message);
                }
            });
        }
        int rc;
        // The two branches differ only in the source: inputPath from API 29, workingPath below it.
        // Each builds ' -y -i "<src>" -s <outputSize> -b:v <bitrate> -r <frameRate> ' and passes
        // the quoted outputPath separately; -y lets FFmpeg overwrite an existing output file.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {

            rc = FfmpegCommand.appendAndExecute(
                    new StringBuilder(" -y -i \"")
                    .append(this.activity.inputPath)
                    .append("\" -s ")
                    .append(this.activity.outputSize)
                    .append(" -b:v ")
                    .append(bitrate)
                    .append(" -r ")
                    .append(frameRate)
                    .append(" "), "\"" + activity.outputPath + "\"");

            // 0 means success, 255 cancelled and anything else failure. Publishing below runs
            // only on success.
            if (rc == Config.RETURN_CODE_SUCCESS) {
                Log.i("ghost", "Command execution completed successfully.");
            } else if (rc == Config.RETURN_CODE_CANCEL) {
                Log.i("ghost", "Command execution cancelled by user.");
            } else {
                Log.i("ghost", String.format("Command execution failed with rc=%d and the output below.", rc));
            }

        } else {

            rc = FfmpegCommand.appendAndExecute(new StringBuilder(" -y -i \"")
                    .append(activity.workingPath)
                    .append("\" -s ")
                    .append(activity.outputSize)
                    .append(" -b:v ")
                    .append(bitrate)
                    .append(" -r ")
                    .append(frameRate)
                    .append(" "), "\"" + activity.outputPath + "\"");
            if (rc == Config.RETURN_CODE_SUCCESS) {
                Log.i("ghost", "Command execution completed successfully.");
            } else if (rc == Config.RETURN_CODE_CANCEL) {
                Log.i("ghost", "Command execution cancelled by user.");
            } else {
                Log.i("ghost", String.format("Command execution failed with rc=%d and the output below.", rc));
            }

        }

        // Config.resetStatistics() is called only when the progress listener was installed above.
        if (activity.probedDuration != 0L) {
            Config.resetStatistics();
        }
        // Copied into a final local so the anonymous UI Runnable can capture it.
        final int result = rc;
        // Dismissing dialogs and starting an activity are view work, so they are posted to the
        // main thread.
        this.activity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                // With no duration the TimedProgressDialog progress is dismissed. Otherwise
                // progressDialog is dismissed, ignoring errors, and queued progress messages are
                // dropped so none arrive afterwards.
                if (activity.probedDuration == 0L) {
                    TimedProgressDialog.dismissProgress();
                } else {
                    try {
                        activity.progressDialog.dismiss();
                    } catch (Exception e) {
                    }
                    ConvertTaskRunnable.this.activity.progressHandler.removeCallbacksAndMessages(null);
                }
                // On failure or cancel, the block ends here with the progress UI closed and no
                // file deleted.
                if (result != Config.RETURN_CODE_SUCCESS) {
                    return;
                }
                // From API 29 the encoded file is copied into DCIM through
                // MediaStoreHelper.copyVideoToGallery. inputPath and outputPath are then deleted,
                // and savePath, the built DCIM path, is what gets scanned and shared.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    String savePath;
                    // For example, fileBaseName "clip" gives clip.mp4 under <DCIM>/Camera, or
                    // under a fixed named DCIM subfolder otherwise. Each branch passes the same
                    // folder name to savePath and to copyVideoToGallery, so change them together.
                    if (StorageUtils.useCameraFolder() == true) {
                        String fileName = PathAppender.join(new StringBuilder(), ConvertTaskRunnable.this.activity.fileBaseName, ".mp4");
                        StringBuilder builder = new StringBuilder();
                        StoragePathBuilder.appendPublicDirectory(Environment.DIRECTORY_DCIM, builder);
                        String separator = File.separator;
                        savePath = PathAppender.join(builder, separator, "Camera", separator, fileName);
                        MediaStoreHelper.copyVideoToGallery(activity, activity.outputPath, fileName, "Camera");
                    } else {
                        String fileName = PathAppender.join(new StringBuilder(), ConvertTaskRunnable.this.activity.fileBaseName, ".mp4");
                        StringBuilder builder = new StringBuilder();
                        StoragePathBuilder.appendPublicDirectory(Environment.DIRECTORY_DCIM, builder);
                        String separator = File.separator;
                        savePath = PathAppender.join(builder, separator, "Ralvevel - Video editor", separator, fileName);
                        MediaStoreHelper.copyVideoToGallery(activity, activity.outputPath, fileName, "Ralvevel - Video editor");
                    }
                    MediaStoreHelper.addVideoToGallery(ConvertTaskRunnable.this.activity.getApplicationContext(), savePath);
                    FileUtils2.deleteFile(ConvertTaskRunnable.this.activity.inputPath);
                    FileUtils2.deleteFile(ConvertTaskRunnable.this.activity.outputPath);
                    Intent intent = new Intent(ConvertTaskRunnable.this.activity, ShareActivity.class);
                    intent.putExtra("extra_output", savePath);
                    intent.putExtra("enter_from_camera", false);
                    ConvertTaskRunnable.this.activity.startActivity(intent);
                    // An exit animation of 0 means this screen leaves with no animation while
                    // ShareActivity enters with activity_in.
                    ConvertTaskRunnable.this.activity.overridePendingTransition(R.anim.activity_in, 0);
                    return;
                }
                // Below API 29 the FFmpeg output stays at outputPath, so only transPath is deleted
                // and outputPath itself is scanned and shared.
                FileUtils2.deleteFile(ConvertTaskRunnable.this.activity.transPath);
                MediaStoreHelper.addVideoToGallery(ConvertTaskRunnable.this.activity.getApplicationContext(), ConvertTaskRunnable.this.activity.outputPath);
                Intent intent = new Intent(ConvertTaskRunnable.this.activity, ShareActivity.class);
                intent.putExtra("extra_output", ConvertTaskRunnable.this.activity.outputPath);
                intent.putExtra("enter_from_camera", false);
                ConvertTaskRunnable.this.activity.startActivity(intent);
                ConvertTaskRunnable.this.activity.overridePendingTransition(R.anim.activity_in, 0);
            }
        });
    }
}
