/*
 * Answers the rationale prompt for the recording fragment's permission request by calling
 * again(true), so the request proceeds.
 */
package app.audiorecord;

import com.blankj.utilcode.util.PermissionUtils;
import com.blankj.utilcode.util.UtilsTransActivity;

public class PlayerPermissionGrant implements PermissionUtils.OnRationaleListener {

    public PlayerPermissionGrant(AudioRecordFragment fragment) {
    }

    @Override
    public void rationale(UtilsTransActivity activity, PermissionUtils.OnRationaleListener.ShouldRequest request) {
        request.again(true);
    }
}
