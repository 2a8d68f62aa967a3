/*
 * Reads the trim dialog's three seek bars into height, bitrateLevel and fps, then readies the host
 * RecordVideoTrimActivity and starts VideoTrimTask on a new thread. Along the way it stops the
 * activity's position handler, pauses playback unless it has ended, shows a progress dialog and
 * builds tempPath below Android 10. It stores a resolution string in outputName and a scaled
 * bitrate in maxDuration. Every activity field is written before the thread starts, and the dialog
 * is dismissed last.
 */
package sticker;

import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;

import app.media.TimedProgressDialog;
import app.media.StorageUtils;
import app.music.StoragePathBuilder;
import app.screenrecord.VideoTrimTask;
import app.audio.PathAppender;
import com.brarivel.quickvideo.ralvevel.New_Screenrecord.RecordVideoTrimActivity;
import com.brarivel.quickvideo.ralvevel.R;
import com.google.android.exoplayer2.ExoPlayer;

import java.io.File;
import java.util.Date;

public class TrimStartClickListener implements View.OnClickListener {

  public final TrimQualityDialog dialog;

  public TrimStartClickListener(TrimQualityDialog dialog) {
    this.dialog = dialog;
  }

  @Override public void onClick(View v) {

    int resolutionStep = dialog.resolutionBar.getProgress();
    // Steps 0 to 2 give 640, 720 or 1080; other steps keep the previous height.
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
    int bitrateStep = dialog.bitrateBar.getProgress();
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
    int fpsStep = dialog.fpsBar.getProgress();
    // Steps 0 to 4 map to 24, 25, 30, 50 and 60.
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
    // host must be a RecordVideoTrimActivity, or the cast throws ClassCastException.
    RecordVideoTrimActivity activity = (RecordVideoTrimActivity) dialog.host;
    Handler handler = activity.positionHandler;
    if (handler != null) {
      // A null token clears all pending callbacks and messages, so position updates stop.
      handler.removeCallbacksAndMessages(null);
    }
    // Playback is paused and the button reset to the play icon only while playback has not ended.
    if (!activity.playbackEnded) {
      ExoPlayer player = activity.player;
      if (player != null) {
        player.setPlayWhenReady(false);
      }
      ImageView playButton = activity.playButton;
      if (playButton != null) {
        playButton.setImageResource(R.drawable.play);
      }
    }
    // Expected progress duration: half the clip, else half the video, else a default.
    long estimate = 50000L;
    long clipDuration = activity.mediaDuration;
    if (clipDuration != 0L) {
      // A mediaDuration of 20000 gives an estimate of 10000.
      estimate = clipDuration / 2L;
    } else {
      long videoDuration = activity.durationMs;
      if (videoDuration != 0L) {
        estimate = videoDuration / 2L;
      }
    }
    if (activity.durationMs == 0L) {
      // This branch runs only when durationMs is 0, so the estimate comes from clipDuration or
      // the 50000 default.
      TimedProgressDialog.showProgress(activity, Math.round(estimate), "Triming abc, please wait ...");
    } else {
      activity.progressDialog.show();
    }
    // Below Android 10 the output file path is built by hand.
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
      // On API 29 and above this block is skipped, and tempPath keeps its current value.
      if (StorageUtils.useCameraFolder()) {
        StringBuilder builder = new StringBuilder();
        StoragePathBuilder.appendPublicDirectory(Environment.DIRECTORY_DCIM, builder);
        String separator = File.separator;
        // Gives DCIM, then Camera, then a name starting with Video_VID_, followed by the formatted
        // date and extension.
        PathAppender.join(builder, separator, "Camera", separator, "Video_VID_");
        activity.tempPath = builder.append(activity.fileNameDateFormat.format(new Date())).append(activity.extension).toString();
      } else {
        StringBuilder builder = new StringBuilder();
        StoragePathBuilder.appendPublicDirectory(Environment.DIRECTORY_DCIM, builder);
        String separator = File.separator;
        PathAppender.join(builder, separator, "Ralvevel - Video editor", separator, "Video_VID_");
        activity.tempPath = builder.append(activity.fileNameDateFormat.format(new Date())).append(activity.extension).toString();
      }
    }
    // Keep the aspect ratio with the shorter side at the chosen height.
    if (activity.videoWidth > activity.videoHeight) {
      // A 1280x720 source at height 1080 gives 1280 / 720 * 1080 = 1920, so "1920x1080"; a
      // portrait source swaps the order.
      activity.outputName = Math.round(activity.videoWidth * 1.0F / activity.videoHeight * height * 1.0F) + "x" + height;
    } else {
      activity.outputName = height + "x" + Math.round(activity.videoHeight * 1.0F / activity.videoWidth * height * 1.0F);
    }
    if (bitrateLevel.equals("Low")) {
      // Multiplying before dividing avoids truncation, so 10000000 becomes 3000000. The probed
      // bitrate is scaled, so a second run scales the same value again.
      activity.maxDuration = activity.sourceBitrate * 3L / 10L;
    } else if (bitrateLevel.equals("Medium")) {
      activity.maxDuration = activity.sourceBitrate * 6L / 10L;
    } else if (bitrateLevel.equals("High")) {
      // High keeps the full probed value, since 10 / 10 leaves it unchanged, and no lower limit is
      // applied afterwards.
      activity.maxDuration = activity.sourceBitrate * 10L / 10L;
    }
    activity.fps = dialog.fps;
    // Thread.start publishes the writes above to the new thread, so they must stay before it.
    new Thread(new VideoTrimTask(activity)).start();
    dialog.dismiss();
  }
}
