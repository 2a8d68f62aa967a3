/*
 * Turns the three seek bar steps of ConvertQualityDialog into a target height, bitrate and frame
 * rate, then starts a conversion on the host activity. The handler stores the three values on the
 * dialog, pauses a playing preview, and shows a progress dialog. It sets the output path below API
 * 29 and derives the output size string from the source aspect ratio. It then runs
 * ConvertTaskRunnable on a new thread and dismisses the dialog.
 */
package sticker;

import android.os.Build;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;

import app.convertlist.ConvertTaskRunnable;
import app.media.TimedProgressDialog;
import app.media.StorageUtils;
import app.music.StoragePathBuilder;
import com.brarivel.quickvideo.ralvevel.R;
import com.brarivel.quickvideo.ralvevel.convert.New_TransVideoActivity;
import com.google.android.exoplayer2.ExoPlayer;
import app.audio.PathAppender;

import java.io.File;

public class ConvertClickListener implements View.OnClickListener {
    public final ConvertQualityDialog dialog;

    public ConvertClickListener(ConvertQualityDialog convertQualityDialog) {
        this.dialog = convertQualityDialog;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        // Each known step maps to a fixed value. A step outside the list leaves the field's
        // earlier value, which is 0 if it was never set. Heights 640, 720 and 1080 match the tick
        // labels.
        int resolutionStep = this.dialog.qualitySeekBar.getProgress();
        if (resolutionStep == 0) {
            this.dialog.videoHeight = 640;
        } else if (resolutionStep == 1) {
            this.dialog.videoHeight = 720;
        } else if (resolutionStep == 2) {
            this.dialog.videoHeight = 1080;
        }
        // Bitrate ticks read 1, 2, 5, 10, 15 and 20, and each step maps to that many millions; for
        // example, step 3 gives 10000000.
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
        ConvertQualityDialog.ConvertHost host = this.dialog.host;
        int height = this.dialog.videoHeight;
        int bitrate = this.dialog.videoBitrate;
        int fps = this.dialog.fps;
        // The cast requires the host to be a New_TransVideoActivity; any other host throws
        // ClassCastException here.
        New_TransVideoActivity activity = (New_TransVideoActivity) host;
        // Only a preview that is playing is paused and given the play icon. A null player or null
        // button is skipped.
        if (activity.isPlaying) {
            ExoPlayer player = activity.player;
            if (player != null) {
                player.setPlayWhenReady(false);
            }
            ImageView playButton = activity.playButton;
            if (playButton != null) {
                playButton.setImageResource(R.drawable.play);
            }
        }
        // Estimated conversion time: half of the duration, 50 s when none is known
        long estimate = 50000L;
        long trimDuration = activity.trimDuration;
        if (trimDuration != 0L) {
            estimate = trimDuration / 2L;
        } else {
            long videoDuration = activity.probedDuration;
            if (videoDuration != 0L) {
                estimate = videoDuration / 2L;
            }
        }
        // With no probed duration, the estimate can only come from trimDuration or the 50000
        // default, and it goes to TimedProgressDialog. Otherwise the activity's own progressDialog
        // is shown. For example, a trimDuration of 30000 gives 15000.
        if (activity.probedDuration == 0L) {
            TimedProgressDialog.showProgress(activity, Math.round(estimate), "Converting abc, please wait ...");
        } else {
            activity.progressDialog.show();
        }
        // From API 29 on, outputPath keeps whatever the activity already holds. Below API 29 it is
        // built under the public DCIM directory as folder/fileBaseName.mp4, with the folder chosen
        // by StorageUtils.useCameraFolder().
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            if (StorageUtils.useCameraFolder()) {
                StringBuilder builder = new StringBuilder();
                StoragePathBuilder.appendPublicDirectory(Environment.DIRECTORY_DCIM, builder);
                String separator = File.separator;
                PathAppender.join(builder, separator, "Camera", separator);
                activity.outputPath = PathAppender.join(builder, activity.fileBaseName, ".mp4");
            } else {
                StringBuilder builder = new StringBuilder();
                StoragePathBuilder.appendPublicDirectory(Environment.DIRECTORY_DCIM, builder);
                String separator = File.separator;
                PathAppender.join(builder, separator, "Ralvevel - Video editor", separator);
                activity.outputPath = PathAppender.join(builder, activity.fileBaseName, ".mp4");
            }
        }
        // The chosen height sets the shorter side, and the other side keeps the source aspect
        // ratio, rounded. A 1920x1080 source at 720 gives "1280x720"; a 1080x1920 source gives
        // "720x1280".
        if (activity.videoWidth > activity.videoHeight) {
            activity.outputSize = Math.round(activity.videoWidth * 1.0f / activity.videoHeight * height * 1.0f) + "x" + height;
        } else {
            activity.outputSize = height + "x" + Math.round(activity.videoHeight * 1.0f / activity.videoWidth * height * 1.0f);
        }
        // Only bitrate and fps are passed to the task; the chosen height is recorded only in
        // activity.outputSize.
        new Thread(new ConvertTaskRunnable(activity, bitrate, fps)).start();
        this.dialog.dismiss();
    }
}
