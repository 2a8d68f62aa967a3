/*
 * Logs a Facebook share click. It then shares through the Facebook app when ShowVideoActivity
 * reports the app installed, and otherwise shows a short toast.
 */
package app.preview.listener;

import android.view.View;
import android.widget.Toast;

import com.camera.function.main.ui.ShowVideoActivity;

import analytics.Analytics;

public class FacebookShareClickListener implements View.OnClickListener {

   public final ShowVideoActivity activity;

   public FacebookShareClickListener(ShowVideoActivity activity) {
      this.activity = activity;
   }

   @Override
   public void onClick(View v) {
      Analytics.logEvent(activity, "savepage_click_share_para", "facebook");
      if (activity.facebookInstalled) {
         activity.shareToApp("com.facebook.katana");
         return;
      }
      // Any exception from showing the toast is swallowed, so the click handler itself does not
      // throw.
      try {
         Toast.makeText(activity, "You have not installed this app", Toast.LENGTH_SHORT).show();
      } catch (Exception ignored) {
      }
   }
}
