/*
 * Dialog button handler that cancels the dialog, opens the system app details settings screen for
 * this package and then sets reloadOnStart on the activity, whatever button index it receives.
 */
package ralvevel.gallery.production;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.brarivel.quickvideo.ralvevel.New_Gallery.New_New_ImageProductionActivity;

/**
 * OpenSettingsClickListener - Opens the app details settings screen from a dialog
 */
public class OpenSettingsClickListener implements DialogInterface.OnClickListener {
    public final New_New_ImageProductionActivity activity;

    public OpenSettingsClickListener(New_New_ImageProductionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
        Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
        intent.setData(Uri.parse("package:" + activity.getPackageName()));
        activity.startActivity(intent);
        // The flag is set only after startActivity returns, so an exception from the launch leaves
        // it unchanged.
        activity.reloadOnStart = true;
    }
}
