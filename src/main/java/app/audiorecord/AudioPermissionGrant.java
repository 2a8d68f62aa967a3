/*
 * Answers the rationale prompt raised before a permission request for the audio record activity by
 * calling again(true), which lets the request go ahead.
 */
package app.audiorecord;

import com.blankj.utilcode.util.PermissionUtils;
import com.blankj.utilcode.util.UtilsTransActivity;
import com.brarivel.quickvideo.ralvevel.New_Record.New_AudioRecordActivity;

public class AudioPermissionGrant implements PermissionUtils.OnRationaleListener {

    public AudioPermissionGrant(New_AudioRecordActivity activity) {
    }

    @Override
    public void rationale(UtilsTransActivity activity, PermissionUtils.OnRationaleListener.ShouldRequest request) {
        request.again(true);
    }
}
