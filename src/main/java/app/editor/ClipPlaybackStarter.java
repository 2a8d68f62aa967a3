/*
 * Steps through the editor's art-effect segments in order on a timer. run closes segment 0 at its
 * end time, then opens segment 1 by seeking to its start, building an effect filter from its path
 * and adding that filter to the player, and posts a task on the window's decor view that fires
 * after the segment's length. Each posted task closes its segment the same way and opens the next,
 * down to index 6. State is shared through the activity's playbackPosition, currentPlayTime,
 * fxBegun, currentClip and isPaused fields and the static EditorState.segmentItems list, which
 * each step reads again by fixed index.
 */
package app.editor;

import android.view.View;
import android.view.Window;
import android.widget.Toast;

import app.filter.GlFilter;
import app.filters.EffectUtils;
import app.media2.EditorState;
import com.brarivel.quickvideo.ralvevel.EditorStateReceiver;
import com.brarivel.quickvideo.ralvevel.New_FxContainer;
import com.brarivel.quickvideo.ralvevel.New_VideoEditActivity;
import com.brarivel.quickvideo.ralvevel.R;
import com.brarivel.quickvideo.ralvevel.view.New_GlPlayerView;
import model.VideoClip;

import java.util.Objects;

/**
 * Keeps no state except the receiver; every position, flag and clip it changes belongs to the
 * activity, so running it again while a chain is still pending posts a second chain that writes
 * the same fields.
 */
public final class ClipPlaybackStarter implements Runnable {
    /**
     * Source of the activity; holder.editActivity is read again at every step instead of being
     * cached, so a delayed step acts on whatever activity the holder refers to when it fires.
     */
    public final EditorStateReceiver holder;

    public ClipPlaybackStarter(EditorStateReceiver holder) {
        this.holder = holder;
    }

    @Override
    public final void run() {
        // The try covers only the synchronous part: closing segment 0, opening segment 1 and
        // posting the first timer. The posted tasks run later from the view's message queue,
        // outside this block, so an exception thrown there does not reach the toast below.
        try {
            // Checking the activity first makes a missing activity fail here, before any field is
            // written.
            Objects.requireNonNull(this.holder.editActivity);
            // Closing segment 0 puts the playhead at its end; setFxEndTime and unlockIndicator
            // below read playbackPosition, so it has to be assigned first. Segment 0's start time
            // is not used. An empty segmentItems list throws IndexOutOfBoundsException on this get
            // and ends in the error toast.
            this.holder.editActivity.playbackPosition = EditorState.segmentItems.get(0).endTime;
            // fxBegun marks an effect that was opened and not yet committed; only then is it
            // committed and the effect container's end marker moved to the playhead, and
            // commitPendingSegment runs before that marker moves.
            if (this.holder.editActivity.fxBegun) {
                this.holder.editActivity.commitPendingSegment();
                ((New_FxContainer) this.holder.editActivity.findView(R.id.fxContainer)).setFxEndTime(this.holder.editActivity.playbackPosition);
            }
            // The indicator is unlocked at the segment's end whether or not a commit happened, and
            // the player view is then redrawn at that position.
            this.holder.editActivity.artFxFragment.unlockIndicator(this.holder.editActivity.playbackPosition);
            ((New_GlPlayerView) this.holder.editActivity.findView(R.id.player_view_mp)).refreshFrame();
            // With a single segment the method ends after closing it; isPaused is cleared only
            // inside this branch, so in that case it keeps its previous value.
            if (EditorState.segmentItems.size() > 1) {
                Objects.requireNonNull(this.holder.editActivity);
                // currentPlayTime has to hold segment 1's start before addArtFxFilter below, which
                // takes it as the clip's start; the refresh in between shows the frame at that
                // time.
                this.holder.editActivity.currentPlayTime = EditorState.segmentItems.get(1).startTime;
                ((New_GlPlayerView) this.holder.editActivity.findView(R.id.player_view_mp)).refreshFrame();
                // Setting the flag here is what lets the delayed close step for this segment
                // commit it.
                this.holder.editActivity.fxBegun = true;
                // The segment's path chooses the effect, and the same path is passed to
                // artFxFragment after the clip is added, so both refer to one effect.
                GlFilter filter = EffectUtils.createEffect(EditorState.segmentItems.get(1).path, this.holder.editActivity.getApplicationContext());
                String path = EditorState.segmentItems.get(1).path;
                // The new clip is placed on VideoClip.defaultTrack at currentPlayTime and replaces
                // currentClip, so the activity keeps a reference only to the clip of the segment
                // opened last.
                this.holder.editActivity.currentClip = ((New_GlPlayerView) this.holder.editActivity.findView(R.id.player_view_mp)).addArtFxFilter(this.holder.editActivity.currentPlayTime, VideoClip.defaultTrack, filter);
                // The art effect clip is drawn from the segment's saved start, like the filter.
                this.holder.editActivity.artFxFragment.setArtFxClip(EditorState.segmentItems.get(1).startTime, EditorState.segmentItems.get(1).path);
                // Scheduling needs the window's decor view; if the window or its decor view is
                // null, no later segment is closed or opened, yet isPaused is still cleared after
                // this block.
                Window window = this.holder.editActivity.getWindow();
                if (window != null) {
                    View decorView = window.getDecorView();
                    if (decorView != null) {
                        // The delay is the segment's length, endTime minus startTime, and
                        // postDelayed takes milliseconds, so segment times act as milliseconds
                        // here: start 2000 and end 5000 fire the close step 3000 ms later. A
                        // length of 0 runs it on a later pass of the queue with no wait.
                        decorView.postDelayed(new Runnable() {
                            @Override
                            public final void run() {
                                Objects.requireNonNull(ClipPlaybackStarter.this.holder.editActivity);
                                // Closing segment 1 repeats the close of segment 0 with this
                                // segment's end; index 1 is read from the list as it is when the
                                // task fires, so a list shortened during the wait throws here,
                                // outside the outer try.
                                ClipPlaybackStarter.this.holder.editActivity.playbackPosition = EditorState.segmentItems.get(1).endTime;
                                // fxBegun was set true just before this task was posted, so the
                                // commit runs unless other code cleared the flag during the wait.
                                if (ClipPlaybackStarter.this.holder.editActivity.fxBegun) {
                                    ClipPlaybackStarter.this.holder.editActivity.commitPendingSegment();
                                    ((New_FxContainer) ClipPlaybackStarter.this.holder.editActivity.findView(R.id.fxContainer)).setFxEndTime(ClipPlaybackStarter.this.holder.editActivity.playbackPosition);
                                }
                                // The indicator moves to segment 1's end and the frame is redrawn
                                // before the next segment is considered.
                                ClipPlaybackStarter.this.holder.editActivity.artFxFragment.unlockIndicator(ClipPlaybackStarter.this.holder.editActivity.playbackPosition);
                                ((New_GlPlayerView) ClipPlaybackStarter.this.holder.editActivity.findView(R.id.player_view_mp)).refreshFrame();
                                // Each level checks the size before reading the next index; with
                                // three segments this check passes, segment 2 is opened, and the
                                // chain stops after segment 2 closes because the size > 3 check
                                // fails.
                                if (EditorState.segmentItems.size() > 2) {
                                    Objects.requireNonNull(ClipPlaybackStarter.this.holder.editActivity);
                                    // Segment 2 starts at its own saved start rather than at
                                    // segment 1's end, so any gap or overlap between them shows as
                                    // a jump of the playhead.
                                    ClipPlaybackStarter.this.holder.editActivity.currentPlayTime = EditorState.segmentItems.get(2).startTime;
                                    ((New_GlPlayerView) ClipPlaybackStarter.this.holder.editActivity.findView(R.id.player_view_mp)).refreshFrame();
                                    // Set again for segment 2, since this one shared flag decides
                                    // whether segment 2's close step commits.
                                    ClipPlaybackStarter.this.holder.editActivity.fxBegun = true;
                                    GlFilter filter = EffectUtils.createEffect(EditorState.segmentItems.get(2).path, ClipPlaybackStarter.this.holder.editActivity.getApplicationContext());
                                    String path = EditorState.segmentItems.get(2).path;
                                    // currentClip now points at segment 2's clip; segment 1's clip
                                    // is no longer referenced from this field.
                                    ClipPlaybackStarter.this.holder.editActivity.currentClip = ((New_GlPlayerView) ClipPlaybackStarter.this.holder.editActivity.findView(R.id.player_view_mp)).addArtFxFilter(ClipPlaybackStarter.this.holder.editActivity.currentPlayTime, VideoClip.defaultTrack, filter);
                                    ClipPlaybackStarter.this.holder.editActivity.artFxFragment.setArtFxClip(EditorState.segmentItems.get(2).startTime, EditorState.segmentItems.get(2).path);
                                    // Window and decor view are fetched again when this task runs,
                                    // with the same null checks as the first level.
                                    Window window = ClipPlaybackStarter.this.holder.editActivity.getWindow();
                                    if (window != null) {
                                        View decorView = window.getDecorView();
                                        if (decorView != null) {
                                            // Delays add up along the chain: if segment 1 is 3000
                                            // ms long and segment 2 is 4000 ms long, segment 1
                                            // closes about 3000 ms after run and segment 2 about
                                            // 7000 ms after run.
                                            decorView.postDelayed(new Runnable() {
                                                @Override
                                                public final void run() {
                                                    Objects.requireNonNull(ClipPlaybackStarter.this.holder.editActivity);
                                                    // endTime of index 2 is read when this task fires,
                                                    // not when it was posted, so edits to that segment
                                                    // during the wait move the playhead to the new end.
                                                    ClipPlaybackStarter.this.holder.editActivity.playbackPosition = EditorState.segmentItems.get(2).endTime;
                                                    // Same commit-then-move order as the earlier levels:
                                                    // the pending effect is committed before the
                                                    // container's end marker follows the playhead.
                                                    if (ClipPlaybackStarter.this.holder.editActivity.fxBegun) {
                                                        ClipPlaybackStarter.this.holder.editActivity.commitPendingSegment();
                                                        ((New_FxContainer) ClipPlaybackStarter.this.holder.editActivity.findView(R.id.fxContainer)).setFxEndTime(ClipPlaybackStarter.this.holder.editActivity.playbackPosition);
                                                    }
                                                    // The indicator is released at segment 2's end and
                                                    // the player redraws before segment 3 is checked.
                                                    ClipPlaybackStarter.this.holder.editActivity.artFxFragment.unlockIndicator(ClipPlaybackStarter.this.holder.editActivity.playbackPosition);
                                                    ((New_GlPlayerView) ClipPlaybackStarter.this.holder.editActivity.findView(R.id.player_view_mp)).refreshFrame();
                                                    // With four segments this check passes and segment 3
                                                    // is opened; for that list it is the last opening
                                                    // check that passes.
                                                    if (EditorState.segmentItems.size() > 3) {
                                                        Objects.requireNonNull(ClipPlaybackStarter.this.holder.editActivity);
                                                        // Segment 3 opens at its saved start, and that value
                                                        // is then the start handed to addArtFxFilter.
                                                        ClipPlaybackStarter.this.holder.editActivity.currentPlayTime = EditorState.segmentItems.get(3).startTime;
                                                        ((New_GlPlayerView) ClipPlaybackStarter.this.holder.editActivity.findView(R.id.player_view_mp)).refreshFrame();
                                                        ClipPlaybackStarter.this.holder.editActivity.fxBegun = true;
                                                        GlFilter filter = EffectUtils.createEffect(EditorState.segmentItems.get(3).path, ClipPlaybackStarter.this.holder.editActivity.getApplicationContext());
                                                        String path = EditorState.segmentItems.get(3).path;
                                                        // A failure in createEffect or addArtFxFilter at
                                                        // this level propagates out of a posted task,
                                                        // outside the outer try, instead of showing the
                                                        // error toast.
                                                        ClipPlaybackStarter.this.holder.editActivity.currentClip = ((New_GlPlayerView) ClipPlaybackStarter.this.holder.editActivity.findView(R.id.player_view_mp)).addArtFxFilter(ClipPlaybackStarter.this.holder.editActivity.currentPlayTime, VideoClip.defaultTrack, filter);
                                                        ClipPlaybackStarter.this.holder.editActivity.artFxFragment.setArtFxClip(EditorState.segmentItems.get(3).startTime, EditorState.segmentItems.get(3).path);
                                                        Window window = ClipPlaybackStarter.this.holder.editActivity.getWindow();
                                                        if (window != null) {
                                                            View decorView = window.getDecorView();
                                                            if (decorView != null) {
                                                                // Segment 3's close is posted after its own length;
                                                                // a segment of 1500 ms closes 1500 ms after this
                                                                // task runs, not 1500 ms after run started.
                                                                decorView.postDelayed(new Runnable() {
                                                                    @Override
                                                                    public final void run() {
                                                                        Objects.requireNonNull(ClipPlaybackStarter.this.holder.editActivity);
                                                                        // Closing segment 3 sets the playhead to index 3's
                                                                        // end time.
                                                                        ClipPlaybackStarter.this.holder.editActivity.playbackPosition = EditorState.segmentItems.get(3).endTime;
                                                                        if (ClipPlaybackStarter.this.holder.editActivity.fxBegun) {
                                                                            ClipPlaybackStarter.this.holder.editActivity.commitPendingSegment();
                                                                            ((New_FxContainer) ClipPlaybackStarter.this.holder.editActivity.findView(R.id.fxContainer)).setFxEndTime(ClipPlaybackStarter.this.holder.editActivity.playbackPosition);
                                                                        }
                                                                        ClipPlaybackStarter.this.holder.editActivity.artFxFragment.unlockIndicator(ClipPlaybackStarter.this.holder.editActivity.playbackPosition);
                                                                        ((New_GlPlayerView) ClipPlaybackStarter.this.holder.editActivity.findView(R.id.player_view_mp)).refreshFrame();
                                                                        // With four segments this check fails, so the chain
                                                                        // ends once segment 3 has closed; isPaused was
                                                                        // already cleared at earlier levels.
                                                                        if (EditorState.segmentItems.size() > 4) {
                                                                            Objects.requireNonNull(ClipPlaybackStarter.this.holder.editActivity);
                                                                            // Segment 4 opens at its saved start time.
                                                                            ClipPlaybackStarter.this.holder.editActivity.currentPlayTime = EditorState.segmentItems.get(4).startTime;
                                                                            ((New_GlPlayerView) ClipPlaybackStarter.this.holder.editActivity.findView(R.id.player_view_mp)).refreshFrame();
                                                                            ClipPlaybackStarter.this.holder.editActivity.fxBegun = true;
                                                                            // Filter, clip and fragment update for segment 4
                                                                            // follow the same order as for segment 1: build the
                                                                            // filter, add it at currentPlayTime, then pass start
                                                                            // and path to artFxFragment.
                                                                            GlFilter filter = EffectUtils.createEffect(EditorState.segmentItems.get(4).path, ClipPlaybackStarter.this.holder.editActivity.getApplicationContext());
                                                                            String path = EditorState.segmentItems.get(4).path;
                                                                            ClipPlaybackStarter.this.holder.editActivity.currentClip = ((New_GlPlayerView) ClipPlaybackStarter.this.holder.editActivity.findView(R.id.player_view_mp)).addArtFxFilter(ClipPlaybackStarter.this.holder.editActivity.currentPlayTime, VideoClip.defaultTrack, filter);
                                                                            ClipPlaybackStarter.this.holder.editActivity.artFxFragment.setArtFxClip(EditorState.segmentItems.get(4).startTime, EditorState.segmentItems.get(4).path);
                                                                            Window window = ClipPlaybackStarter.this.holder.editActivity.getWindow();
                                                                            if (window != null) {
                                                                                View decorView = window.getDecorView();
                                                                                if (decorView != null) {
                                                                                    // The close of segment 4 waits its endTime minus
                                                                                    // startTime; for 4000 to 6500 that is 2500 ms.
                                                                                    decorView.postDelayed(new Runnable() {
                                                                                        @Override
                                                                                        public final void run() {
                                                                                            Objects.requireNonNull(ClipPlaybackStarter.this.holder.editActivity);
                                                                                            // Index 4's end becomes the playhead for the commit
                                                                                            // and end marker below.
                                                                                            ClipPlaybackStarter.this.holder.editActivity.playbackPosition = EditorState.segmentItems.get(4).endTime;
                                                                                            if (ClipPlaybackStarter.this.holder.editActivity.fxBegun) {
                                                                                                ClipPlaybackStarter.this.holder.editActivity.commitPendingSegment();
                                                                                                ((New_FxContainer) ClipPlaybackStarter.this.holder.editActivity.findView(R.id.fxContainer)).setFxEndTime(ClipPlaybackStarter.this.holder.editActivity.playbackPosition);
                                                                                            }
                                                                                            ClipPlaybackStarter.this.holder.editActivity.artFxFragment.unlockIndicator(ClipPlaybackStarter.this.holder.editActivity.playbackPosition);
                                                                                            ((New_GlPlayerView) ClipPlaybackStarter.this.holder.editActivity.findView(R.id.player_view_mp)).refreshFrame();
                                                                                            // Segment 5 is opened only when the list has at
                                                                                            // least six items.
                                                                                            if (EditorState.segmentItems.size() > 5) {
                                                                                                Objects.requireNonNull(ClipPlaybackStarter.this.holder.editActivity);
                                                                                                // currentPlayTime moves to segment 5's start before
                                                                                                // its filter is added.
                                                                                                ClipPlaybackStarter.this.holder.editActivity.currentPlayTime = EditorState.segmentItems.get(5).startTime;
                                                                                                ((New_GlPlayerView) ClipPlaybackStarter.this.holder.editActivity.findView(R.id.player_view_mp)).refreshFrame();
                                                                                                ClipPlaybackStarter.this.holder.editActivity.fxBegun = true;
                                                                                                GlFilter filter = EffectUtils.createEffect(EditorState.segmentItems.get(5).path, ClipPlaybackStarter.this.holder.editActivity.getApplicationContext());
                                                                                                String path = EditorState.segmentItems.get(5).path;
                                                                                                // currentClip now refers to segment 5's clip.
                                                                                                ClipPlaybackStarter.this.holder.editActivity.currentClip = ((New_GlPlayerView) ClipPlaybackStarter.this.holder.editActivity.findView(R.id.player_view_mp)).addArtFxFilter(ClipPlaybackStarter.this.holder.editActivity.currentPlayTime, VideoClip.defaultTrack, filter);
                                                                                                ClipPlaybackStarter.this.holder.editActivity.artFxFragment.setArtFxClip(EditorState.segmentItems.get(5).startTime, EditorState.segmentItems.get(5).path);
                                                                                                Window window = ClipPlaybackStarter.this.holder.editActivity.getWindow();
                                                                                                if (window != null) {
                                                                                                    View decorView = window.getDecorView();
                                                                                                    if (decorView != null) {
                                                                                                        // Segment 5's close is posted for its length; a
                                                                                                        // segment whose endTime equals its startTime is
                                                                                                        // posted with a delay of 0.
                                                                                                        decorView.postDelayed(new Runnable() {
                                                                                                            @Override
                                                                                                            public final void run() {
                                                                                                                Objects.requireNonNull(ClipPlaybackStarter.this.holder.editActivity);
                                                                                                                // Closing segment 5 puts the playhead at its end.
                                                                                                                ClipPlaybackStarter.this.holder.editActivity.playbackPosition = EditorState.segmentItems.get(5).endTime;
                                                                                                                if (ClipPlaybackStarter.this.holder.editActivity.fxBegun) {
                                                                                                                    ClipPlaybackStarter.this.holder.editActivity.commitPendingSegment();
                                                                                                                    ((New_FxContainer) ClipPlaybackStarter.this.holder.editActivity.findView(R.id.fxContainer)).setFxEndTime(ClipPlaybackStarter.this.holder.editActivity.playbackPosition);
                                                                                                                }
                                                                                                                ClipPlaybackStarter.this.holder.editActivity.artFxFragment.unlockIndicator(ClipPlaybackStarter.this.holder.editActivity.playbackPosition);
                                                                                                                ((New_GlPlayerView) ClipPlaybackStarter.this.holder.editActivity.findView(R.id.player_view_mp)).refreshFrame();
                                                                                                                // The last opening check: segment 6 is opened only
                                                                                                                // when there are at least seven items.
                                                                                                                if (EditorState.segmentItems.size() > 6) {
                                                                                                                    Objects.requireNonNull(ClipPlaybackStarter.this.holder.editActivity);
                                                                                                                    // Segment 6 opens at its saved start.
                                                                                                                    ClipPlaybackStarter.this.holder.editActivity.currentPlayTime = EditorState.segmentItems.get(6).startTime;
                                                                                                                    ((New_GlPlayerView) ClipPlaybackStarter.this.holder.editActivity.findView(R.id.player_view_mp)).refreshFrame();
                                                                                                                    ClipPlaybackStarter.this.holder.editActivity.fxBegun = true;
                                                                                                                    GlFilter filter = EffectUtils.createEffect(EditorState.segmentItems.get(6).path, ClipPlaybackStarter.this.holder.editActivity.getApplicationContext());
                                                                                                                    String path = EditorState.segmentItems.get(6).path;
                                                                                                                    // The clip for segment 6 replaces currentClip, as at
                                                                                                                    // each earlier level.
                                                                                                                    ClipPlaybackStarter.this.holder.editActivity.currentClip = ((New_GlPlayerView) ClipPlaybackStarter.this.holder.editActivity.findView(R.id.player_view_mp)).addArtFxFilter(ClipPlaybackStarter.this.holder.editActivity.currentPlayTime, VideoClip.defaultTrack, filter);
                                                                                                                    ClipPlaybackStarter.this.holder.editActivity.artFxFragment.setArtFxClip(EditorState.segmentItems.get(6).startTime, EditorState.segmentItems.get(6).path);
                                                                                                                    Window window = ClipPlaybackStarter.this.holder.editActivity.getWindow();
                                                                                                                    if (window != null) {
                                                                                                                        View decorView = window.getDecorView();
                                                                                                                        if (decorView != null) {
                                                                                                                            // The final posted task closes segment 6 after its
                                                                                                                            // length and opens nothing.
                                                                                                                            decorView.postDelayed(new Runnable() {
                                                                                                                                @Override
                                                                                                                                public final void run() {
                                                                                                                                    Objects.requireNonNull(ClipPlaybackStarter.this.holder.editActivity);
                                                                                                                                    // This innermost step only closes segment 6 and
                                                                                                                                    // posts nothing further, so with eight or more
                                                                                                                                    // segments, those after index 6 are neither opened
                                                                                                                                    // nor closed by this chain.
                                                                                                                                    ClipPlaybackStarter.this.holder.editActivity.playbackPosition = EditorState.segmentItems.get(6).endTime;
                                                                                                                                    if (ClipPlaybackStarter.this.holder.editActivity.fxBegun) {
                                                                                                                                        ClipPlaybackStarter.this.holder.editActivity.commitPendingSegment();
                                                                                                                                        ((New_FxContainer) ClipPlaybackStarter.this.holder.editActivity.findView(R.id.fxContainer)).setFxEndTime(ClipPlaybackStarter.this.holder.editActivity.playbackPosition);
                                                                                                                                    }
                                                                                                                                    // This unlock and redraw are the chain's last
                                                                                                                                    // actions.
                                                                                                                                    ClipPlaybackStarter.this.holder.editActivity.artFxFragment.unlockIndicator(ClipPlaybackStarter.this.holder.editActivity.playbackPosition);
                                                                                                                                    ((New_GlPlayerView) ClipPlaybackStarter.this.holder.editActivity.findView(R.id.player_view_mp)).refreshFrame();
                                                                                                                                }
                                                                                                                            }, EditorState.segmentItems.get(6).endTime - EditorState.segmentItems.get(6).startTime);
                                                                                                                        }
                                                                                                                    }
                                                                                                                    // isPaused is cleared right after segment 6's close
                                                                                                                    // is posted, not when it fires, so it is false
                                                                                                                    // during the wait.
                                                                                                                    ClipPlaybackStarter.this.holder.editActivity.isPaused = false;
                                                                                                                }
                                                                                                            }
                                                                                                        }, EditorState.segmentItems.get(5).endTime - EditorState.segmentItems.get(5).startTime);
                                                                                                    }
                                                                                                }
                                                                                                // Cleared once segment 5 is opened and its close
                                                                                                // posted.
                                                                                                ClipPlaybackStarter.this.holder.editActivity.isPaused = false;
                                                                                            }
                                                                                        }
                                                                                    }, EditorState.segmentItems.get(4).endTime - EditorState.segmentItems.get(4).startTime);
                                                                                }
                                                                            }
                                                                            // Cleared at the level that opened segment 4, before
                                                                            // its close fires.
                                                                            ClipPlaybackStarter.this.holder.editActivity.isPaused = false;
                                                                        }
                                                                    }
                                                                }, EditorState.segmentItems.get(3).endTime - EditorState.segmentItems.get(3).startTime);
                                                            }
                                                        }
                                                        // Cleared after segment 3 is opened; assigning false
                                                        // again at each level leaves it false even if
                                                        // something set it true during the previous wait.
                                                        ClipPlaybackStarter.this.holder.editActivity.isPaused = false;
                                                    }
                                                }
                                            }, EditorState.segmentItems.get(2).endTime - EditorState.segmentItems.get(2).startTime);
                                        }
                                    }
                                    // Cleared after segment 2 is opened.
                                    ClipPlaybackStarter.this.holder.editActivity.isPaused = false;
                                }
                            }
                        }, EditorState.segmentItems.get(1).endTime - EditorState.segmentItems.get(1).startTime);
                    }
                }
                // Cleared once segment 1 is opened, even when no close step was posted because the
                // window or decor view was null.
                this.holder.editActivity.isPaused = false;
            }
        } catch (Exception e) {
            // Any exception from the synchronous part, such as an empty segment list, ends in a
            // short toast reading Error! over the activity; fields assigned before the failure
            // keep their new values.
            Toast.makeText(this.holder.editActivity, "Error!", Toast.LENGTH_SHORT).show();
        }
    }
}
