/*
 * Logs a share click with its target name, then calls the activity's shareToApp with the target
 * app's package name. When twitterInstalled is false it shows a short toast instead.
 */
package app.preview.listener;

import android.view.View;
import android.widget.Toast;

import com.camera.function.main.ui.ShowVideoActivity;

import analytics.Analytics;

public class TwitterShareClickListener implements View.OnClickListener {

    public final ShowVideoActivity activity;

    public TwitterShareClickListener(ShowVideoActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onClick(View v) {
        // The event is logged before the install check, so clicks are counted even when no share
        // happens.
        Analytics.logEvent(activity, "savepage_click_share_para", "twitter");
        if (activity.twitterInstalled) {
            activity.shareToApp("com.twitter.android");
        } else {
            // Any exception from building or showing the toast is ignored.
            try {
                Toast.makeText(activity, "You have not installed this app", Toast.LENGTH_SHORT).show();
            } catch (Exception ignored) {
            }
        }
    }
}
