/*
 * On every touch of its view, hands a fresh WhiteBalanceHideTask to scheduleTimerTask and returns
 * false, so the event is not consumed by this listener.
 */
package com.camera.function.main.ui;

import android.view.MotionEvent;
import android.view.View;

public class WhiteBalanceTouchListener implements View.OnTouchListener {
    public final CameraPreviewActivity activity;

    public WhiteBalanceTouchListener(CameraPreviewActivity cameraPreviewActivity) {
        this.activity = cameraPreviewActivity;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        this.activity.scheduleTimerTask(this.activity.new WhiteBalanceHideTask());
        return false;
    }
}
