/*
 * Handles the back control of the image production screen, either leaving album view for the tab
 * pager or leaving the screen. Clicks are debounced through the activity's lastTime field, which
 * ShowBottomBarClickListener also reads and writes, so a click on one can block the other within
 * the same second. Outside album view, the "notification" preference decides between broadcasting
 * "start_main_activity" and having this activity finish itself.
 */
package app.gallery.actions;

import android.preference.PreferenceManager;
import android.view.View;

import com.image.singleselector.ImageProductionActivity;
import com.brarivel.quickvideo.ralvevel.R;

import analytics.Analytics;
import app.music.BroadcastHelper;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

public class AlbumsBackClickListener implements View.OnClickListener {
    public final ImageProductionActivity activity;

    public AlbumsBackClickListener(ImageProductionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {

        long now = System.currentTimeMillis();
        // More than one full second must pass since the last handled click. For example, with
        // lastTime 5000, a click at 5800 gives 800 and is ignored, while one at 6200 gives 1200
        // and runs.
        if (now - activity.lastTime > 1000L) {
            if (activity.inAlbumView) {
                activity.tabStrip.setVisibility(View.VISIBLE);
                // Alpha 0 keeps the strip unseen until ImagePageChangeListener sets it opaque
                // after a page other than 0 is selected.
                activity.tabStrip.setAlpha(0.0F);
                activity.viewPager.setCurrentItem(1);
                activity.inAlbumView = false;
                activity.viewPager.setIsCanScroll(true);
                activity.folderNameText.setText(activity.getResources().getString(R.string.new_albums));
                // ImagePageChangeListener reads this flag the next time page 0 is selected,
                // reloads folder images once, and then clears it.
                activity.returnedFromAlbum = true;
            } else {
                if (PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("notification", false)) {
                    BroadcastHelper.sendBroadcastAction("start_main_activity", LocalBroadcastManager.getInstance(activity));
                } else {
                    // Only this branch finishes the activity here, plays the exit animation and
                    // may log the new-user event.
                    BroadcastHelper.sendBroadcastAction("finish_production_activity", LocalBroadcastManager.getInstance(activity));
                    activity.finish();
                    activity.overridePendingTransition(0, R.anim.activity_out);
                    if (PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("new_user_statistics", true)) {
                        Analytics.logEvent(activity, "newuser_operation_para", "albums-to-camera");
                    }
                }
            }
            // The stamp moves only after a handled click, so ignored clicks do not extend the
            // blocked window.
            activity.lastTime = System.currentTimeMillis();
        }
    }
}
