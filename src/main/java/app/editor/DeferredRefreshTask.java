/*
 * Runnable that calls refreshHomeItems on the activity for any mode other than 0; mode 0 does
 * nothing. For example, mode 1 refreshes and mode 0 returns at once.
 */
package app.editor;

import com.brarivel.quickvideo.ralvevel.New_MainActivity;

public final class DeferredRefreshTask implements Runnable {

    public final int mode;
    public final New_MainActivity activity;

    public DeferredRefreshTask(New_MainActivity activity, int mode) {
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
                return;
            default:
                activity.refreshHomeItems();
                return;
        }
    }
}
