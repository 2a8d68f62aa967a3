/*
 * Handles taps on the back arrow. With an album open it returns to the albums page and re-enables
 * paging. Otherwise, if the "notification" preference is set, it broadcasts "start_main_activity"
 * and leaves the activity open. If not, it broadcasts "finish_production_activity", finishes the
 * activity and clears "from_homepage_edit".
 */
package ralvevel.gallery.production;

import android.preference.PreferenceManager;
import android.view.View;

import app.music.BroadcastHelper;

import com.brarivel.quickvideo.ralvevel.New_Gallery.New_New_ImageProductionActivity;
import com.brarivel.quickvideo.ralvevel.R;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

/**
 * BackButtonClickListener - Handles back arrow tap
 */
public class BackButtonClickListener implements View.OnClickListener {
    public final New_New_ImageProductionActivity activity;

    public BackButtonClickListener(New_New_ImageProductionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // Taps within 500 ms of the last handled tap are dropped; e.g. a last tap at 1000 ms and
        // this one at 1400 ms gives 400, so nothing happens.
        if (System.currentTimeMillis() - activity.timestamp <= 500) {
            return;
        }

        if (activity.showingAlbums) {
            activity.tabStrip.setVisibility(View.VISIBLE);
            // Alpha 0 keeps the strip invisible until the page change listener raises it to 1, 150
            // ms after a non-zero page is selected.
            activity.tabStrip.setAlpha(0);
            activity.viewPager.setCurrentItem(1);
            activity.showingAlbums = false;
            activity.viewPager.setIsCanScroll(true);
            activity.folderNameText.setText(
                    activity.getResources().getString(R.string.new_albums));
            activity.returnedToAlbums = true;
        } else {
            boolean isFromNotification = PreferenceManager
                    .getDefaultSharedPreferences(activity)
                    .getBoolean("notification", false);
            if (isFromNotification) {
                BroadcastHelper.sendBroadcastAction(
                        "start_main_activity",
                        LocalBroadcastManager.getInstance(activity));
            } else {
                BroadcastHelper.sendBroadcastAction(
                        "finish_production_activity",
                        LocalBroadcastManager.getInstance(activity));
                activity.finish();
                activity.overridePendingTransition(0, R.anim.activity_out);
                PreferenceManager.getDefaultSharedPreferences(activity)
                        .edit().putBoolean("from_homepage_edit", false).apply();
            }
        }
        activity.timestamp = System.currentTimeMillis();
    }
}
