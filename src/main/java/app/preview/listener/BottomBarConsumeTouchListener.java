/*
 * A touch listener that consumes every event on the view it is attached to, so touches stop there
 * instead of passing to views beneath.
 */
package app.preview.listener;

import android.view.MotionEvent;
import android.view.View;

import com.camera.function.main.ui.CameraPreviewActivity;

public class BottomBarConsumeTouchListener implements View.OnTouchListener {

    /**
     * The activity argument is ignored and no state is kept.
     */
    public BottomBarConsumeTouchListener(CameraPreviewActivity activity) {
    }
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Consume all touch events
        return true;
    }
}
