/*
 * Dialog button handler that cancels the dialog, opens the system application-details settings
 * page for this app's package, and then sets the activity's needPermissionCheck flag.
 */
package app.gallery.actions;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.image.singleselector.ImageProductionActivity;

import java.util.Objects;

public class AppSettingsDialogClickListener implements DialogInterface.OnClickListener {
    public final ImageProductionActivity activity;

    public AppSettingsDialogClickListener(ImageProductionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
        Objects.requireNonNull(activity);
        Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
        // The "package:" scheme followed by the package name selects this app's own details page.
        Uri uri = Uri.parse("package:" + activity.getPackageName());
        intent.setData(uri);
        activity.startActivity(intent);
        // startActivity returns before the settings screen appears, so the flag is already true
        // while that screen is showing.
        activity.needPermissionCheck = true;
    }
}
