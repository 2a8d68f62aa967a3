/*
 * Logs a share tap with its target label, then passes a fixed package name to
 * activity.shareToPackage, or shows a toast when the activity's installed flag is false.
 */
package app.gallery.actions;

import android.view.View;
import android.widget.Toast;

import com.image.singleselector.ShowProductionImageActivity;

import analytics.Analytics;

public class TwitterShareListener implements View.OnClickListener {
    public final ShowProductionImageActivity activity;

    public TwitterShareListener(final ShowProductionImageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        long now = System.currentTimeMillis();
        // activity.lastTimeMillis is the viewer's shared stamp, so a tap on another share button
        // just before blocks this one too.
        if (now - activity.lastTimeMillis <= 1000) {
            return;
        }
        Analytics.logEvent(activity, "gallery_click_share_para", "twitter");
        if (activity.twitterInstalled) {
            activity.shareToPackage("com.twitter.android");
        } else {
            try {
                Toast.makeText(activity, "You have not installed this app", Toast.LENGTH_SHORT).show();
            } catch (Exception e) {
            }
        }
        // Set after the share or toast, so the one-second window starts from when this click
        // finished.
        activity.lastTimeMillis = System.currentTimeMillis();
    }
}
