/*
 * Dialog button handler that closes the dialog and sends the user to this app's system settings
 * page.
 */
package app.gallery.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.lanbetec.imageselector.ImageSelectorActivity;

/**
 * Listener for opening app settings from permission dialog
 */
public class OpenSettingsDialogListener implements DialogInterface.OnClickListener {
    public final ImageSelectorActivity activity;

    public OpenSettingsDialogListener(ImageSelectorActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
        Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
        // The package: URI points settings at this app's own details page.
        intent.setData(Uri.parse("package:" + activity.getPackageName()));
        activity.startActivity(intent);
        // Set after settings is launched, to record on the activity that the user was sent there.
        activity.permissionPending = true;
    }
}
