/*
 * Responds to one share button in the viewer by logging the tap with its target label and handing
 * a fixed package name to activity.shareToPackage, or toasting when the installed flag is false.
 */
package app.gallery.actions;

import android.view.View;
import android.widget.Toast;

import com.image.singleselector.ShowProductionImageActivity;

import analytics.Analytics;

public class LineShareListener implements View.OnClickListener {

    public final ShowProductionImageActivity activity;

    public LineShareListener(final ShowProductionImageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        long now = System.currentTimeMillis();
        // A tap one second or less after any other handled tap on this activity returns before
        // logging anything.
        if (now - activity.lastTimeMillis <= 1000) {
            return;
        }
        Analytics.logEvent(activity, "gallery_click_share_para", "line");
        if (activity.lineInstalled) {
            activity.shareToPackage("jp.naver.line.android");
        } else {
            // A toast failure is caught here so the timestamp below is still written.
            try {
                Toast.makeText(activity, "You have not installed this app", Toast.LENGTH_SHORT).show();
            } catch (Exception e) {
            }
        }
        activity.lastTimeMillis = System.currentTimeMillis();
    }
}
