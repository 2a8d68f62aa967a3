/*
 * Theme callback for the permission request screen opened from the audio record activity; it sets
 * the fullscreen window flag when that screen's activity is created.
 */
package app.audiorecord;

import android.app.Activity;
import android.view.WindowManager;

import com.blankj.utilcode.util.PermissionUtils;
import com.brarivel.quickvideo.ralvevel.New_Record.New_AudioRecordActivity;

public class ScreenOnPermissionCallback implements PermissionUtils.ThemeCallback {

    public ScreenOnPermissionCallback(New_AudioRecordActivity activity) {
    }

    @Override
    public void onActivityCreate(Activity activity) {
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }
}
