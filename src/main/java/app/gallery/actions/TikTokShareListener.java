/*
 * Logs a share tap with a target label, then hands a fixed package name to
 * activity.shareToPackage, or shows a short toast when the installed flag on the activity is
 * false.
 */
package app.gallery.actions;

import android.view.View;
import android.widget.Toast;

import com.image.singleselector.ShowProductionImageActivity;

import analytics.Analytics;

public class TikTokShareListener implements View.OnClickListener {

    public final ShowProductionImageActivity activity;

    public TikTokShareListener(final ShowProductionImageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        long now = System.currentTimeMillis();
        // A tap landing within 1000 ms, inclusive, of the last handled tap on this activity does
        // nothing at all.
        if (now - activity.lastTimeMillis <= 1000) {
            return;
        }
        Analytics.logEvent(activity, "gallery_click_share_para", "tiktok");
        if (activity.tiktokInstalled) {
            activity.shareToPackage("com.zhiliaoapp.musically");
        } else {
            try {
                Toast.makeText(activity, "You have not installed this app", Toast.LENGTH_SHORT).show();
            } catch (Exception e) {
            }
        }
        // Stamped after the work finishes, so time spent inside shareToPackage lengthens the quiet
        // window.
        activity.lastTimeMillis = System.currentTimeMillis();
    }
}
