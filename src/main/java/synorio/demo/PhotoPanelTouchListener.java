/*
 * Touch listener that swallows every event by returning true, keeping touches from going past its
 * view.
 */
package synorio.demo;

import android.view.MotionEvent;
import android.view.View;

import com.hw.synorio.sample.DemoActivity;

public class PhotoPanelTouchListener implements View.OnTouchListener {

    public PhotoPanelTouchListener(DemoActivity activity) {
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return true;
    }
}
