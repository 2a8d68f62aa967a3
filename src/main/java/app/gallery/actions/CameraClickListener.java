/*
 * Camera control on the viewer that broadcasts "finish_activity" to local receivers and finishes
 * this screen. It is debounced for one second through the lastTimeMillis field shared with
 * AlbumsClickListener. Whenever the click passes the debounce, it logs the new-user event if that
 * preference allows.
 */
package app.gallery.actions;

import android.preference.PreferenceManager;
import android.view.View;

import com.image.singleselector.ShowProductionImageActivity;
import com.brarivel.quickvideo.ralvevel.R;

import analytics.Analytics;
import app.music.BroadcastHelper;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

public class CameraClickListener implements View.OnClickListener {
    public final ShowProductionImageActivity activity;

    public CameraClickListener(ShowProductionImageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        long now = System.currentTimeMillis();
        if (now - activity.lastTimeMillis > 1000L) {
            if (PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("new_user_statistics", true)) {
                Analytics.logEvent(activity, "newuser_operation_para", "picture-camera");
            }
            // The branches differ only in the extra "start_main_activity" broadcast sent when
            // "notification" is true; both finish with the same exit transition.
            if (PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("notification", false)) {
                BroadcastHelper.sendBroadcastAction("finish_activity", LocalBroadcastManager.getInstance(activity));
                BroadcastHelper.sendBroadcastAction("start_main_activity", LocalBroadcastManager.getInstance(activity));
                activity.finish();
                activity.overridePendingTransition(0, R.anim.activity_out);
            } else {
                BroadcastHelper.sendBroadcastAction("finish_activity", LocalBroadcastManager.getInstance(activity));
                activity.finish();
                activity.overridePendingTransition(0, R.anim.activity_out);
            }
            // The stamp is set only after a handled click, so taps inside the window do not push
            // it later.
            activity.lastTimeMillis = System.currentTimeMillis();
        }
    }
}
