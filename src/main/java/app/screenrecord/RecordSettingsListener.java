/*
 * Click handler that closes a dialog and opens system settings for this app. On Android O and
 * later it opens the app's notification settings with the channel id video_screen_record. On older
 * versions it opens the app details screen.
 */
package app.screenrecord;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.view.View;

import com.brarivel.quickvideo.ralvevel.New_Screenrecord.New_ScreenRecordActivity;

public class RecordSettingsListener implements View.OnClickListener
{
    public final New_ScreenRecordActivity activity;
    public final Dialog dialog;
    
    public RecordSettingsListener(New_ScreenRecordActivity activity, Dialog dialog)
    {
        this.activity = activity;
        this.dialog = dialog;
    }
    
    @Override
    public void onClick(View view)
    {
        // The dialog is dismissed first, so it closes even when launching settings throws.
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
            // Both branches carry the package URI as data, and the notification action also names
            // the app through EXTRA_APP_PACKAGE.
            intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
            activity.startActivity(intent);
        }
        catch (Exception e)
        {
            // If the first launch throws, for example when no activity handles the action, the app
            // details screen opens instead; an exception here is not caught.
            Intent intent = new Intent();
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
            activity.startActivity(intent);
        }
    }
}
