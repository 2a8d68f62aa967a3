/*
 * Theme callback for the permission request screen: as its activity is created, the window gets
 * the fullscreen flag.
 */
package app.audiorecord;

import android.app.Activity;
import android.view.WindowManager;

import com.blankj.utilcode.util.PermissionUtils;

public class PlayerScreenOnCallback implements PermissionUtils.ThemeCallback {

    public PlayerScreenOnCallback(AudioRecordFragment fragment) {
    }

    @Override
    public void onActivityCreate(Activity activity) {
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }
}
