/*
 * Receives the result of a permission request made for the recording fragment. Nothing happens on
 * grant, and the permission dialog opens only if some permission was denied forever.
 */
package app.audiorecord;

import com.blankj.utilcode.util.PermissionUtils;

import java.util.List;

import app.settings.PermissionDialog;

public class PlayerPermissionListener implements PermissionUtils.FullCallback {

    public PlayerPermissionListener(AudioRecordFragment fragment) {
    }

    @Override
    public void onGranted(List<String> permissionsGranted) {
    }

    @Override
    public void onDenied(List<String> permissionsDeniedForever, List<String> permissionsDenied) {
        if (!permissionsDeniedForever.isEmpty()) {
            PermissionDialog.show();
        }
    }
}
