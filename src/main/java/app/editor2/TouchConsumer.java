package app.editor2;

import android.view.MotionEvent;
import android.view.View;

/**
 * The fragment is not kept. Every touch event is consumed.
 */
public class TouchConsumer implements View.OnTouchListener {
    public TouchConsumer(ImageTrimFragment fragment) {
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return true; // Consume the touch event (prevent further propagation)
    }
}
