/*
 * Dialog click listener that opens this app's details screen in system settings, whichever button
 * was pressed.
 */
package app.settings;

import android.content.DialogInterface;

import com.blankj.utilcode.util.PermissionUtils;

public class PermissionSettingsListener implements DialogInterface.OnClickListener {
    @Override
    public void onClick(DialogInterface dialog, int which) {
        PermissionUtils.launchAppDetailsSettings();
    }
}
