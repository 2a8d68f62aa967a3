/*
 * Hands the link stored on the download screen to FFmpeg as its input. Output goes to a temporary
 * path on Android 10 and later and to the final output path on older versions. run() makes the
 * blocking FFmpeg call on whatever thread invokes it. It then posts one Runnable to the UI thread
 * that resets the screen and, only after a successful run, publishes the file and opens the share
 * screen. Links, paths and the date format are fields of New_DownloadActivity, so downloadLink,
 * tempFilePath and outputVideoPath must be set before run() is called.
 */
package download.handlers;

import android.content.Intent;
import android.os.Build;
import android.os.Environment;
import android.util.Log;

import com.arthenica.mobileffmpeg.Config;
import com.base.common.ShareActivity;
import com.brarivel.quickvideo.ralvevel.R;
import com.brarivel.quickvideo.ralvevel.download.New_DownloadActivity;

import java.io.File;
import java.nio.charset.StandardCharsets;

import app.audio.PathAppender;
import app.media.MediaStoreHelper;
import app.media.StorageUtils;
import app.music.FfmpegCommand;
import app.music.StoragePathBuilder;
import files.FileNameUtils;
import files.FileUtils2;

/**
 * Runs the FFmpeg command on the entered link, then resets the download screen
 * and opens ShareActivity with the result.
 */
public class FfmpegDownloadTask  implements Runnable{
    /**
     * Screen whose fields supply the link, both output paths and the date format; run() also
     * writes its inputPath.
     */
    public final New_DownloadActivity activity;
    /**
     * Value placed after -r in every FFmpeg argument string built here.
     */
    public final int frameRate;

    public FfmpegDownloadTask(New_DownloadActivity activity, int frameRate) {
        this.activity = activity;
        this.frameRate = frameRate;
    }



    // Percent-encodes whitespace and quote characters so the URL stays a single command argument
    private static String encodeUrlArgument(String url) {
        StringBuilder sb = new StringBuilder(url.length());
        for (int i = 0; i < url.length(); i++) {
            char c = url.charAt(i);
            // Character.isSpaceChar also matches Unicode spaces that isWhitespace skips, such as
            // the no-break space U+00A0.
            if (Character.isWhitespace(c) || Character.isSpaceChar(c) || c == '"' || c == '\'') {
                // A matched character is turned into its UTF-8 bytes, so "a b" becomes "a%20b", a
                // double quote becomes %22 and U+00A0 becomes %C2%A0.
                for (byte b : String.valueOf(c).getBytes(StandardCharsets.UTF_8)) {
                    // Masking with 0xFF turns the signed byte into 0..255, so each byte prints as
                    // exactly two uppercase hex digits.
                    sb.append('%').append(String.format("%02X", b & 0xFF));
                }
            } else {
                // All other characters, including an existing %, are copied unchanged, so an
                // already encoded %20 stays %20.
                sb.append(c);
            }
        }
        return sb.toString();
    }

    @Override
    public void run() {
        int rc;
        // inputPath holds the raw link. The rtmp checks below read this unencoded value.
        activity.inputPath = activity.downloadLink;
        // The encoded copy goes into the command without surrounding quotes, unlike the output
        // path, which is wrapped in double quotes.
        String input = encodeUrlArgument(activity.inputPath);
        // On Android 10 and later the output goes to tempFilePath and is copied to the gallery
        // afterwards. Older versions write straight to outputVideoPath.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {

            // rtmp streams are limited to 30 seconds
            if (activity.inputPath.startsWith("rtmp")){
                rc = FfmpegCommand.appendAndExecute(new StringBuilder(" -y -i " + input + " -t 30 -b:v " + 0 + " -r " + frameRate + " "), "\"" + activity.tempFilePath + "\"");

            }else {
                rc = FfmpegCommand.appendAndExecute(new StringBuilder(" -y -i " + input + " -b:v " + 0 + " -r " + frameRate + " "), "\"" + activity.tempFilePath + "\"");

            }

            // rc is logged here (0 for completed, 255 for cancelled). The screen reset below runs
            // whatever rc is; the gallery copy and share screen run only when rc is 0.
            if (rc == Config.RETURN_CODE_SUCCESS) {
                Log.i("ghost", "Command execution completed successfully.");
            } else if (rc == Config.RETURN_CODE_CANCEL) {
                Log.i("ghost", "Command execution cancelled by user.");
            } else {
                Log.i("ghost", String.format("Command execution failed with rc=%d and the output below.", rc));
            }
        } else {
            if (activity.inputPath.startsWith("rtmp")){
                // Same arguments as on Android 10 and later, but written to outputVideoPath, which
                // the UI step later registers and shares as it is.
                rc = FfmpegCommand.appendAndExecute(new StringBuilder(" -y -i " + input + " -t 30 -b:v " + 0 + " -r " + frameRate + " "), "\"" + activity.outputVideoPath + "\"");

            }else {
                rc = FfmpegCommand.appendAndExecute(new StringBuilder(" -y -i " + input + " -b:v " + 0 + " -r " + frameRate + " "), "\"" + activity.outputVideoPath + "\"");

            }

            if (rc == Config.RETURN_CODE_SUCCESS) {
                Log.i("ghost", "Command execution completed successfully.");
            } else if (rc == Config.RETURN_CODE_CANCEL) {
                Log.i("ghost", "Command execution cancelled by user.");
            } else {
                Log.i("ghost", String.format("Command execution failed with rc=%d and the output below.", rc));
            }
        }

        final int result = rc;
        // The screen reset, gallery calls and startActivity are posted here, so they run on the UI
        // thread whichever thread calls run().
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                activity.resetPasteScreen();
                if (result != Config.RETURN_CODE_SUCCESS) {
                    return;
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    String path;
                    // The folder name picked here is used both to build path and as the folder
                    // argument to copyVideoToGallery, and both calls get the same newFile name.
                    if (StorageUtils.useCameraFolder()) {
                        String newFile = FileNameUtils.buildFileName(activity.dateFormat, new StringBuilder("Downloaded_"), ".mp4");
                        StringBuilder dcimPath = new StringBuilder();
                        StoragePathBuilder.appendPublicDirectory(Environment.DIRECTORY_DCIM, dcimPath);
                        path = PathAppender.join(dcimPath, File.separator, "Camera", File.separator, newFile);

                        // The copy reads tempFilePath, which is why the temp file is deleted only
                        // after this call and the gallery registration.
                        MediaStoreHelper.copyVideoToGallery(activity, activity.tempFilePath, newFile, "Camera");
                    } else {
                        String newFile = FileNameUtils.buildFileName(activity.dateFormat, new StringBuilder("Downloaded_"), ".mp4");
                        StringBuilder dcimPath = new StringBuilder();
                        StoragePathBuilder.appendPublicDirectory(Environment.DIRECTORY_DCIM, dcimPath);
                        path = PathAppender.join(dcimPath, File.separator, "Ralvevel - Video editor", File.separator, newFile);

                        MediaStoreHelper.copyVideoToGallery(activity, activity.tempFilePath, newFile, "Ralvevel - Video editor");


                    }
                    MediaStoreHelper.addVideoToGallery(activity.getApplicationContext(), path);
                    FileUtils2.deleteFile(activity.tempFilePath);

                    Intent intent = new Intent(activity, ShareActivity.class);
                    // ShareActivity receives the gallery path under extra_output;
                    // enter_from_camera is set to false for this screen.
                    intent.putExtra("extra_output", path);
                    intent.putExtra("enter_from_camera", false);
                    activity.startActivity(intent);
                    activity.overridePendingTransition(R.anim.activity_in, 0);
                } else {
                    MediaStoreHelper.addVideoToGallery(activity.getApplicationContext(), activity.outputVideoPath);
                    Intent intent = new Intent(activity, ShareActivity.class);
                    intent.putExtra("extra_output", activity.outputVideoPath);
                    intent.putExtra("enter_from_camera", false);

                    activity.startActivity(intent);
                    activity.overridePendingTransition(R.anim.activity_in, 0);
                }
            }
        });


    }
}
