/*
 * Click handler for a share dialog: sends a plain-text share intent through the system chooser,
 * then records the share_to_get_sticker preference and logs an analytics event.
 */
package app.preview.listener;

import android.app.Dialog;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;

import com.camera.function.main.ui.CameraPreviewActivity;
import com.brarivel.quickvideo.ralvevel.R;

import analytics.Analytics;

public class ShareClickListener implements View.OnClickListener {
    private final CameraPreviewActivity activity;
    private final Dialog dialog;

    public ShareClickListener(CameraPreviewActivity activity,
                              Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        try {
            Intent intent = new Intent("android.intent.action.SEND");
            intent.setType("text/plain");
            intent.putExtra("android.intent.extra.SUBJECT",
                    activity.getResources().getString(R.string.preference_share_subject));
            intent.putExtra("android.intent.extra.TEXT",
                    activity.getResources().getString(R.string.preference_share_message));
            activity.startActivity(
                    Intent.createChooser(intent,
                            activity.getResources().getString(R.string.preference_share))
            );

            // Set once the chooser has started, not when a share completes; if startActivity
            // throws, both the flag and the event are skipped.
            PreferenceManager.getDefaultSharedPreferences(activity)
                    .edit().putBoolean("share_to_get_sticker", true).apply();
            Analytics.logEvent(activity, "sticker_share_allow");
        } catch (Exception ignored) {
        }
        // Outside the try, so the dialog closes even when the share intent or the preference write
        // fails.
        dialog.dismiss();
    }
}
