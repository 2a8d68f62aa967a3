/*
 * Touch listener that returns true for every event, so its view consumes all touches it receives.
 */
package app.gallery.ui;

import android.view.MotionEvent;
import android.view.View;

import com.lanbetec.imageselector.ImageSelectorActivity;

/**
 * Consumes all touch events.
 */
public class PreviewTouchListener implements View.OnTouchListener {

    public PreviewTouchListener(ImageSelectorActivity activity) {
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return true;
    }
}
