/*
 * Logs a share tap with a target label, then passes a fixed package name to
 * activity.shareToPackage, or shows a toast when the activity's installed flag is false.
 */
package app.gallery.actions;

import android.view.View;
import android.widget.Toast;

import com.image.singleselector.ShowProductionImageActivity;

import analytics.Analytics;

public class InstagramShareListener implements View.OnClickListener {

    public final ShowProductionImageActivity activity;

    public InstagramShareListener(final ShowProductionImageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        long now = System.currentTimeMillis();
        // The comparison is inclusive, so a tap exactly 1000 ms after the last stamp is still
        // ignored.
        if (now - activity.lastTimeMillis <= 1000) {
            return;
        }
        Analytics.logEvent(activity, "gallery_click_share_para", "instagram");
        if (activity.instagramInstalled) {
            activity.shareToPackage("com.instagram.android");
        } else {
            try {
                Toast.makeText(activity, "You have not installed this app", Toast.LENGTH_SHORT).show();
            } catch (Exception e) {
            }
        }
        // Stamped after the share call returns, so the quiet window is measured from the end of
        // the work, not from the tap.
        activity.lastTimeMillis = System.currentTimeMillis();
    }
}
