/*
 * Builds the intent for ShowVideoActivity with the media path and the recording length in whole
 * seconds. The length is measured from activity.recordStartTime to when run() executes. It then
 * starts the activity with the activity_in transition and logs the click.
 */
package app.preview.listener;

import android.content.Intent;

import com.camera.function.main.ui.CameraPreviewActivity;
import com.camera.function.main.ui.ShowVideoActivity;
import com.brarivel.quickvideo.ralvevel.R;

import analytics.Analytics;

// Opens the saved video in ShowVideoActivity.
public class OpenShowVideoRunnable implements Runnable {

    public final CameraPreviewActivity activity;
    public final String mediaPath;

    public OpenShowVideoRunnable(CameraPreviewActivity activity, String mediaPath) {
        this.activity = activity;
        this.mediaPath = mediaPath;
    }

    @Override
    public void run() {
        // Elapsed time is taken when run executes, so any delay before the runnable runs counts
        // too; for example, 4500 ms rounds to 5.
        long elapsed = System.currentTimeMillis() - activity.recordStartTime;
        Intent intent = new Intent(activity, ShowVideoActivity.class);
        // Float division keeps the fraction for rounding, so 2999 ms is sent as 3 seconds.
        intent.putExtra("video_time", Math.round(elapsed / 1000f));
        intent.putExtra("saved_media_file", mediaPath);
        // With FLAG_ACTIVITY_CLEAR_TOP, if ShowVideoActivity is already in the task, the
        // activities above it are closed and this intent goes to that instance.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.activity_in, 0);
        Analytics.logEvent(activity, "main_click_shortvideo");
    }
}
