package app.audiorecord;

import com.blankj.utilcode.util.PermissionUtils;

public class PlayerPermissionGrant implements PermissionUtils.OnRationaleListener {

    public PlayerPermissionGrant(AudioRecordFragment playerActivity) {
    }

    @Override
    public void rationale(PermissionUtils.OnRationaleListener.ShouldRequest request) {
        // Always asks again, with no explanation shown.
        request.again(true);
    }
}
