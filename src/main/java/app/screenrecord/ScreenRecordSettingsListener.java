/*
 * Click handler for a ScreenRecordActivityByQ dialog button that closes the dialog and opens this
 * app's system settings. On Android O and later it opens the notification settings with the
 * channel id video_screen_record. On older versions it opens the app details screen.
 */
package app.screenrecord;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.view.View;

import com.brarivel.quickvideo.ralvevel.New_Screenrecord.ScreenRecordActivityByQ;

public class ScreenRecordSettingsListener implements View.OnClickListener
{
    public final ScreenRecordActivityByQ activity;
    public final Dialog dialog;
    
    public ScreenRecordSettingsListener(ScreenRecordActivityByQ activity, Dialog dialog)
    {
        this.activity = activity;
        this.dialog = dialog;
    }
    
    @Override
    public void onClick(View view)
    {
        // The dialog is dismissed before any launch, so it closes even if starting settings
        // throws.
        dialog.dismiss();
        try
        {
            Intent intent = new Intent();
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            {
                intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
                intent.putExtra(Settings.EXTRA_APP_PACKAGE, activity.getPackageName());
                intent.putExtra("android.intent.extra.CHANNEL_ID", "video_screen_record");
            }
            else
            {
                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            }
            // The package URI is attached in both branches; the notification action also gets the
            // package through EXTRA_APP_PACKAGE.
            intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
            activity.startActivity(intent);
        }
        catch (Exception e)
        {
            // If the first launch throws, for example when no activity handles the action, the app
            // details screen is tried instead; an exception from this launch is not caught.
            Intent intent = new Intent();
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
            activity.startActivity(intent);
        }
    }
}
