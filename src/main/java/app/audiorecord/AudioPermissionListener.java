/*
 * Receives the result of a permission request for the audio record activity. A grant needs no
 * action; the permission dialog opens only when at least one permission was denied forever.
 */
package app.audiorecord;

import com.blankj.utilcode.util.PermissionUtils;
import com.brarivel.quickvideo.ralvevel.New_Record.New_AudioRecordActivity;

import java.util.List;

import app.settings.PermissionDialog;

public class AudioPermissionListener implements PermissionUtils.FullCallback {

    public AudioPermissionListener(New_AudioRecordActivity activity) {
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
