/*
 * Reacts to one share button of the viewer by logging the tap with a target label and passing a
 * fixed package name to activity.shareToPackage, or toasting when the installed flag is false.
 */
package app.gallery.actions;

import android.view.View;
import android.widget.Toast;

import com.image.singleselector.ShowProductionImageActivity;

import analytics.Analytics;

public class TumblrShareListener implements View.OnClickListener {

    public final ShowProductionImageActivity activity;

    public TumblrShareListener(final ShowProductionImageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        long now = System.currentTimeMillis();
        // With a stamp of 20000, taps up to 21000 are dropped and the first at 21001 or later
        // runs.
        if (now - activity.lastTimeMillis <= 1000) {
            return;
        }
        Analytics.logEvent(activity, "gallery_click_share_para", "tumblr");
        if (activity.tumblrInstalled) {
            activity.shareToPackage("com.tumblr");
        } else {
            try {
                Toast.makeText(activity, "You have not installed this app", Toast.LENGTH_SHORT).show();
            } catch (Exception e) {
            }

        }
        // Reached on both the share and the toast path, so either one resets the window.
        activity.lastTimeMillis = System.currentTimeMillis();

    }

}
