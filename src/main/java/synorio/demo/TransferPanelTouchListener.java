/*
 * Touch listener that marks every event as handled, so touches end at the view it is attached to.
 */
package synorio.demo;

import android.view.MotionEvent;
import android.view.View;

import com.hw.synorio.sample.DemoActivity;

public class TransferPanelTouchListener implements View.OnTouchListener {

    public TransferPanelTouchListener(DemoActivity activity) {
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return true;
    }
}
