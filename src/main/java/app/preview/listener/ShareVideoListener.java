package app.preview.listener;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.view.View;
import android.widget.Toast;

import analytics.Analytics;
import app.media.MediaStoreHelper;
import com.camera.function.main.ui.ShowVideoActivity;
import com.brarivel.quickvideo.ralvevel.R;

import java.io.File;

/**
 * Shares the recorded video at activity.videoPath through the system chooser, or shows an error
 * toast when that path is not an existing regular file.
 */
public class ShareVideoListener implements View.OnClickListener {

    public final ShowVideoActivity activity;

    public ShareVideoListener(ShowVideoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Analytics.logEvent(activity, "shortvideo_click_share");
        Intent intent = new Intent(Intent.ACTION_SEND);
        File f = new File(activity.videoPath);
        if (f.exists() && f.isFile()) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                intent.setType("video/*");
                intent.putExtra(Intent.EXTRA_STREAM, MediaStoreHelper.getVideoUri(activity,f.getAbsolutePath()));
            } else {
                intent.setType("video/*");
                intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(f));
            }
            intent.putExtra(
                    Intent.EXTRA_SUBJECT,
                    activity.getResources().getString(R.string.image_share));
            intent.putExtra(Intent.EXTRA_TEXT, "");
            // setFlags replaces any existing flags with FLAG_ACTIVITY_NEW_TASK; createChooser then
            // wraps this intent in a new one.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(Intent.createChooser(
                    intent,
                    activity.getResources()
                            .getString(R.string.image_share)));
        } else {
            // When the path is missing or not a regular file, an error toast is shown, and any
            // exception it raises is ignored.
            try {
                Toast.makeText(
                        activity, activity
                                .getResources().getString(
                                        R.string.error),
                        Toast.LENGTH_SHORT).show();
            } catch (Exception e) {

            }
        }
    }
}
