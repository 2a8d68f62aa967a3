/*
 * Handles the positive button of ImageSelectorFragment's rationale dialog by requesting the
 * storage permission from the activity.
 */
package app.imageselector;

import androidx.core.app.ActivityCompat;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;

public class PermissionRationaleClickListener implements DialogInterface.OnClickListener {
    public final Context context;
    public final String permission;

    public PermissionRationaleClickListener(ImageSelectorFragment fragment, Context context, String permission) {
        this.context = context;
        this.permission = permission;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The context is cast to Activity, so it must be one; 123 equals the fragment's
        // PERMISSION_REQUEST_EXTERNAL_STORAGE.
        ActivityCompat.requestPermissions((Activity) this.context, new String[]{this.permission}, 123);
    }
}
