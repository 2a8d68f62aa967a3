/*
 * Logs a share event tagged line, then calls the activity's shareToApp with the LINE package when
 * isLineInstalled is set, and otherwise shows a not-installed toast.
 */
package app.preview.listener;

import android.view.View;
import android.widget.Toast;

import analytics.Analytics;
import com.camera.function.main.ui.ShowVideoActivity;

public class LineShareListener implements View.OnClickListener {

    public final ShowVideoActivity activity;

    public LineShareListener(ShowVideoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Analytics.logEvent( activity,
                "savepage_click_share_para",
                "line");
        if (activity.isLineInstalled) {
            activity.shareToApp("jp.naver.line.android");
        } else {
            // Any exception raised while showing the toast is caught and ignored.
            try {
                Toast.makeText(activity, "You have not installed this app", Toast.LENGTH_SHORT).show();
            } catch (Exception e) {
            }
        }
    }
}
