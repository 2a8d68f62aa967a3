/*
 * Reads the steps of DownloadQualityDialog into height, bitrate and frame rate, then starts the
 * download for the host New_DownloadActivity. A progress dialog is shown first, and the output
 * path is set below API 29. The link decides the route: plain URLs are fetched by Downloader and
 * handed to ResolutionProbeTask with all three values, while rtmp and .m3u8 links run
 * FfmpegDownloadTask on a new thread. The dialog is dismissed last.
 */
package sticker;

import android.os.Build;
import android.os.Environment;
import android.view.View;

import app.audio.PathAppender;
import app.media.TimedProgressDialog;
import app.media.StorageUtils;
import app.music.StoragePathBuilder;
import com.brarivel.quickvideo.ralvevel.download.New_DownloadActivity;
import download.handlers.FfmpegDownloadTask;
import download.handlers.ResolutionProbeTask;
import files.FileNameUtils;
import app.http.Downloader;

import java.io.File;

public class DownloadClickListener implements View.OnClickListener {
    public final DownloadQualityDialog dialog;

    public DownloadClickListener(DownloadQualityDialog downloadQualityDialog) {
        this.dialog = downloadQualityDialog;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        // These are the same step tables as the convert dialog. A step outside them keeps the
        // field's earlier value, which starts at 0.
        int resolutionStep = this.dialog.qualitySeekBar.getProgress();
        if (resolutionStep == 0) {
            this.dialog.videoHeight = 640;
        } else if (resolutionStep == 1) {
            this.dialog.videoHeight = 720;
        } else if (resolutionStep == 2) {
            this.dialog.videoHeight = 1080;
        }
        // Each bitrate step gives its tick label in millions; for example, step 2 ("5") gives
        // 5000000.
        int bitrateStep = this.dialog.bitrateSeekBar.getProgress();
        if (bitrateStep == 0) {
            this.dialog.videoBitrate = 1000000;
        } else if (bitrateStep == 1) {
            this.dialog.videoBitrate = 2000000;
        } else if (bitrateStep == 2) {
            this.dialog.videoBitrate = 5000000;
        } else if (bitrateStep == 3) {
            this.dialog.videoBitrate = 10000000;
        } else if (bitrateStep == 4) {
            this.dialog.videoBitrate = 15000000;
        } else if (bitrateStep == 5) {
            this.dialog.videoBitrate = 20000000;
        }
        int fpsStep = this.dialog.fpsSeekBar.getProgress();
        if (fpsStep == 0) {
            this.dialog.fps = 24;
        } else if (fpsStep == 1) {
            this.dialog.fps = 25;
        } else if (fpsStep == 2) {
            this.dialog.fps = 30;
        } else if (fpsStep == 3) {
            this.dialog.fps = 50;
        } else if (fpsStep == 4) {
            this.dialog.fps = 60;
        }
        DownloadQualityDialog.DownloadHost host = this.dialog.host;
        int height = this.dialog.videoHeight;
        int bitrate = this.dialog.videoBitrate;
        int fps = this.dialog.fps;
        // The host must be a New_DownloadActivity with a non-null downloadLink, or the cast or the
        // startsWith call throws.
        New_DownloadActivity activity = (New_DownloadActivity) host;
        // rtmp links pass 40000 as the progress time argument and all other links pass 20000.
        TimedProgressDialog.showProgress(activity, activity.downloadLink.startsWith("rtmp") ? 40000 : 20000, "Downloading abc, please wait ...");
        // Below API 29 the output gets a "Downloaded_" prefix under DCIM. From API 29 on,
        // outputVideoPath keeps its current value.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            // StorageUtils.useCameraFolder() picks the DCIM subfolder. FileNameUtils.buildFileName
            // then builds the final path from dateFormat, the prefixed path and ".mp4".
            if (StorageUtils.useCameraFolder()) {
                StringBuilder builder = new StringBuilder();
                StoragePathBuilder.appendPublicDirectory(Environment.DIRECTORY_DCIM, builder);
                String separator = File.separator;
                PathAppender.join(builder, separator, "Camera", separator, "Downloaded_");
                activity.outputVideoPath = FileNameUtils.buildFileName(activity.dateFormat, builder, ".mp4");
            } else {
                StringBuilder builder = new StringBuilder();
                StoragePathBuilder.appendPublicDirectory(Environment.DIRECTORY_DCIM, builder);
                String separator = File.separator;
                PathAppender.join(builder, separator, "Ralvevel - Video editor", separator, "Downloaded_");
                activity.outputVideoPath = FileNameUtils.buildFileName(activity.dateFormat, builder, ".mp4");
            }
        }
        // Plain files are downloaded directly, streams go through the background task
        if (!activity.downloadLink.startsWith("rtmp") && !activity.downloadLink.contains(".m3u8")) {
            String url = activity.downloadLink;
            String separator = File.separator;
            // The target is download.mp4 in a download subfolder of the app-specific external
            // files directory, and height, bitrate and fps all go with it to ResolutionProbeTask.
            new Downloader<>(url).enqueue(new ResolutionProbeTask(activity,
                    PathAppender.join(new StringBuilder().append(activity.getExternalFilesDir(null).getAbsolutePath()),
                            separator, "Ralvevel - Video editor", separator, "download"),
                    "download.mp4", height, bitrate, fps));
        } else {
            // Only fps is passed to the stream task.
            new Thread(new FfmpegDownloadTask(activity, fps)).start();
        }
        this.dialog.dismiss();
    }
}
