/*
 * Returns true for every touch, so the view consumes all events and none pass to views beneath it;
 * the activity argument is not kept.
 */
package app.preview.listener;

import android.view.MotionEvent;
import android.view.View;

import com.camera.function.main.ui.CameraPreviewActivity;

public class ConsumeTouchListener implements View.OnTouchListener {
    public ConsumeTouchListener(CameraPreviewActivity cameraPreviewActivity) {
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return true;
    }
}
