/*
 * Nudges the remove-background fragment's player by 20 ms and refreshes its timeline progress. The
 * owner's target must be a RemoveBackgroundFragment, or the casts throw. A mode of 0 also rebuilds
 * the thumbnail strip with shouldRefresh as the border flag and then clears it, so later zero-mode
 * runs rebuild without borders.
 */
package app.editor2;

import com.brarivel.quickvideo.ralvevel.view.New_CustomPlayerControlView;

import app.dispatch.DispatchTask;

public final class SeekAndRefreshTask
implements Runnable {
    public final DispatchTask owner;
    public final int mode;

    public SeekAndRefreshTask(DispatchTask owner, int mode) {
        this.mode = mode;
        this.owner = owner;
    }

    @Override
    public void run() {
        int mode = this.mode;
        if (mode != 0) {
            // Seeks forward 20 ms when more than 40 ms remain and back 20 ms otherwise, so the
            // target stays inside the clip. Example: duration 10000 at position 9970 leaves 30, so
            // it seeks to 9950.
            if (((RemoveBackgroundFragment)this.owner.target).playerControl.getTotalDuration() - ((RemoveBackgroundFragment)this.owner.target).playerControl.getTotalCurrentPosition() > 40L) {
                New_CustomPlayerControlView controlView = ((RemoveBackgroundFragment)this.owner.target).playerControl;
                controlView.seekToPosition(controlView.getTotalCurrentPosition() + 20L);
            } else {
                New_CustomPlayerControlView controlView = ((RemoveBackgroundFragment)this.owner.target).playerControl;
                controlView.seekToPosition(controlView.getTotalCurrentPosition() - 20L);
            }
            ((RemoveBackgroundFragment)this.owner.target).timelineView.updateProgress();
        } else {
            // Same nudge as the nonzero branch, done before the rebuild.
            if (((RemoveBackgroundFragment)this.owner.target).playerControl.getTotalDuration() - ((RemoveBackgroundFragment)this.owner.target).playerControl.getTotalCurrentPosition() > 40L) {
                New_CustomPlayerControlView controlView = ((RemoveBackgroundFragment)this.owner.target).playerControl;
                controlView.seekToPosition(controlView.getTotalCurrentPosition() + 20L);
            } else {
                New_CustomPlayerControlView controlView = ((RemoveBackgroundFragment)this.owner.target).playerControl;
                controlView.seekToPosition(controlView.getTotalCurrentPosition() - 20L);
            }
            RemoveBackgroundFragment fragment = (RemoveBackgroundFragment)this.owner.target;
            // shouldRefresh is read here as showBorder before it is set to false below. Only the
            // first zero-mode run after construction sees true.
            fragment.rebuildTimeline(fragment.shouldRefresh);
            ((RemoveBackgroundFragment)this.owner.target).timelineView.updateProgress();
            ((RemoveBackgroundFragment)this.owner.target).shouldRefresh = false;
        }
    }
}
