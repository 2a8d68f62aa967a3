/*
 * Runnable that, for mode 0, applies the activity_in enter animation with no exit animation. Every
 * other mode returns without doing anything.
 */
package app.editor;

import com.brarivel.quickvideo.ralvevel.New_MainActivity;
import com.brarivel.quickvideo.ralvevel.R;

public final class DeferredTransitionTask implements Runnable {

    public final int mode;
    public final New_MainActivity activity;

    public DeferredTransitionTask(New_MainActivity activity, int mode) {
        this.mode = mode;
        if (mode != 1) {
            this.activity = activity;
            return;
        }
        this.activity = activity;
    }

    @Override
    public void run() {
        switch (mode) {
            case 0:
                // The 0 passed as the exit animation means the outgoing screen gets no animation.
                activity.overridePendingTransition(R.anim.activity_in, 0);
                return;
            default:
                return;
        }
    }
}
