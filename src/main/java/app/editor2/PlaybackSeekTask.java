/*
 * Nudges the player of the owning MultiTrackEditFragment by 20 position units and redraws its
 * multi-track view. The fragment is reached through target.owner, which has to be a
 * MultiTrackEditFragment or the casts throw. Mode 0 also regenerates thumbnails with the current
 * playbackEnabled flag and then clears that flag; every other mode only seeks and redraws.
 */
package app.editor2;

import com.brarivel.quickvideo.ralvevel.view.New_MultiTrackProgressRecyclerView;

import app.dispatch.DispatchTask;

/**
 * Task that handles playback seek operations in the video editor
 */
public final class PlaybackSeekTask implements Runnable {
    /**
     * Supplies the owner fragment whose player and track view are changed.
     */
    public final DispatchTask target;
    /**
     * 0 selects the thumbnail-regenerating branch; any other value takes the default branch.
     */
    public final int mode;

    public void run() {
        switch (mode) {
            case 0:
                // Moves forward by 20 when more than 40 remains, otherwise back by 20: with
                // duration 1000 and position 500 it seeks to 520, and at position 970, with 30
                // left, it seeks to 950.
                if (((MultiTrackEditFragment) target.owner).playerControl.getTotalDuration() - ((MultiTrackEditFragment) target.owner).playerControl.getTotalCurrentPosition() > 40L) {
                    ((MultiTrackEditFragment) target.owner).playerControl.seekToPosition(((MultiTrackEditFragment) target.owner).playerControl.getTotalCurrentPosition() + 20L);
                } else {
                    ((MultiTrackEditFragment) target.owner).playerControl.seekToPosition(((MultiTrackEditFragment) target.owner).playerControl.getTotalCurrentPosition() - 20L);
                }
                ((MultiTrackEditFragment) target.owner).regenerateThumbnails(((MultiTrackEditFragment) target.owner).playbackEnabled);
                // requestLayout and invalidate make the track view re-measure and redraw for the
                // new position.
                New_MultiTrackProgressRecyclerView progressView = ((MultiTrackEditFragment) target.owner).multiTrackView;
                progressView.requestLayout();
                progressView.invalidate();
                ((MultiTrackEditFragment) target.owner).playbackEnabled = false;
                return;
            default:
                if (((MultiTrackEditFragment) target.owner).playerControl.getTotalDuration() - ((MultiTrackEditFragment) target.owner).playerControl.getTotalCurrentPosition() > 40L) {
                    ((MultiTrackEditFragment) target.owner).playerControl.seekToPosition(((MultiTrackEditFragment) target.owner).playerControl.getTotalCurrentPosition() + 20L);
                } else {
                    ((MultiTrackEditFragment) target.owner).playerControl.seekToPosition(((MultiTrackEditFragment) target.owner).playerControl.getTotalCurrentPosition() - 20L);
                }
                New_MultiTrackProgressRecyclerView trackView = ((MultiTrackEditFragment) target.owner).multiTrackView;
                trackView.requestLayout();
                trackView.invalidate();
                return;
        }
    }

    public PlaybackSeekTask(final DispatchTask task, final int mode) {
        this.target = task;
        this.mode = mode;
    }
}
