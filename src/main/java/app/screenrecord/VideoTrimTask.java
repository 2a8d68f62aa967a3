/*
 * Trims or re-encodes a recorded video by building an ffmpeg command line from fields of the
 * activity, which holds the shared paths, trim bounds, encoding values and formatters. When
 * durationMs is nonzero, ffmpeg statistics become percent messages on frameHandler while the
 * command runs. The Android version chooses the input and output paths, and initFailed decides
 * whether -ss and -t trimming is added. The return code then goes to the UI thread, which closes
 * the dialog and, only on success, publishes the file to the gallery and opens ShareActivity with
 * its path.
 */
package app.screenrecord;

import android.content.Intent;
import android.os.Build;
import android.os.Environment;
import android.os.Message;
import android.util.Log;

import com.arthenica.mobileffmpeg.Config;
import com.arthenica.mobileffmpeg.Statistics;
import com.arthenica.mobileffmpeg.StatisticsCallback;
import com.base.common.ShareActivity;
import com.brarivel.quickvideo.ralvevel.New_Screenrecord.RecordVideoTrimActivity;
import com.brarivel.quickvideo.ralvevel.R;

import app.audio.PathAppender;
import app.media.TimedProgressDialog;
import app.media.MediaStoreHelper;
import app.media.StorageUtils;
import app.music.FfmpegCommand;
import app.music.StoragePathBuilder;
import files.FileUtils2;

import java.io.File;
import java.util.Date;
import java.util.TimeZone;

public class VideoTrimTask implements Runnable
{
    public final RecordVideoTrimActivity activity;
    
    public VideoTrimTask(RecordVideoTrimActivity activity)
    {
        this.activity = activity;
    }
    
    @Override
    public void run()
    {
        // Progress is reported only when durationMs is nonzero, because the callback divides by it.
        if (activity.durationMs != 0L)
        {
            // The callback is registered before the command starts, so each statistics update
            // during encoding becomes a what=0 message whose arg1 is the percent done.
            Config.enableStatisticsCallback(new StatisticsCallback()
            {
                @Override
                public void apply(Statistics stats)
                {
                    Message msg = activity.frameHandler.obtainMessage();
                    msg.what = 0;
                    // A full-length trim divides by durationMs; otherwise it divides by the
                    // selected span. Example: time 3000 with a span of 6000 gives arg1 = 50.
                    if (activity.trimStartMs == 0L && activity.trimEndMs == activity.durationMs)
                    {
                        msg.arg1 = stats.getTime() * 100 / (int)activity.durationMs;
                    }
                    else
                    {
                        msg.arg1 = stats.getTime() * 100 / (int)(activity.trimEndMs - activity.trimStartMs);
                    }
                    activity.frameHandler.sendMessage(msg);
                }
            });
        }
        // Both times are shifted by minus the default zone's raw offset, so a formatter working in
        // local time prints the millisecond count as clock time from zero. Example: at a raw
        // offset of 3,600,000 ms, a start of 65,000 becomes -3,535,000, which an
        // hour-minute-second pattern prints as 00:01:05.
        long adjustedStart = activity.trimStartMs - TimeZone.getDefault().getRawOffset();
        long roughEnd = activity.trimEndMs + 100L;
        // The second value is a duration for -t, not an end time: trimEndMs plus 100 ms minus
        // trimStartMs. Example: a start of 5,000 and an end of 12,000 give 7,100 ms.
        long adjustedEnd = roughEnd - activity.trimStartMs - TimeZone.getDefault().getRawOffset();
        String startTimeFormat = activity.trimTimeFormat.format(adjustedStart);
        String endTimeFormat = activity.trimTimeFormat.format(adjustedEnd);
        int rc;
        // On Android Q and above the command reads inputPath and writes outputPath; below Q it
        // reads sourcePath and writes tempPath, and the UI-thread step follows the same split.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
        {
            // When initFailed is set the command has no -ss or -t, so the whole input is
            // re-encoded with the -s, -b and -r values. -y lets ffmpeg overwrite an existing
            // output, and the quotes keep paths that contain spaces as single arguments.
            if (activity.initFailed)
            {
                StringBuilder cmdBuilder = new StringBuilder(" -y -i \"");
                cmdBuilder.append(activity.inputPath).append("\" -s ").append(activity.outputName).append(" -b ").append(activity.maxDuration).append(" -r ").append(activity.fps).append(" ");
                rc = FfmpegCommand.appendAndExecute(cmdBuilder, "\"" + activity.outputPath + "\"");
            }
            else
            {
                StringBuilder cmdBuilder = new StringBuilder(" -y -i \"");
                cmdBuilder.append(activity.inputPath).append("\" -s ").append(activity.outputName).append(" -b ").append(activity.maxDuration).append(" -r ").append(activity.fps);
                // PathAppender.join adds " -ss <start> -t <duration>" here, and the space appended
                // next keeps the quoted output path apart from the duration text.
                PathAppender.join(cmdBuilder, " -ss ", startTimeFormat, " -t ", endTimeFormat);
                rc = FfmpegCommand.appendAndExecute(cmdBuilder.append(" "), "\"" + activity.outputPath + "\"");
            }
            // rc is logged here. The result handling below runs only when the command succeeded.
            if (rc == Config.RETURN_CODE_SUCCESS)
            {
                Log.i("ghost", "Command execution completed successfully.");
            }
            else if (rc == Config.RETURN_CODE_CANCEL)
            {
                Log.i("ghost", "Command execution cancelled by user.");
            }
            else
            {
                Log.i("ghost", String .format("Command execution failed with rc=%d and the output below.", rc));
            }
        }
        else
        {
            if (activity.initFailed)
            {
                StringBuilder cmdBuilder = new StringBuilder(" -y -i \"");
                cmdBuilder.append(activity.sourcePath).append("\" -s ").append(activity.outputName).append(" -b ").append(activity.maxDuration).append(" -r ").append(activity.fps).append(" ");
                rc = FfmpegCommand.appendAndExecute(cmdBuilder, "\"" + activity.tempPath + "\"");
            }
            else
            {
                StringBuilder cmdBuilder = new StringBuilder(" -y -i \"");
                cmdBuilder.append(activity.sourcePath).append("\" -s ").append(activity.outputName).append(" -b ").append(activity.maxDuration).append(" -r ").append(activity.fps);
                PathAppender.join(cmdBuilder, " -ss ", startTimeFormat, " -t ", endTimeFormat);
                rc = FfmpegCommand.appendAndExecute(cmdBuilder.append(" "), "\"" + activity.tempPath + "\"");
            }
            if (rc == Config.RETURN_CODE_SUCCESS)
            {
                Log.i("ghost", "Command execution completed successfully.");
            }
            else if (rc == Config.RETURN_CODE_CANCEL)
            {
                Log.i("ghost", "Command execution cancelled by user.");
            }
            else
            {
                Log.i("ghost", String .format("Command execution failed with rc=%d and the output below.", rc));
            }
        }
        // Statistics are reset only when the callback was registered above, using the same
        // durationMs test.
        if (activity.durationMs != 0L)
        {
            Config.resetStatistics();
        }
        // The return code is copied into a final local so the UI-thread Runnable can read it.
        final int result = rc;
        // Dialog dismissal, gallery updates and starting ShareActivity are posted to the UI
        // thread, where view and activity calls run.
        activity.runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                // The same durationMs test picks the dialog to close: the loading dialog when it is
                // zero, otherwise progressDialog plus any pending frame messages.
                if (activity.durationMs == 0)
                {
                    TimedProgressDialog.dismissProgress();
                }
                else
                {
                    // Any exception from dismissing progressDialog is swallowed. Pending
                    // frameHandler messages are then removed so no late percent update arrives
                    // after the close.
                    try
                    {
                        activity.progressDialog.dismiss();
                    }
                    catch (Exception e)
                    {
                    }
                    activity.frameHandler.removeCallbacksAndMessages(null);
                }
                // On cancel or failure nothing more happens: no files are deleted, nothing is
                // added to the gallery and ShareActivity is not opened.
                if (result != Config.RETURN_CODE_SUCCESS)
                {
                    return;
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
                {
                    // useCameraFolder decides the subfolder: Camera, or the app's own folder.
                    if (StorageUtils.useCameraFolder())
                    {
                        // The new name is Video_VID_, then the current time in fileNameDateFormat,
                        // then the extension. The DCIM path built from it is registered with the
                        // gallery and passed to ShareActivity as extra_output.
                        String fileName = new StringBuilder("Video_VID_")
                                              .append(activity.fileNameDateFormat.format(new Date()))
                                              .append(activity.extension)
                                              .toString();
                        StringBuilder outPath = new StringBuilder();
                        StoragePathBuilder.appendPublicDirectory(Environment.DIRECTORY_DCIM, outPath);
                        String outFilePath = PathAppender.join(outPath, File.separator, "Camera", File.separator, fileName);
                        MediaStoreHelper.copyVideoToGallery(activity, activity.outputPath, fileName, "Camera");
                        MediaStoreHelper.addVideoToGallery(activity.getApplicationContext(), outFilePath);
                        // inputPath and outputPath are deleted only after copyVideoToGallery has
                        // read outputPath.
                        FileUtils2.deleteFile(activity.inputPath);
                        FileUtils2.deleteFile(activity.outputPath);
                        Intent startActivity = new Intent(activity, ShareActivity.class);
                        startActivity.putExtra("extra_output", outFilePath);
                        startActivity.putExtra("enter_from_camera", false);
                        activity.startActivity(startActivity);
                        // ShareActivity enters with activity_in, and 0 means no exit animation for
                        // this screen.
                        activity.overridePendingTransition(R.anim.activity_in, 0);
                    }
                    else
                    {
                        String fileName = new StringBuilder("Video_VID_")
                                              .append(activity.fileNameDateFormat.format(new Date()))
                                              .append(activity.extension)
                                              .toString();
                        StringBuilder outPath = new StringBuilder();
                        StoragePathBuilder.appendPublicDirectory(Environment.DIRECTORY_DCIM, outPath);
                        String outFilePath = PathAppender.join(outPath, File.separator, "Ralvevel - Video editor", File.separator, fileName);
                        MediaStoreHelper.copyVideoToGallery(activity, activity.outputPath, fileName, "Ralvevel - Video editor");
                        MediaStoreHelper.addVideoToGallery(activity.getApplicationContext(), outFilePath);
                        FileUtils2.deleteFile(activity.inputPath);
                        FileUtils2.deleteFile(activity.outputPath);
                        Intent startActivity = new Intent(activity, ShareActivity.class);
                        startActivity.putExtra("extra_output", outFilePath);
                        startActivity.putExtra("enter_from_camera", false);
                        activity.startActivity(startActivity);
                        activity.overridePendingTransition(R.anim.activity_in, 0);
                    }
                }
                else
                {
                    // Below Q the encoded file stays at tempPath. renamedPath is deleted, and
                    // tempPath is registered with the gallery and handed to ShareActivity with no
                    // copy or rename.
                    FileUtils2.deleteFile(activity.renamedPath);
                    MediaStoreHelper.addVideoToGallery(activity.getApplicationContext(), activity.tempPath);
                    Intent startActivity = new Intent(activity, ShareActivity.class);
                    startActivity.putExtra("extra_output", activity.tempPath);
                    startActivity.putExtra("enter_from_camera", false);
                    activity.startActivity(startActivity);
                    activity.overridePendingTransition(R.anim.activity_in, 0);
                }
            }
        });
    }
}
