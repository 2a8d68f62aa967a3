package app.audiorecord;

import android.app.Activity;

import com.blankj.utilcode.util.PermissionUtils;

/**
 * Makes the permission request screen fullscreen; the argument is not kept.
 */
public class PlayerScreenOnCallback implements PermissionUtils.ThemeCallback {

    public PlayerScreenOnCallback(AudioRecordFragment playerActivity) {
    }

    @Override
    public void onActivityCreate(Activity activity) {
        // 1024 = WindowManager.LayoutParams.FLAG_FULLSCREEN
        activity.getWindow().addFlags(1024);
    }
}
