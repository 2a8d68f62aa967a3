/*
 * Dialog button handler for the photo picker that closes the dialog and opens this app's system
 * settings page.
 */
package app.gallery.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.lanbetec.imageselector.PhotoSelectActivity;

/**
 * Listener for permission dialog actions.
 * Opens app info settings.
 */
public class PhotoSelectPermissionListener implements DialogInterface.OnClickListener {
    public final PhotoSelectActivity activity;

    public PhotoSelectPermissionListener(PhotoSelectActivity activity) {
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
