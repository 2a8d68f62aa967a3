/*
 * Click handler that trims the chosen range of the crop activity's audio with FFmpeg on a
 * background thread and then closes the activity with the outcome. It rejects short ranges, pauses
 * playback, shows a progress dialog, waits for the activity's copy thread, builds the command from
 * trimStart and trimEnd, and runs it. The UI thread then dismisses the dialog, shows a toast and,
 * 500 ms later, finishes with RESULT_OK or RESULT_CANCELED plus the output path. trimSucceeded
 * carries the result from the worker thread to the UI callbacks.
 */
package app.audio.crop;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.arthenica.mobileffmpeg.Config;
import com.ralrorex.synorio.crop.MusicCropActivity;
import com.brarivel.quickvideo.ralvevel.R;

import java.util.TimeZone;

import app.media.TimedProgressDialog;
import app.music.FfmpegCommand;
import app.audio.PathAppender;
import progress.ProgressListener;
import progress.ProgressStats;

public class TrimClickListener implements View.OnClickListener {

    public final MusicCropActivity activity;

    public TrimClickListener(MusicCropActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // A gap under 500 between endSec and startSec (for example 1200 - 900 = 300) only shows
        // the toast, and nothing else happens.
        if (this.activity.trimData.endSec - this.activity.trimData.startSec < 500L) {
            Toast.makeText(this.activity, "Leave at least 0.5s on both sides", Toast.LENGTH_SHORT).show();
        } else {
            this.activity.isPolling = false;
            this.activity.trimData.playerHolder.pause();

            // Reset before each attempt so a value left from an earlier run cannot mark this one
            // as successful. Only an FFmpeg success code sets it back to true.
            this.activity.trimSucceeded = false;

            // When durationSec is 0 no percentage can be computed. A timed dialog is shown instead
            // of the activity's own dialog, and the statistics callback below is never installed,
            // which also keeps the division from running with a zero divisor.
            if (this.activity.trimData.durationSec == 0) {
                TimedProgressDialog.showProgress(this.activity, Math.round(1500.0F), "Triming music, please wait ...");
            } else {
                this.activity.progressDialog.show();
            }

            new Thread(new Runnable() {

                @Override
                public void run() {
                    // Report trimming progress to the handler while FFmpeg runs
                    if (activity.trimData.durationSec != 0) {
                        Config.enableStatisticsCallback(new ProgressListener() {
                            @Override
                            public void onProgress(ProgressStats stats) {

                                Message msg = activity.progressHandler.obtainMessage();
                                msg.what = 0;
                                // Percent done uses integer math: stats.time times 100 divided by
                                // durationSec. For example, time 3000 with durationSec 12000 gives
                                // 25.
                                msg.arg1 = (stats.time * 100) / (int) activity.trimData.durationSec;
                                activity.progressHandler.sendMessage(msg);
                            }
                        });
                    }
                    // The copy onCreate started must be complete before FFmpeg reads or writes its files.
                    try {
                        // An interrupt during this wait is ignored, and the command is still built
                        // and run.
                        activity.copyThread.join();
                    } catch (InterruptedException e) {
                    }
                    // Shift by the zone offset so the formatter prints plain durations
                    long timeStart = activity.trimStart - TimeZone.getDefault().getRawOffset();
                    // The span is trimEnd minus trimStart plus 100, shifted by the same offset.
                    // For example, trimStart 2000 and trimEnd 7000 with a zero offset give 5100
                    // before formatting.
                    long timeEnd = activity.trimEnd - activity.trimStart + 100 - TimeZone.getDefault().getRawOffset();

                    String start = activity.timeFormat.format(timeStart);
                    String duration = activity.timeFormat.format(timeEnd);

                    // On Android 10 (Q) and later FFmpeg reads the staged input copy, and older
                    // versions read sourcePath directly. The two branches differ only in that
                    // input path, and both write to outputPath.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        StringBuilder cmd = new StringBuilder(" -y -i ");
                        PathAppender.join(cmd, activity.stagedInputPath, " -ss ", start, " -t ");

                        // The text passed in is " -y -i <input> -ss <start> -t <duration> ", and
                        // the output path is appended after it. With -y, FFmpeg overwrites an
                        // existing output file without asking.
                        int rc = FfmpegCommand.appendAndExecute(cmd.append(duration).append(" "), activity.outputPath);

                        // Only RETURN_CODE_SUCCESS sets trimSucceeded. A cancel or any other code
                        // leaves it false and is only logged.
                        if (rc == Config.RETURN_CODE_SUCCESS) {
                            activity.trimSucceeded = true;
                            Log.i("ghost", "Command execution completed successfully.");
                        } else if (rc == Config.RETURN_CODE_CANCEL) {
                            Log.i("ghost", "Command execution cancelled by user.");
                        } else {
                            Log.i("ghost", String.format("Command execution failed with rc=%d and the output below.", rc));
                        }
                    } else {
                        StringBuilder cmd = new StringBuilder(" -y -i ");
                        PathAppender.join(cmd, activity.sourcePath, " -ss ", start, " -t ");

                        int rc = FfmpegCommand.appendAndExecute(cmd.append(duration).append(" "), activity.outputPath);


                        if (rc == Config.RETURN_CODE_SUCCESS) {
                            activity.trimSucceeded = true;
                            Log.i("ghost", "Command execution completed successfully.");
                        } else if (rc == Config.RETURN_CODE_CANCEL) {
                            Log.i("ghost", "Command execution cancelled by user.");
                        } else {
                            Log.i("ghost", String.format("Command execution failed with rc=%d and the output below.", rc));
                        }
                    }

                    // Statistics are cleared only when the callback was enabled, under the same
                    // durationSec check as above.
                    if (activity.trimData.durationSec != 0) {
                        Config.resetStatistics();
                    }

                    // Dialogs, toasts and finishing the activity must run on the UI thread, so the
                    // remaining work is posted there.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Dismisses whichever dialog onClick chose: the timed dialog when
                            // durationSec is 0, otherwise the activity's dialog along with any
                            // queued progress messages.
                            if (activity.trimData.durationSec == 0) {
                                TimedProgressDialog.dismissProgress();
                            } else {
                                // Any exception from dismiss is ignored, so the toast and the
                                // finish still happen.
                                try {
                                    activity.progressDialog.dismiss();
                                } catch (Exception e) {
                                }
                                // A null token removes every pending callback and message on the
                                // handler, so no queued progress update reaches the dismissed
                                // dialog.
                                activity.progressHandler.removeCallbacksAndMessages(null);
                            }

                            if (activity.trimSucceeded) {
                                Toast.makeText(activity, "Trimed music successfully", Toast.LENGTH_LONG).show();
                            } else {
                                Toast.makeText(activity, "Trimed music unsuccessfully", Toast.LENGTH_LONG).show();
                            }

                            // Finishing is posted 500 ms later on the window's decor view, after
                            // the toast has been shown.
                            activity.getWindow().getDecorView().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    Intent intent = new Intent();
                                    intent.putExtra("music_crop_output_path", activity.outputPath);

                                    // The output path extra is sent in both cases, and only the
                                    // result code changes with trimSucceeded.
                                    activity.setResult(activity.trimSucceeded ? Activity.RESULT_OK : Activity.RESULT_CANCELED, intent);
                                    activity.finish();
                                    activity.overridePendingTransition(0, R.anim.activity_out);
                                }
                            }, 500);
                        }
                    });

                }
            }).start();

        }
    }
}
