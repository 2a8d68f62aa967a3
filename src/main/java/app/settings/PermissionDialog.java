package app.settings;

import android.app.Activity;
import android.content.DialogInterface;

import com.brarivel.quickvideo.ralvevel.R;

public class PermissionDialog {
    /**
     * Shows the microphone-permission message, with OK handled by PermissionSettingsListener and
     * Cancel by an empty listener.
     */
    public static void show() {
        Activity activity = com.blankj.utilcode.util.a_2.a();
        // Without a current activity nothing is shown and no error is raised.
        if (activity == null) {
            return;
        }
        androidx.appcompat.app.b_2.a_2 builder = new androidx.appcompat.app.b_2.a_2(activity);
        builder.e(android.R.string.dialog_alert_title);
        builder.b(R.string.microphone_permission_denied_forever_message);
        builder.d(android.R.string.ok, new PermissionSettingsListener());
        builder.c(android.R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        builder.a.m = false;
        builder.a().show();
    }
}
