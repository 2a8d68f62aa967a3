/*
 * Handles one share target in the viewer: logs the tap with its label, then passes a fixed package
 * name to activity.shareToPackage, or shows a toast when the activity's installed flag is false.
 */
package app.gallery.actions;

import android.view.View;
import android.widget.Toast;

import com.image.singleselector.ShowProductionImageActivity;

import analytics.Analytics;

public class SnapchatShareListener implements View.OnClickListener {

    public final ShowProductionImageActivity activity;

    public SnapchatShareListener(final ShowProductionImageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        long now = System.currentTimeMillis();
        // Taps no more than 1000 ms after the shared activity.lastTimeMillis stamp, from this or
        // any other viewer listener, are dropped.
        if (now - activity.lastTimeMillis <= 1000) {
            return;
        }
        Analytics.logEvent(activity, "gallery_click_share_para", "snapchat");
        if (activity.snapchatInstalled) {
            activity.shareToPackage("com.snapchat.android");
        } else {
            try {
                Toast.makeText(activity, "You have not installed this app", Toast.LENGTH_SHORT).show();
            } catch (Exception e) {
            }
        }
        // Written on both outcomes, so a toast also starts a new one-second window.
        activity.lastTimeMillis = System.currentTimeMillis();
    }
}
