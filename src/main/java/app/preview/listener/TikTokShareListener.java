/*
 * Logs a share event tagged tiktok, then calls the activity's shareToApp with the TikTok package
 * when isTikTokInstalled is set, and otherwise shows a not-installed toast.
 */
package app.preview.listener;

import android.view.View;
import android.widget.Toast;

import analytics.Analytics;
import com.camera.function.main.ui.ShowVideoActivity;

public class TikTokShareListener implements View.OnClickListener {

    public final ShowVideoActivity activity;

    public TikTokShareListener(ShowVideoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Analytics.logEvent(activity,
                "savepage_click_share_para",
                "tiktok");
        if (activity.isTikTokInstalled) {
            activity.shareToApp("com.zhiliaoapp.musically");
        } else {
            // Any exception raised while showing the toast is caught and ignored.
            try {
                Toast.makeText(activity, "You have not installed this app", Toast.LENGTH_SHORT).show();
            } catch (Exception e) {
            }
        }
    }
}
