/*
 * Handles one share target in the viewer: logs the tap with its label, then hands a fixed package
 * name to activity.shareToPackage, or toasts when the activity's installed flag is false.
 */
package app.gallery.actions;

import android.view.View;
import android.widget.Toast;

import com.image.singleselector.ShowProductionImageActivity;

import analytics.Analytics;

public class WhatsappShareListener implements View.OnClickListener {

    public final ShowProductionImageActivity activity;

    public WhatsappShareListener(final ShowProductionImageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        long now = System.currentTimeMillis();
        // An ignored tap logs no event and leaves the stamp unchanged, so rapid tapping cannot
        // extend the window.
        if (now - activity.lastTimeMillis <= 1000) {
            return;
        }
        Analytics.logEvent(activity, "gallery_click_share_para", "whatsapp");
        if (activity.whatsappInstalled) {
            activity.shareToPackage("com.whatsapp");
        } else {
            try {
                Toast.makeText(activity, "You have not installed this app", Toast.LENGTH_SHORT).show();
            } catch (Exception e) {
            }
        }
        // Written on both branches, including after a toast failure that was caught.
        activity.lastTimeMillis = System.currentTimeMillis();
    }
}
