/*
 * Touch listener that returns true for every event, so the view it is set on consumes all touches.
 */
package app.gallery.ui;

import android.view.MotionEvent;
import android.view.View;

import com.lanbetec.imageselector.ImageSelectorActivity;

/**
 * Consumes all touch events.
 */
public class OverlayTouchListener implements View.OnTouchListener {

    public OverlayTouchListener(ImageSelectorActivity activity) {
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Consume touch events
        return true;
    }
}
