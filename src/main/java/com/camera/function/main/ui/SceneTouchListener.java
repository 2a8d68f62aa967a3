/*
 * On every touch of its view, hands a fresh SceneHideTask to scheduleTimerTask and returns false,
 * so the touched view still handles the event.
 */
package com.camera.function.main.ui;

import android.view.MotionEvent;
import android.view.View;

public class SceneTouchListener implements View.OnTouchListener {
    public final CameraPreviewActivity activity;

    public SceneTouchListener(CameraPreviewActivity cameraPreviewActivity) {
        this.activity = cameraPreviewActivity;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        this.activity.scheduleTimerTask(this.activity.new SceneHideTask());
        return false;
    }
}
