/*
 * Runs one video compression with mobile-ffmpeg off the main thread and then hands the result to
 * the share screen. run() reads every setting from the VideoCompressActivity. It may first route
 * ffmpeg statistics to the activity's progressHandler as percentages. It then builds one ffmpeg
 * command, whose paths depend on the Android version and whose trim depends on init, executes it
 * and keeps the return code. Finally it moves to the UI thread to close the progress dialog. Only
 * on success does it then copy or register the output in the gallery, delete temporary files and
 * open ShareActivity.
 */
package app.compress.ui;

import android.content.Intent;
import android.os.Build;
import android.os.Message;
import android.util.Log;

import com.arthenica.mobileffmpeg.Config;
import com.base.common.ShareActivity;
import com.brarivel.quickvideo.ralvevel.R;
import com.brarivel.quickvideo.ralvevel.compress.VideoCompressActivity;

import java.io.File;
import java.util.Date;
import java.util.TimeZone;

import app.audio.PathAppender;
import progress.ProgressListener;
import progress.ProgressStats;
import files.FileUtils2;
import app.media.MediaStoreHelper;
import app.media.TimedProgressDialog;
import app.media.StorageUtils;
import app.music.FfmpegCommand;
import app.music.StoragePathBuilder;

public class CompressTask implements Runnable {
    
    /**
     * Source of every value the job uses: paths, trim times, formats, dialogs and the progress
     * handler. All of these must be set before run() starts.
     */
    public final VideoCompressActivity activity;
    
    public CompressTask(VideoCompressActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void run() {
        // A progress listener is installed only when the full length is known. With
        // videoDur at 0, every division below would throw.
        if (activity.videoDur != 0) {
            // Each statistics callback turns the processed time into a percentage of the trimmed
            // length. Example: trimStartTime 10000 and trimEndTime 40000 give a length of 30000
            // ms, so a time of 15000 sends arg1 = 15000 * 100 / 30000 = 50.
            Config.enableStatisticsCallback(new ProgressListener() {
                @Override
                public void onProgress(ProgressStats statistics) {
                    Message progressMsg = activity.progressHandler.obtainMessage();
                    progressMsg.what = 0;
                    // All three branches end with the same divisor, because with start 0 and end
                    // equal to videoDur, end minus start is videoDur itself.
                    if (activity.trimStartTime == 0) {
                        if (activity.trimEndTime == activity.videoDur) {
                            progressMsg.arg1 = statistics.time * 100 / (int) activity.videoDur;
                        } else {
                            progressMsg.arg1 = statistics.time * 100 / (int) (activity.trimEndTime - activity.trimStartTime);
                        }
                    } else {
                        progressMsg.arg1 = statistics.time * 100 / (int) (activity.trimEndTime - activity.trimStartTime);
                    }
                    activity.progressHandler.sendMessage(progressMsg);
                }
            });
        }
        
        // Cancel out the default time zone so the values format as plain time spans
        long offset = TimeZone.getDefault().getRawOffset();
        // Example with an offset of 3600000 (one hour ahead of UTC): a start of 5000 becomes
        // -3595000. The formatter applies the default zone again, so it shows this as 5 s past
        // midnight.
        long startMs = activity.trimStartTime - offset;
        // Adding 100 ms makes -t run a tenth of a second past the trim end. With start 10000 and
        // end 40000, the duration is 30100 ms before the offset shift.
        long durationMs = activity.trimEndTime - activity.trimStartTime + 100 - offset;
        String startTime = activity.timestampFormat.format(Long.valueOf(startMs));
        String duration = activity.timestampFormat.format(Long.valueOf(durationMs));
        
        // From Android Q the job reads compressPath and writes outputPath, a temporary file that
        // is copied to the gallery later. Older versions read inputPath and write straight to
        // outputPath, which the quality dialog set in the public folder.
        final int[] result = {0};
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            int rc;
            // With init set (the media info could not be read), the -ss and -t options are left out, so the whole input is
            // processed and the trim is ignored.
            if (activity.init) {
                // Paths are wrapped in double quotes so names with spaces stay single arguments.
                // -y overwrites an existing output, -s sets the frame size, -b the bitrate and -r
                // the frame rate.
                StringBuilder cmd = new StringBuilder(" -y -i \"");
                cmd.append(activity.compressPath);
                cmd.append("\" -s ");
                cmd.append(activity.outputResolution);
                cmd.append(" -b ");
                cmd.append(activity.bitrate);
                cmd.append(" -r ");
                cmd.append(activity.fps);
                cmd.append(" ");
                // appendAndExecute gets the quoted output path as the last piece and returns the
                // ffmpeg code stored in rc.
                rc = FfmpegCommand.appendAndExecute(cmd, "\"" + activity.outputPath + "\"");
            } else {
                StringBuilder cmd = new StringBuilder(" -y -i \"");
                cmd.append(activity.compressPath);
                cmd.append("\" -s ");
                cmd.append(activity.outputResolution);
                cmd.append(" -b ");
                cmd.append(activity.bitrate);
                cmd.append(" -r ");
                cmd.append(activity.fps);
                // Because -ss and -t come after -i, they apply to the output. ffmpeg reads the
                // input from its start and keeps only the span beginning at startTime and lasting
                // duration.
                PathAppender.join(cmd, " -ss ", startTime, " -t ", duration);
                cmd.append(" ");
                rc = FfmpegCommand.appendAndExecute(cmd, "\"" + activity.outputPath + "\"");
            }
            
            result[0] = rc;
            // 0 and 255 are logged as success and cancellation. Only a success goes on to the
            // gallery and share step below.
            if (rc == Config.RETURN_CODE_SUCCESS) {
                Log.i("ghost", "Command execution completed successfully.");
            } else if (rc == Config.RETURN_CODE_CANCEL) {
                Log.i("ghost", "Command execution cancelled by user.");
            } else {
                Log.i("ghost", String.format("Command execution failed with rc=%d and the output below.", rc));
            }
        } else {
            int rc;
            if (activity.init) {
                StringBuilder cmd = new StringBuilder(" -y -i \"");
                cmd.append(activity.inputPath);
                cmd.append("\" -s ");
                cmd.append(activity.outputResolution);
                cmd.append(" -b ");
                cmd.append(activity.bitrate);
                cmd.append(" -r ");
                cmd.append(activity.fps);
                cmd.append(" ");
                rc = FfmpegCommand.appendAndExecute(cmd, "\"" + activity.outputPath + "\"");
            } else {
                StringBuilder cmd = new StringBuilder(" -y -i \"");
                cmd.append(activity.inputPath);
                cmd.append("\" -s ");
                cmd.append(activity.outputResolution);
                cmd.append(" -b ");
                cmd.append(activity.bitrate);
                cmd.append(" -r ");
                cmd.append(activity.fps);
                PathAppender.join(cmd, " -ss ", startTime, " -t ", duration);
                cmd.append(" ");
                rc = FfmpegCommand.appendAndExecute(cmd, "\"" + activity.outputPath + "\"");
            }
            
            result[0] = rc;
            if (rc == Config.RETURN_CODE_SUCCESS) {
                Log.i("ghost", "Command execution completed successfully.");
            } else if (rc == Config.RETURN_CODE_CANCEL) {
                Log.i("ghost", "Command execution cancelled by user.");
            } else {
                Log.i("ghost", String.format("Command execution failed with rc=%d and the output below.", rc));
            }
        }
        
        // Statistics are reset under the same condition that enabled the callback at the top, so
        // setup and teardown stay paired.
        if (activity.videoDur != 0) {
            Config.resetStatistics();
        }
        
        // Dialog, file and activity work must happen on the main thread, so it is posted there.
        // Dismissal comes first, so the dialog closes on every outcome.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // With videoDur 0 no percentages were sent, so only TimedProgressDialog is closed.
                // Otherwise progressDialog is dismissed with any exception ignored, and queued
                // handler messages are removed so that no late percentage is handled after the
                // close.
                if (activity.videoDur == 0) {
                    TimedProgressDialog.dismissProgress();
                } else {
                    try {
                        activity.progressDialog.dismiss();
                    } catch (Exception e) {
                    }
                    activity.progressHandler.removeCallbacksAndMessages(null);
                }
                
                // A failed or cancelled run stops here: nothing is copied, deleted or shared, so
                // the temporary files stay.
                if (result[0] != 0) {
                    return;
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    String finalPath;
                    // The two branches differ only in the DCIM subfolder, either Camera or the
                    // app's own folder. The file name is Compressed_ plus the current time in
                    // fileNameFormat plus outputExt.
                    if (StorageUtils.useCameraFolder()) {
                        StringBuilder nameBuilder = new StringBuilder("Compressed_");
                        nameBuilder.append(activity.fileNameFormat.format(new Date()));
                        nameBuilder.append(activity.outputExt);
                        String fileName = nameBuilder.toString();
                        
                        StringBuilder pathBuilder = new StringBuilder();
                        StoragePathBuilder.appendPublicDirectory(android.os.Environment.DIRECTORY_DCIM, pathBuilder);
                        // finalPath is the path the copy will have in the public folder.
                        // copyVideoToGallery writes outputPath there under fileName, and finalPath
                        // is then used for registration and sharing.
                        finalPath = PathAppender.join(pathBuilder, File.separator, "Camera", File.separator, fileName);
                        
                        MediaStoreHelper.copyVideoToGallery(activity, activity.outputPath, fileName, "Camera");
                    } else {
                        StringBuilder nameBuilder = new StringBuilder("Compressed_");
                        nameBuilder.append(activity.fileNameFormat.format(new Date()));
                        nameBuilder.append(activity.outputExt);
                        String fileName = nameBuilder.toString();
                        
                        StringBuilder pathBuilder = new StringBuilder();
                        StoragePathBuilder.appendPublicDirectory(android.os.Environment.DIRECTORY_DCIM, pathBuilder);
                        finalPath = PathAppender.join(pathBuilder, File.separator, "Ralvevel - Video editor", File.separator, fileName);
                        
                        MediaStoreHelper.copyVideoToGallery(activity, activity.outputPath, fileName, "Ralvevel - Video editor");
                    }
                    
                    MediaStoreHelper.addVideoToGallery(activity.getApplicationContext(), finalPath);
                    // Both temporary files are deleted only after the gallery copy; deleting
                    // outputPath earlier would remove the only result.
                    FileUtils2.deleteFile(activity.compressPath);
                    FileUtils2.deleteFile(activity.outputPath);
                    
                    Intent intent = new Intent(activity, ShareActivity.class);
                    intent.putExtra("extra_output", finalPath);
                    intent.putExtra("enter_from_camera", false);
                    activity.startActivity(intent);
                    activity.overridePendingTransition(R.anim.activity_in, 0);
                } else {
                    // Before Q the result already sits at outputPath, so only tempCopyPath is
                    // removed and outputPath is what gets shared.
                    FileUtils2.deleteFile(activity.tempCopyPath);
                    MediaStoreHelper.addVideoToGallery(activity.getApplicationContext(), activity.outputPath);
                    Intent intent = new Intent(activity, ShareActivity.class);
                    intent.putExtra("extra_output", activity.outputPath);
                    intent.putExtra("enter_from_camera", false);
                    activity.startActivity(intent);
                    activity.overridePendingTransition(R.anim.activity_in, 0);
                }
            }
        });
    }
}
