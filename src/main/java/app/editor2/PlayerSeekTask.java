/*
 * Nudges the sticker editor's player by 20 ms and refreshes its progress view. The host is a
 * StickerRestoreRunnable, and the player, progress view and flags are read through its owner. Mode
 * 0 also rebuilds the timeline, passing the owner's needsRedraw flag as the border setting, and
 * then clears that flag. Any other mode only seeks and updates the progress.
 */
package app.editor2;

import com.brarivel.quickvideo.ralvevel.view.New_CustomPlayerControlView;

public final class PlayerSeekTask implements Runnable {
    public final StickerRestoreRunnable host;
    public final int mode;

	public PlayerSeekTask(StickerRestoreRunnable restoreRunnable, int mode) {
		this.mode = mode;
		if (mode != 1) {
			this.host = restoreRunnable;
			return;
		}
		this.host = restoreRunnable;
	}

	@Override
	public void run() {
		switch (this.mode) {
			// Example: duration 10000 and position 9970 leave 30 ms, which is not above 40, so the
			// seek goes back to 9950; at 5000 it goes forward to 5020.
			case 0: {
				// step 20 ms forward, or back when close to the end
				if (host.owner.playerControl.getTotalDuration() - host.owner.playerControl.getTotalCurrentPosition() > 40L) {
					New_CustomPlayerControlView playerControl = host.owner.playerControl;
					playerControl.seekToPosition(playerControl.getTotalCurrentPosition() + 20L);
				} else {
					New_CustomPlayerControlView playerControl = host.owner.playerControl;
					playerControl.seekToPosition(playerControl.getTotalCurrentPosition() - 20L);
				}
				// The flag is read before it is reset, so only the first mode-0 run after
				// needsRedraw is set passes true.
				StickerEditFragment owner = host.owner;
				owner.refreshTimeline(owner.needsRedraw);
				host.owner.progressView.updateProgress();
				host.owner.needsRedraw = false;
				break;
			}
			// Same seek rule as mode 0, but without rebuilding the timeline or touching
			// needsRedraw.
			default:
				if (host.owner.playerControl.getTotalDuration() - host.owner.playerControl.getTotalCurrentPosition() > 40L) {
					New_CustomPlayerControlView playerControl = host.owner.playerControl;
					playerControl.seekToPosition(playerControl.getTotalCurrentPosition() + 20L);
				} else {
					New_CustomPlayerControlView playerControl = host.owner.playerControl;
					playerControl.seekToPosition(playerControl.getTotalCurrentPosition() - 20L);
				}
				host.owner.progressView.updateProgress();
				break;
		}
	}
}
