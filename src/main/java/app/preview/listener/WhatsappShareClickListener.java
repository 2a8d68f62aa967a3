/*
 * Logs a share click tagged with its target, then calls the activity's shareToApp with the target
 * app's package name. When whatsappInstalled is false it shows a short toast instead.
 */
package app.preview.listener;

import android.view.View;
import android.widget.Toast;

import com.camera.function.main.ui.ShowVideoActivity;

import analytics.Analytics;

public class WhatsappShareClickListener implements View.OnClickListener {

    public final ShowVideoActivity activity;

    public WhatsappShareClickListener(ShowVideoActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onClick(View v) {
        // Logging comes before the install check, so the click is counted whether or not sharing
        // can proceed.
        Analytics.logEvent(activity, "savepage_click_share_para", "whatsapp");
        if (activity.whatsappInstalled) {
            activity.shareToApp("com.whatsapp");
        } else {
            // A failure while showing the toast is swallowed, so the click handler never throws
            // from here.
            try {
                Toast.makeText(activity, "You have not installed this app", Toast.LENGTH_SHORT).show();
            } catch (Exception ignored) {
            }
        }
    }
}
