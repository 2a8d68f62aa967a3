/*
 * Turns the compress dialog's three seek bar steps into a target height, bitrate level and frame
 * rate, then prepares the host VideoCompressActivity and starts compression on a new thread. Along
 * the way it stops the activity's position updates, pauses playback, shows a progress dialog and
 * builds the output path below Android 10. It also derives the output resolution and bitrate from
 * the source size and probed bitrate. Results pass through fields on the dialog and the activity,
 * all set before CompressTask starts, and the dialog is dismissed last.
 */
package sticker;

import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;

import app.compress.ui.CompressTask;
import app.media.TimedProgressDialog;
import app.media.StorageUtils;
import app.music.StoragePathBuilder;
import app.audio.PathAppender;
import com.brarivel.quickvideo.ralvevel.R;
import com.brarivel.quickvideo.ralvevel.compress.VideoCompressActivity;
import com.google.android.exoplayer2.ExoPlayer;

import java.io.File;
import java.util.Date;

public class CompressStartClickListener implements View.OnClickListener {

  public final CompressQualityDialog dialog;

  public CompressStartClickListener(CompressQualityDialog dialog) {
    this.dialog = dialog;
  }

  @Override public void onClick(View v) {

    // Steps 0 to 2 give 640, 720 or 1080; any other step leaves dialog.height as it was.
    int resolutionStep = dialog.qualitySeekBar.getProgress();
    switch (resolutionStep) {
      case 0:
        dialog.height = 640;

        break;
      case 1:
        dialog.height = 720;

        break;
      case 2:
        dialog.height = 1080;

        break;
    }
    // Steps 0 to 2 pick Low, Medium or High, the labels compared further down.
    int bitrateStep = dialog.bitrateSeekBar.getProgress();
    switch (bitrateStep) {
      case 0:
        dialog.bitrateLevel = "Low";

        break;
      case 1:
        dialog.bitrateLevel = "Medium";

        break;
      case 2:
        dialog.bitrateLevel = "High";

        break;
    }
    // Steps 0 to 4 map to 24, 25, 30, 50 and 60 fps.
    int fpsStep = dialog.fpsSeekBar.getProgress();
    switch (fpsStep) {
      case 0:
        dialog.fps = 24;

        break;
      case 1:
        dialog.fps = 25;

        break;
      case 2:
        dialog.fps = 30;

        break;
      case 3:
        dialog.fps = 50;

        break;
      case 4:
        dialog.fps = 60;

        break;
    }
    int height = dialog.height;
    String bitrateLevel = dialog.bitrateLevel;
    // The dialog's listener has to be a VideoCompressActivity, or this cast throws
    // ClassCastException.
    VideoCompressActivity activity = (VideoCompressActivity) dialog.listener;
    Handler handler = activity.positionHandler;
    if (handler != null) {
      // Passing null removes every pending callback and message, so the handler's position updates
      // stop while compressing.
      handler.removeCallbacksAndMessages(null);
    }
    // When shouldPlay is set, playback is paused and the button shows the play icon.
    if (activity.shouldPlay) {
      ExoPlayer player = activity.mPlayer;
      if (player != null) {
        player.setPlayWhenReady(false);
      }
      ImageView playButton = activity.mPlayBtn;
      if (playButton != null) {
        playButton.setImageResource(R.drawable.play);
      }
    }
    // Expected progress duration: half the clip, else half the video, else a default.
    long estimate = 50000L;
    long clipDuration = activity.trimEndTime - activity.trimStartTime;
    if (clipDuration != 0L) {
      // For a trim from 10000 to 30000 the clip lasts 20000, so the estimate is 10000.
      estimate = clipDuration / 2L;
    } else {
      long videoDuration = activity.videoDur;
      if (videoDuration != 0L) {
        estimate = videoDuration / 2L;
      }
    }
    if (activity.videoDur == 0L) {
      // Reached only when videoDur is 0, so the estimate is half the clip or the 50000
      // default.
      TimedProgressDialog.showProgress(activity, Math.round(estimate), "Compressing abc, please wait ...");
    } else {
      activity.progressDialog.show();
    }
    // Below Android 10 the output file path is built by hand.
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
      if (StorageUtils.useCameraFolder()) {
        StringBuilder builder = new StringBuilder();
        StoragePathBuilder.appendPublicDirectory(Environment.DIRECTORY_DCIM, builder);
        String separator = File.separator;
        // The path becomes the public DCIM folder, then Camera, then a file name starting with
        // Compressed_, followed by the formatted date and outputExt.
        PathAppender.join(builder, separator, "Camera", separator, "Compressed_");
        activity.outputPath = builder.append(activity.fileNameFormat.format(new Date())).append(activity.outputExt).toString();
      } else {
        StringBuilder builder = new StringBuilder();
        StoragePathBuilder.appendPublicDirectory(Environment.DIRECTORY_DCIM, builder);
        String separator = File.separator;
        PathAppender.join(builder, separator, "Ralvevel - Video editor", separator, "Compressed_");
        activity.outputPath = builder.append(activity.fileNameFormat.format(new Date())).append(activity.outputExt).toString();
      }
    }
    // Keep the aspect ratio with the shorter side at the chosen height.
    if (activity.videoWidth > activity.videoHeight) {
      // A 1920x1080 source at height 720 gives 1920 / 1080 * 720 = 1280, so "1280x720"; a portrait
      // 1080x1920 source gives "720x1280".
      activity.outputResolution = Math.round(activity.videoWidth * 1.0F / activity.videoHeight * height * 1.0F) + "x" + height;
    } else {
      activity.outputResolution = height + "x" + Math.round(activity.videoHeight * 1.0F / activity.videoWidth * height * 1.0F);
    }
    if (bitrateLevel.equals("Low")) {
      // The probed bitrate is scaled, so each run starts from the same value.
      activity.bitrate = activity.sourceBitrate * 3L / 10L;
    } else if (bitrateLevel.equals("Medium")) {
      activity.bitrate = activity.sourceBitrate * 6L / 10L;
    } else if (bitrateLevel.equals("High")) {
      activity.bitrate = activity.sourceBitrate * 9L / 10L;
    }
    // Lower limit: a 500000 source at Low gives 150000, which is raised to 200000.
    if (activity.bitrate < 200000L) {
      activity.bitrate = 200000L;
    }
    activity.fps = dialog.fps;
    // Thread.start makes every write above visible to the new thread, so these field assignments
    // must come before it.
    new Thread(new CompressTask(activity)).start();
    dialog.dismiss();
  }
}
