/*
 * Runnable that calls updateProgress on the player control. Any exception from the call is caught
 * and ignored.
 */
package sticker;

import com.brarivel.quickvideo.ralvevel.view.New_CustomPlayerControlView;

public class PlayerRefreshTask implements Runnable {
    public final New_CustomPlayerControlView playerView;

    public PlayerRefreshTask(New_CustomPlayerControlView view) {
        this.playerView = view;
    }

    @Override // java.lang.Runnable
    public void run() {
        try {
            this.playerView.updateProgress();
        } catch (Exception unused) {
        }
    }
}
