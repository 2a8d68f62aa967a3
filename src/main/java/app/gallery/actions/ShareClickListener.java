/*
 * Shares the current item to one hard-coded app package through the activity, or shows a toast
 * when the activity reports that app as not installed. Clicks within a second of the activity's
 * last stamp are ignored.
 */
package app.gallery.actions;

import android.view.View;
import android.widget.Toast;

import com.image.singleselector.ShowProductionImageActivity;

import analytics.Analytics;

public class ShareClickListener implements View.OnClickListener {
    public final ShowProductionImageActivity activity;

    public ShareClickListener(ShowProductionImageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (System.currentTimeMillis() - activity.lastTimeMillis > 1000) {
            // The event is logged before the install check, so it counts attempts even when
            // nothing is shared.
            Analytics.logEvent(activity, "gallery_click_share_para", "youtube");
            if (activity.youtubeInstalled) {
                activity.shareToPackage("com.google.android.youtube");
            } else {
                try {
                    Toast.makeText(activity, "You have not installed this app", Toast.LENGTH_SHORT).show();
                } catch (Exception ignored) {
                }
            }
            activity.lastTimeMillis = System.currentTimeMillis();
        }
    }
}
