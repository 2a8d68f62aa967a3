/*
 * Shows a non-cancelable alert over the current top activity saying microphone permission was
 * denied for good. OK opens the app's settings screen via PermissionSettingsListener, and Cancel
 * only closes the dialog.
 */
package app.settings;

import android.app.Activity;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import com.blankj.utilcode.util.ActivityUtils;

import com.brarivel.quickvideo.ralvevel.R;

public class PermissionDialog {
    public static void show() {
        Activity activity = ActivityUtils.getTopActivity();
        // Without a top activity, no dialog is shown.
        if (activity == null) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(android.R.string.dialog_alert_title);
        builder.setMessage(R.string.microphone_permission_denied_forever_message);
        builder.setPositiveButton(android.R.string.ok, new PermissionSettingsListener());
        builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        // Back presses and outside touches do not dismiss it, so the user must pick a button.
        builder.setCancelable(false);
        builder.create().show();
    }
}
