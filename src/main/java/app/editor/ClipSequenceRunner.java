/*
 * Runs the queued effect items in EditorState.clipItems one after another on timers. run() closes
 * item 0 and, if there is an item 1, opens it. Each opened item posts a nested Runnable on the
 * activity's decor view, delayed by that item's endTime - startTime; that Runnable closes the item
 * and opens the next one, down to item 11. All steps share state through host.editActivity:
 * playbackPosition, currentPlayTime, fxBegun, currentClip and isPaused, plus the effect fragment,
 * the fx container and the player view. Within a step the end position is set before the save and
 * end notices, and the start time before the filter, the start notice and the post. Each step
 * catches its own exceptions and shows a toast, which ends the chain.
 */
package app.editor;

import android.view.View;
import android.view.Window;
import android.widget.Toast;

import com.brarivel.quickvideo.ralvevel.EditorStateReceiver;
import com.brarivel.quickvideo.ralvevel.New_FxContainer;
import com.brarivel.quickvideo.ralvevel.R;
import com.brarivel.quickvideo.ralvevel.view.New_GlPlayerView;
import app.filters.EffectUtils;
import app.filter.GlFilter;
import model.VideoClip;
import app.media2.EditorState;

/**
 * Plays the queued effect clips one after another: each step closes the running clip,
 * starts the next one and posts the following step on the decor view after that clip's duration.
 */
public final class ClipSequenceRunner implements Runnable {
    /**
     * The runner keeps no other state of its own. Every step, including the posted inner
     * Runnables, reaches the editor through host.editActivity, so all steps read and write the
     * same activity fields. Because the field is final, one runner stays bound to one receiver for
     * the whole chain it starts.
     */
    public final EditorStateReceiver host;

    /**
     * Only stores the receiver; no clip is touched until run() is called. A null host is not
     * rejected here: run() would then throw on its first access, and its catch reports that as a
     * toast.
     */
    public ClipSequenceRunner(EditorStateReceiver host) {
        this.host = host;
    }

    /**
     * Handles item 0 and opens item 1. Item 0's startTime is never read here; only its endTime is
     * used, as the point where the running clip closes, so the caller decides when this step
     * happens. With one item it only closes item 0 and returns. With an empty list get(0) throws
     * and the catch shows the toast. With two or more items it opens item 1 and schedules the step
     * that closes it.
     */
    @Override
    public final void run() {
        // The try covers the whole step, scheduling included. An exception thrown before
        // postDelayed, such as a failed view cast or an index out of range, ends the step with a
        // toast, and no later step is posted.
        try {
            // playbackPosition takes item 0's listed end, not a position read from the player. For
            // example, item 0 spanning 0 to 3000 gives 3000, and the save, setFxEndTime and
            // onFxEnd calls below all work with that value.
            this.host.editActivity.playbackPosition = EditorState.clipItems.get(0).endTime;
            // fxBegun is set to true only by steps that open an item. On this first step it holds
            // whatever the caller left, so item 0 is saved and its end is marked on the fx
            // container only if the flag is already set. onFxEnd and refresh below run either way.
            if (this.host.editActivity.fxBegun) {
                // This runs while currentClip still holds the value for the clip being closed,
                // because currentClip is reassigned only further down, after addFilter. Moving
                // this call below addFilter would make it act on the new item's value.
                this.host.editActivity.saveCurrentClip();
                ((New_FxContainer) this.host.editActivity.findCachedViewById(R.id.fxContainer)).setFxEndTime(this.host.editActivity.playbackPosition);
            }
            // The fragment gets the same end position as the fx container (3000 in the example
            // above). It is told even when fxBegun was false, so every close reaches it. After
            // that, refresh() is called on the player view.
            this.host.editActivity.fxFragment.onFxEnd(this.host.editActivity.playbackPosition);
            ((New_GlPlayerView) this.host.editActivity.findCachedViewById(R.id.player_view_mp)).refresh();
            // size() > 1 means item 1 exists. The check comes after item 0 is closed, so a
            // one-item list still gets its close. Only inside this branch is isPaused cleared and
            // a next step posted.
            if (EditorState.clipItems.size() > 1) {
                // currentPlayTime jumps to item 1's start, not to item 0's end. If item 0 ends at
                // 3000 and item 1 starts at 5000, playbackPosition stays 3000 while
                // currentPlayTime becomes 5000, and the new filter is placed at 5000.
                this.host.editActivity.currentPlayTime = EditorState.clipItems.get(1).startTime;
                ((New_GlPlayerView) this.host.editActivity.findCachedViewById(R.id.player_view_mp)).refresh();
                // The flag is set before the next step is posted, so the step that closes item 1
                // takes its save branch. Nothing in this class ever sets it back to false.
                this.host.editActivity.fxBegun = true;
                // The filter is built from item 1's effectName with the application context rather
                // than the activity. If createEffect returns null, the startTime write below
                // throws. The catch then shows the toast, leaving item 0 closed and item 1 not
                // started.
                GlFilter fx = EffectUtils.createEffect(EditorState.clipItems.get(1).effectName, this.host.editActivity.getApplicationContext());
                String effectName = EditorState.clipItems.get(1).effectName;
                // Both the filter's own startTime and the first argument of addFilter come from
                // currentPlayTime, so they agree (5000 in the example).
                fx.startTime = this.host.editActivity.currentPlayTime;
                // addFilter receives the start time, the shared VideoClip.defaultDuration and the
                // filter. The length handed to the player is therefore the default one, while the
                // wait before the next step uses item 1's own length. The return value is what
                // currentClip holds when the next step calls saveCurrentClip, because nothing in
                // this class reassigns it in between.
                this.host.editActivity.currentClip = ((New_GlPlayerView) this.host.editActivity.findCachedViewById(R.id.player_view_mp)).addFilter(this.host.editActivity.currentPlayTime, VideoClip.defaultDuration, fx);
                // Called after addFilter, so the fragment hears of the start only once the filter
                // has been handed to the player. It gets the same start time and item 1's effect
                // name.
                this.host.editActivity.fxFragment.onFxStart(this.host.editActivity.currentPlayTime, EditorState.clipItems.get(1).effectName);
                // The next step is scheduled through this window. If getWindow() returns null,
                // item 1 stays open, no later step is posted, and isPaused is still cleared below.
                Window window = this.host.editActivity.getWindow();
                if (window != null) {
                    // Both the window and its decor view must be non-null before the next step is
                    // posted. isPaused is cleared below whether or not they are, as long as item 1
                    // was started.
                    View decorView = window.getDecorView();
                    if (decorView != null) {
                        // View.postDelayed runs the nested Runnable on the view's UI thread after
                        // item 1's endTime - startTime milliseconds, counted from this call. For
                        // example, item 1 from 5000 to 6500 gives a 1500 ms wait. A zero or
                        // negative length lets it run as soon as the queue reaches it.
                        decorView.postDelayed(new Runnable() {
                            // Closes item 1 and may open item 2, repeating the outer step one
                            // index later. It reads ClipSequenceRunner.this.host, so it works on
                            // the same activity as run(). It reads EditorState.clipItems only when
                            // it fires, so it sees changes made during the wait. A list that has
                            // shrunk below two items makes get(1) throw, and the chain ends with a
                            // toast.
                            @Override
                            public final void run() {
                                // An exception anywhere in this step before its postDelayed stops
                                // the chain at item 1. Depending on where it was thrown, item 1
                                // may be left without its save, end mark or onFxEnd call.
                                try {
                                    // Item 1's listed end becomes the close point: 6500 for an
                                    // item from 5000 to 6500. The elapsed wall time is not used;
                                    // the post delay and these list times are separate values.
                                    ClipSequenceRunner.this.host.editActivity.playbackPosition = EditorState.clipItems.get(1).endTime;
                                    // run() set fxBegun to true before posting this step, so this
                                    // branch is taken unless something else cleared the flag
                                    // during the wait.
                                    if (ClipSequenceRunner.this.host.editActivity.fxBegun) {
                                        // The save happens while currentClip still holds the value
                                        // from run()'s addFilter for item 1. The container's end
                                        // mark then gets 6500 in the example.
                                        ClipSequenceRunner.this.host.editActivity.saveCurrentClip();
                                        ((New_FxContainer) ClipSequenceRunner.this.host.editActivity.findCachedViewById(R.id.fxContainer)).setFxEndTime(ClipSequenceRunner.this.host.editActivity.playbackPosition);
                                    }
                                    // The same order as the outer step: save, container end,
                                    // fragment end, then refresh. All of them see item 1's end
                                    // before item 2 is opened.
                                    ClipSequenceRunner.this.host.editActivity.fxFragment.onFxEnd(ClipSequenceRunner.this.host.editActivity.playbackPosition);
                                    ((New_GlPlayerView) ClipSequenceRunner.this.host.editActivity.findCachedViewById(R.id.player_view_mp)).refresh();
                                    // size() > 2 means at least three items. With exactly two, the
                                    // chain ends here: item 1 is closed, and isPaused keeps the
                                    // value run() gave it.
                                    if (EditorState.clipItems.size() > 2) {
                                        // For item 2 from 6500 to 10000, currentPlayTime becomes
                                        // 6500, which equals playbackPosition because the two
                                        // items touch. If there were a gap, the two fields would
                                        // differ, as in run().
                                        ClipSequenceRunner.this.host.editActivity.currentPlayTime = EditorState.clipItems.get(2).startTime;
                                        ((New_GlPlayerView) ClipSequenceRunner.this.host.editActivity.findCachedViewById(R.id.player_view_mp)).refresh();
                                        // Set again so the step closing item 2 will save. The flag
                                        // is already true here, but writing it keeps each step
                                        // independent of earlier ones.
                                        ClipSequenceRunner.this.host.editActivity.fxBegun = true;
                                        // Item 2's filter is built the same way as item 1's. A
                                        // null result fails on the next write and ends the chain
                                        // after item 1 has been closed.
                                        GlFilter fx = EffectUtils.createEffect(EditorState.clipItems.get(2).effectName, ClipSequenceRunner.this.host.editActivity.getApplicationContext());
                                        String effectName = EditorState.clipItems.get(2).effectName;
                                        // Ties the filter to item 2's start (6500 in the example)
                                        // before it is handed to the player.
                                        fx.startTime = ClipSequenceRunner.this.host.editActivity.currentPlayTime;
                                        // From here currentClip holds item 2's value. That is why
                                        // item 1's save had to come earlier in this step.
                                        ClipSequenceRunner.this.host.editActivity.currentClip = ((New_GlPlayerView) ClipSequenceRunner.this.host.editActivity.findCachedViewById(R.id.player_view_mp)).addFilter(ClipSequenceRunner.this.host.editActivity.currentPlayTime, VideoClip.defaultDuration, fx);
                                        // In the example the fragment is told of a start at 6500
                                        // with item 2's effect name.
                                        ClipSequenceRunner.this.host.editActivity.fxFragment.onFxStart(ClipSequenceRunner.this.host.editActivity.currentPlayTime, EditorState.clipItems.get(2).effectName);
                                        // If the window is gone by the time this step fires, item
                                        // 2 stays open and the chain stops here.
                                        Window window = ClipSequenceRunner.this.host.editActivity.getWindow();
                                        if (window != null) {
                                            View decorView = window.getDecorView();
                                            if (decorView != null) {
                                                // The wait is item 2's length: 10000 - 6500 = 3500
                                                // ms in the example. Waits add up from run(), so the
                                                // step closing item 2 fires about 1500 + 3500 = 5000
                                                // ms after run() scheduled item 1, plus handling
                                                // time.
                                                decorView.postDelayed(new Runnable() {
                                                    // Closes item 2 and may open item 3. Same pattern as
                                                    // above with indices 2 and 3. This step's closure
                                                    // reads the list afresh, so an item inserted or
                                                    // removed ahead of index 3 during the waits changes
                                                    // which item is opened next.
                                                    @Override
                                                    public final void run() {
                                                        // Exceptions end the chain here with a toast; item 3
                                                        // is not opened.
                                                        try {
                                                            // For item 2 ending at 10000, playbackPosition
                                                            // becomes 10000 whatever the player reached
                                                            // meanwhile.
                                                            ClipSequenceRunner.this.host.editActivity.playbackPosition = EditorState.clipItems.get(2).endTime;
                                                            // The previous step set fxBegun to true before
                                                            // posting, so this save normally runs.
                                                            if (ClipSequenceRunner.this.host.editActivity.fxBegun) {
                                                                // Saves the clip that was opened at item 2's start;
                                                                // currentClip is replaced only after this.
                                                                ClipSequenceRunner.this.host.editActivity.saveCurrentClip();
                                                                ((New_FxContainer) ClipSequenceRunner.this.host.editActivity.findCachedViewById(R.id.fxContainer)).setFxEndTime(ClipSequenceRunner.this.host.editActivity.playbackPosition);
                                                            }
                                                            // The fragment and container receive the same 10000
                                                            // in the example.
                                                            ClipSequenceRunner.this.host.editActivity.fxFragment.onFxEnd(ClipSequenceRunner.this.host.editActivity.playbackPosition);
                                                            ((New_GlPlayerView) ClipSequenceRunner.this.host.editActivity.findCachedViewById(R.id.player_view_mp)).refresh();
                                                            // size() > 3 means at least four items. Otherwise
                                                            // the chain ends after item 2 is closed, with no
                                                            // further timers.
                                                            if (EditorState.clipItems.size() > 3) {
                                                                // Example: item 3 from 10000 to 12000 sets
                                                                // currentPlayTime to 10000.
                                                                ClipSequenceRunner.this.host.editActivity.currentPlayTime = EditorState.clipItems.get(3).startTime;
                                                                ((New_GlPlayerView) ClipSequenceRunner.this.host.editActivity.findCachedViewById(R.id.player_view_mp)).refresh();
                                                                // Keeps the next step's save branch active.
                                                                ClipSequenceRunner.this.host.editActivity.fxBegun = true;
                                                                // The filter for item 3 comes from its effectName
                                                                // via the application context.
                                                                GlFilter fx = EffectUtils.createEffect(EditorState.clipItems.get(3).effectName, ClipSequenceRunner.this.host.editActivity.getApplicationContext());
                                                                String effectName = EditorState.clipItems.get(3).effectName;
                                                                // The filter start matches the addFilter argument,
                                                                // both 10000 in the example.
                                                                fx.startTime = ClipSequenceRunner.this.host.editActivity.currentPlayTime;
                                                                // The player gets VideoClip.defaultDuration here
                                                                // too; only the timer below uses item 3's real
                                                                // length.
                                                                ClipSequenceRunner.this.host.editActivity.currentClip = ((New_GlPlayerView) ClipSequenceRunner.this.host.editActivity.findCachedViewById(R.id.player_view_mp)).addFilter(ClipSequenceRunner.this.host.editActivity.currentPlayTime, VideoClip.defaultDuration, fx);
                                                                // onFxStart runs after the filter has been handed to
                                                                // the player, with item 3's name.
                                                                ClipSequenceRunner.this.host.editActivity.fxFragment.onFxStart(ClipSequenceRunner.this.host.editActivity.currentPlayTime, EditorState.clipItems.get(3).effectName);
                                                                // A missing window or decor view leaves item 3 open
                                                                // and stops the chain.
                                                                Window window = ClipSequenceRunner.this.host.editActivity.getWindow();
                                                                if (window != null) {
                                                                    View decorView = window.getDecorView();
                                                                    if (decorView != null) {
                                                                        // The wait is 12000 - 10000 = 2000 ms. With the
                                                                        // earlier waits of 1500 and 3500, this step fires
                                                                        // about 7000 ms after run().
                                                                        decorView.postDelayed(new Runnable() {
                                                                            // Closes item 3 and may open item 4, one index
                                                                            // further along the same pattern. Reaching it needs
                                                                            // every earlier step to have posted successfully.
                                                                            @Override
                                                                            public final void run() {
                                                                                // Any failure here stops the chain at item 3 with a
                                                                                // toast.
                                                                                try {
                                                                                    // Item 3's end, 12000 in the running example,
                                                                                    // becomes the close position.
                                                                                    ClipSequenceRunner.this.host.editActivity.playbackPosition = EditorState.clipItems.get(3).endTime;
                                                                                    // Save branch taken when the flag set by the
                                                                                    // previous step is still true.
                                                                                    if (ClipSequenceRunner.this.host.editActivity.fxBegun) {
                                                                                        // The save acts while currentClip still holds item
                                                                                        // 3's value.
                                                                                        ClipSequenceRunner.this.host.editActivity.saveCurrentClip();
                                                                                        ((New_FxContainer) ClipSequenceRunner.this.host.editActivity.findCachedViewById(R.id.fxContainer)).setFxEndTime(ClipSequenceRunner.this.host.editActivity.playbackPosition);
                                                                                    }
                                                                                    // The close notice always follows the save and the
                                                                                    // container mark, then refresh() is called.
                                                                                    ClipSequenceRunner.this.host.editActivity.fxFragment.onFxEnd(ClipSequenceRunner.this.host.editActivity.playbackPosition);
                                                                                    ((New_GlPlayerView) ClipSequenceRunner.this.host.editActivity.findCachedViewById(R.id.player_view_mp)).refresh();
                                                                                    // size() > 4 requires five or more items; with four,
                                                                                    // item 3 is the last one closed.
                                                                                    if (EditorState.clipItems.size() > 4) {
                                                                                        // Example of a zero-length item: item 4 from 12000
                                                                                        // to 12000 sets currentPlayTime to 12000.
                                                                                        ClipSequenceRunner.this.host.editActivity.currentPlayTime = EditorState.clipItems.get(4).startTime;
                                                                                        ((New_GlPlayerView) ClipSequenceRunner.this.host.editActivity.findCachedViewById(R.id.player_view_mp)).refresh();
                                                                                        // Set again before scheduling the close of item 4.
                                                                                        ClipSequenceRunner.this.host.editActivity.fxBegun = true;
                                                                                        // Item 4's filter is built even when its length is
                                                                                        // zero, because the timer below is what ends it.
                                                                                        GlFilter fx = EffectUtils.createEffect(EditorState.clipItems.get(4).effectName, ClipSequenceRunner.this.host.editActivity.getApplicationContext());
                                                                                        String effectName = EditorState.clipItems.get(4).effectName;
                                                                                        // Both start values for item 4 come from
                                                                                        // currentPlayTime.
                                                                                        fx.startTime = ClipSequenceRunner.this.host.editActivity.currentPlayTime;
                                                                                        // currentClip now holds item 4's value; the filter
                                                                                        // is handed to the player with the default duration
                                                                                        // regardless of item 4's zero length.
                                                                                        ClipSequenceRunner.this.host.editActivity.currentClip = ((New_GlPlayerView) ClipSequenceRunner.this.host.editActivity.findCachedViewById(R.id.player_view_mp)).addFilter(ClipSequenceRunner.this.host.editActivity.currentPlayTime, VideoClip.defaultDuration, fx);
                                                                                        // The fragment hears of item 4's start even though
                                                                                        // it closes almost at once.
                                                                                        ClipSequenceRunner.this.host.editActivity.fxFragment.onFxStart(ClipSequenceRunner.this.host.editActivity.currentPlayTime, EditorState.clipItems.get(4).effectName);
                                                                                        // The same window check as the earlier steps.
                                                                                        Window window = ClipSequenceRunner.this.host.editActivity.getWindow();
                                                                                        if (window != null) {
                                                                                            View decorView = window.getDecorView();
                                                                                            if (decorView != null) {
                                                                                                // With item 4 from 12000 to 12000 the delay is 0, so
                                                                                                // the step closing it runs at the next turn of the
                                                                                                // UI queue rather than after a pause. A later start
                                                                                                // than end gives a negative delay, which also runs
                                                                                                // as soon as possible.
                                                                                                decorView.postDelayed(new Runnable() {
                                                                                                    // Closes item 4 and may open item 5. It follows the
                                                                                                    // same order as every earlier step.
                                                                                                    @Override
                                                                                                    public final void run() {
                                                                                                        // An exception here leaves item 5 unopened.
                                                                                                        try {
                                                                                                            // For a zero-length item 4 at 12000, the close
                                                                                                            // position equals its start.
                                                                                                            ClipSequenceRunner.this.host.editActivity.playbackPosition = EditorState.clipItems.get(4).endTime;
                                                                                                            // Normally true here, set by the previous step.
                                                                                                            if (ClipSequenceRunner.this.host.editActivity.fxBegun) {
                                                                                                                // Saves item 4 while currentClip still holds its
                                                                                                                // value.
                                                                                                                ClipSequenceRunner.this.host.editActivity.saveCurrentClip();
                                                                                                                ((New_FxContainer) ClipSequenceRunner.this.host.editActivity.findCachedViewById(R.id.fxContainer)).setFxEndTime(ClipSequenceRunner.this.host.editActivity.playbackPosition);
                                                                                                            }
                                                                                                            // The close notice reaches the fragment with item
                                                                                                            // 4's end before refresh() is called.
                                                                                                            ClipSequenceRunner.this.host.editActivity.fxFragment.onFxEnd(ClipSequenceRunner.this.host.editActivity.playbackPosition);
                                                                                                            ((New_GlPlayerView) ClipSequenceRunner.this.host.editActivity.findCachedViewById(R.id.player_view_mp)).refresh();
                                                                                                            // size() > 5 requires at least six items.
                                                                                                            if (EditorState.clipItems.size() > 5) {
                                                                                                                // Example: item 5 from 13000 to 15500 moves
                                                                                                                // currentPlayTime to 13000, leaving a 1000 gap after
                                                                                                                // item 4's end of 12000.
                                                                                                                ClipSequenceRunner.this.host.editActivity.currentPlayTime = EditorState.clipItems.get(5).startTime;
                                                                                                                ((New_GlPlayerView) ClipSequenceRunner.this.host.editActivity.findCachedViewById(R.id.player_view_mp)).refresh();
                                                                                                                // Keeps the save branch active for the step that
                                                                                                                // will close item 5.
                                                                                                                ClipSequenceRunner.this.host.editActivity.fxBegun = true;
                                                                                                                // Builds item 5's filter from its effect name.
                                                                                                                GlFilter fx = EffectUtils.createEffect(EditorState.clipItems.get(5).effectName, ClipSequenceRunner.this.host.editActivity.getApplicationContext());
                                                                                                                String effectName = EditorState.clipItems.get(5).effectName;
                                                                                                                // Item 5's start, 13000 in the example, is stored on
                                                                                                                // the filter.
                                                                                                                fx.startTime = ClipSequenceRunner.this.host.editActivity.currentPlayTime;
                                                                                                                // The result replaces currentClip for the step that
                                                                                                                // closes item 5.
                                                                                                                ClipSequenceRunner.this.host.editActivity.currentClip = ((New_GlPlayerView) ClipSequenceRunner.this.host.editActivity.findCachedViewById(R.id.player_view_mp)).addFilter(ClipSequenceRunner.this.host.editActivity.currentPlayTime, VideoClip.defaultDuration, fx);
                                                                                                                // onFxStart gets 13000 and item 5's effect name.
                                                                                                                ClipSequenceRunner.this.host.editActivity.fxFragment.onFxStart(ClipSequenceRunner.this.host.editActivity.currentPlayTime, EditorState.clipItems.get(5).effectName);
                                                                                                                // A null window stops the chain with item 5 open.
                                                                                                                Window window = ClipSequenceRunner.this.host.editActivity.getWindow();
                                                                                                                if (window != null) {
                                                                                                                    View decorView = window.getDecorView();
                                                                                                                    if (decorView != null) {
                                                                                                                        // The wait is 15500 - 13000 = 2500 ms in the
                                                                                                                        // example.
                                                                                                                        decorView.postDelayed(new Runnable() {
                                                                                                                            // Closes item 5 and may open item 6. The list is
                                                                                                                            // read again now, so its current size decides
                                                                                                                            // whether the chain goes on.
                                                                                                                            @Override
                                                                                                                            public final void run() {
                                                                                                                                // Exceptions end the chain at item 5.
                                                                                                                                try {
                                                                                                                                    // Item 5's listed end (15500 in the example) is the
                                                                                                                                    // close point.
                                                                                                                                    ClipSequenceRunner.this.host.editActivity.playbackPosition = EditorState.clipItems.get(5).endTime;
                                                                                                                                    // The flag set by the previous step normally routes
                                                                                                                                    // into the save.
                                                                                                                                    if (ClipSequenceRunner.this.host.editActivity.fxBegun) {
                                                                                                                                        // Item 5 is saved before its currentClip value is
                                                                                                                                        // replaced.
                                                                                                                                        ClipSequenceRunner.this.host.editActivity.saveCurrentClip();
                                                                                                                                        ((New_FxContainer) ClipSequenceRunner.this.host.editActivity.findCachedViewById(R.id.fxContainer)).setFxEndTime(ClipSequenceRunner.this.host.editActivity.playbackPosition);
                                                                                                                                    }
                                                                                                                                    // The end is reported after the container mark and
                                                                                                                                    // before refresh().
                                                                                                                                    ClipSequenceRunner.this.host.editActivity.fxFragment.onFxEnd(ClipSequenceRunner.this.host.editActivity.playbackPosition);
                                                                                                                                    ((New_GlPlayerView) ClipSequenceRunner.this.host.editActivity.findCachedViewById(R.id.player_view_mp)).refresh();
                                                                                                                                    // size() > 6 requires seven or more items.
                                                                                                                                    if (EditorState.clipItems.size() > 6) {
                                                                                                                                        // Example: item 6 from 15500 to 18000 gives
                                                                                                                                        // currentPlayTime 15500.
                                                                                                                                        ClipSequenceRunner.this.host.editActivity.currentPlayTime = EditorState.clipItems.get(6).startTime;
                                                                                                                                        ((New_GlPlayerView) ClipSequenceRunner.this.host.editActivity.findCachedViewById(R.id.player_view_mp)).refresh();
                                                                                                                                        // Set before the timer for item 6 is posted.
                                                                                                                                        ClipSequenceRunner.this.host.editActivity.fxBegun = true;
                                                                                                                                        // Item 6's filter uses the application context, like
                                                                                                                                        // every other item's.
                                                                                                                                        GlFilter fx = EffectUtils.createEffect(EditorState.clipItems.get(6).effectName, ClipSequenceRunner.this.host.editActivity.getApplicationContext());
                                                                                                                                        String effectName = EditorState.clipItems.get(6).effectName;
                                                                                                                                        // The start stored on the filter matches what
                                                                                                                                        // addFilter receives.
                                                                                                                                        fx.startTime = ClipSequenceRunner.this.host.editActivity.currentPlayTime;
                                                                                                                                        // currentClip holds item 6's value from here on.
                                                                                                                                        ClipSequenceRunner.this.host.editActivity.currentClip = ((New_GlPlayerView) ClipSequenceRunner.this.host.editActivity.findCachedViewById(R.id.player_view_mp)).addFilter(ClipSequenceRunner.this.host.editActivity.currentPlayTime, VideoClip.defaultDuration, fx);
                                                                                                                                        // The fragment is told of item 6's start at 15500.
                                                                                                                                        ClipSequenceRunner.this.host.editActivity.fxFragment.onFxStart(ClipSequenceRunner.this.host.editActivity.currentPlayTime, EditorState.clipItems.get(6).effectName);
                                                                                                                                        // Window or decor view missing: item 6 stays open
                                                                                                                                        // and no close is scheduled.
                                                                                                                                        Window window = ClipSequenceRunner.this.host.editActivity.getWindow();
                                                                                                                                        if (window != null) {
                                                                                                                                            View decorView = window.getDecorView();
                                                                                                                                            if (decorView != null) {
                                                                                                                                                // Delay of 18000 - 15500 = 2500 ms in the example.
                                                                                                                                                decorView.postDelayed(new Runnable() {
                                                                                                                                                    // Closes item 6 and may open item 7. The step is
                                                                                                                                                    // reached only if six earlier posts succeeded.
                                                                                                                                                    @Override
                                                                                                                                                    public final void run() {
                                                                                                                                                        // Errors here leave item 7 unopened and show the
                                                                                                                                                        // toast.
                                                                                                                                                        try {
                                                                                                                                                            // Closing at item 6's end, 18000 in the example.
                                                                                                                                                            ClipSequenceRunner.this.host.editActivity.playbackPosition = EditorState.clipItems.get(6).endTime;
                                                                                                                                                            // Save branch guarded as in every step.
                                                                                                                                                            if (ClipSequenceRunner.this.host.editActivity.fxBegun) {
                                                                                                                                                                // Saves item 6, then marks the container at 18000.
                                                                                                                                                                ClipSequenceRunner.this.host.editActivity.saveCurrentClip();
                                                                                                                                                                ((New_FxContainer) ClipSequenceRunner.this.host.editActivity.findCachedViewById(R.id.fxContainer)).setFxEndTime(ClipSequenceRunner.this.host.editActivity.playbackPosition);
                                                                                                                                                            }
                                                                                                                                                            // The fragment's end notice for item 6.
                                                                                                                                                            ClipSequenceRunner.this.host.editActivity.fxFragment.onFxEnd(ClipSequenceRunner.this.host.editActivity.playbackPosition);
                                                                                                                                                            ((New_GlPlayerView) ClipSequenceRunner.this.host.editActivity.findCachedViewById(R.id.player_view_mp)).refresh();
                                                                                                                                                            // size() > 7 means at least eight items.
                                                                                                                                                            if (EditorState.clipItems.size() > 7) {
                                                                                                                                                                // Example: item 7 from 18000 to 20000 sets
                                                                                                                                                                // currentPlayTime to 18000.
                                                                                                                                                                ClipSequenceRunner.this.host.editActivity.currentPlayTime = EditorState.clipItems.get(7).startTime;
                                                                                                                                                                ((New_GlPlayerView) ClipSequenceRunner.this.host.editActivity.findCachedViewById(R.id.player_view_mp)).refresh();
                                                                                                                                                                // Keeps the next step saving.
                                                                                                                                                                ClipSequenceRunner.this.host.editActivity.fxBegun = true;
                                                                                                                                                                // The filter for item 7; a failed cast of a
                                                                                                                                                                // looked-up view later in this step would also end
                                                                                                                                                                // up in the catch.
                                                                                                                                                                GlFilter fx = EffectUtils.createEffect(EditorState.clipItems.get(7).effectName, ClipSequenceRunner.this.host.editActivity.getApplicationContext());
                                                                                                                                                                String effectName = EditorState.clipItems.get(7).effectName;
                                                                                                                                                                // Stores item 7's start on the filter.
                                                                                                                                                                fx.startTime = ClipSequenceRunner.this.host.editActivity.currentPlayTime;
                                                                                                                                                                // Opens item 7 in the player with the default
                                                                                                                                                                // duration.
                                                                                                                                                                ClipSequenceRunner.this.host.editActivity.currentClip = ((New_GlPlayerView) ClipSequenceRunner.this.host.editActivity.findCachedViewById(R.id.player_view_mp)).addFilter(ClipSequenceRunner.this.host.editActivity.currentPlayTime, VideoClip.defaultDuration, fx);
                                                                                                                                                                // Start notice with item 7's name.
                                                                                                                                                                ClipSequenceRunner.this.host.editActivity.fxFragment.onFxStart(ClipSequenceRunner.this.host.editActivity.currentPlayTime, EditorState.clipItems.get(7).effectName);
                                                                                                                                                                // Same null checks before scheduling.
                                                                                                                                                                Window window = ClipSequenceRunner.this.host.editActivity.getWindow();
                                                                                                                                                                if (window != null) {
                                                                                                                                                                    View decorView = window.getDecorView();
                                                                                                                                                                    if (decorView != null) {
                                                                                                                                                                        // Delay of 2000 ms for the item 7 example.
                                                                                                                                                                        decorView.postDelayed(new Runnable() {
                                                                                                                                                                            // Closes item 7 and may open item 8, using the list
                                                                                                                                                                            // as it is when the timer fires.
                                                                                                                                                                            @Override
                                                                                                                                                                            public final void run() {
                                                                                                                                                                                // An exception here ends the chain at item 7.
                                                                                                                                                                                try {
                                                                                                                                                                                    // Item 7's end (20000 in the example) becomes
                                                                                                                                                                                    // playbackPosition.
                                                                                                                                                                                    ClipSequenceRunner.this.host.editActivity.playbackPosition = EditorState.clipItems.get(7).endTime;
                                                                                                                                                                                    // Normally true, set before this step was posted.
                                                                                                                                                                                    if (ClipSequenceRunner.this.host.editActivity.fxBegun) {
                                                                                                                                                                                        // The save happens before currentClip moves on to
                                                                                                                                                                                        // item 8.
                                                                                                                                                                                        ClipSequenceRunner.this.host.editActivity.saveCurrentClip();
                                                                                                                                                                                        ((New_FxContainer) ClipSequenceRunner.this.host.editActivity.findCachedViewById(R.id.fxContainer)).setFxEndTime(ClipSequenceRunner.this.host.editActivity.playbackPosition);
                                                                                                                                                                                    }
                                                                                                                                                                                    // Item 7's end notice, then refresh().
                                                                                                                                                                                    ClipSequenceRunner.this.host.editActivity.fxFragment.onFxEnd(ClipSequenceRunner.this.host.editActivity.playbackPosition);
                                                                                                                                                                                    ((New_GlPlayerView) ClipSequenceRunner.this.host.editActivity.findCachedViewById(R.id.player_view_mp)).refresh();
                                                                                                                                                                                    // size() > 8 requires nine or more items.
                                                                                                                                                                                    if (EditorState.clipItems.size() > 8) {
                                                                                                                                                                                        // Example: item 8 from 20000 to 21000 sets
                                                                                                                                                                                        // currentPlayTime to 20000.
                                                                                                                                                                                        ClipSequenceRunner.this.host.editActivity.currentPlayTime = EditorState.clipItems.get(8).startTime;
                                                                                                                                                                                        ((New_GlPlayerView) ClipSequenceRunner.this.host.editActivity.findCachedViewById(R.id.player_view_mp)).refresh();
                                                                                                                                                                                        // Kept true for the close of item 8.
                                                                                                                                                                                        ClipSequenceRunner.this.host.editActivity.fxBegun = true;
                                                                                                                                                                                        // Builds item 8's filter.
                                                                                                                                                                                        GlFilter fx = EffectUtils.createEffect(EditorState.clipItems.get(8).effectName, ClipSequenceRunner.this.host.editActivity.getApplicationContext());
                                                                                                                                                                                        String effectName = EditorState.clipItems.get(8).effectName;
                                                                                                                                                                                        // Filter start equals the addFilter start, 20000.
                                                                                                                                                                                        fx.startTime = ClipSequenceRunner.this.host.editActivity.currentPlayTime;
                                                                                                                                                                                        // currentClip holds item 8's value.
                                                                                                                                                                                        ClipSequenceRunner.this.host.editActivity.currentClip = ((New_GlPlayerView) ClipSequenceRunner.this.host.editActivity.findCachedViewById(R.id.player_view_mp)).addFilter(ClipSequenceRunner.this.host.editActivity.currentPlayTime, VideoClip.defaultDuration, fx);
                                                                                                                                                                                        // Start notice for item 8.
                                                                                                                                                                                        ClipSequenceRunner.this.host.editActivity.fxFragment.onFxStart(ClipSequenceRunner.this.host.editActivity.currentPlayTime, EditorState.clipItems.get(8).effectName);
                                                                                                                                                                                        // A missing window stops scheduling here.
                                                                                                                                                                                        Window window = ClipSequenceRunner.this.host.editActivity.getWindow();
                                                                                                                                                                                        if (window != null) {
                                                                                                                                                                                            View decorView = window.getDecorView();
                                                                                                                                                                                            if (decorView != null) {
                                                                                                                                                                                                // A 1000 ms wait in the example.
                                                                                                                                                                                                decorView.postDelayed(new Runnable() {
                                                                                                                                                                                                    // Closes item 8 and may open item 9.
                                                                                                                                                                                                    @Override
                                                                                                                                                                                                    public final void run() {
                                                                                                                                                                                                        // Exceptions stop the chain at item 8.
                                                                                                                                                                                                        try {
                                                                                                                                                                                                            // Close position at item 8's end, 21000 in the
                                                                                                                                                                                                            // example.
                                                                                                                                                                                                            ClipSequenceRunner.this.host.editActivity.playbackPosition = EditorState.clipItems.get(8).endTime;
                                                                                                                                                                                                            // Guarded save, as in earlier steps.
                                                                                                                                                                                                            if (ClipSequenceRunner.this.host.editActivity.fxBegun) {
                                                                                                                                                                                                                // Saves item 8 before currentClip is replaced.
                                                                                                                                                                                                                ClipSequenceRunner.this.host.editActivity.saveCurrentClip();
                                                                                                                                                                                                                ((New_FxContainer) ClipSequenceRunner.this.host.editActivity.findCachedViewById(R.id.fxContainer)).setFxEndTime(ClipSequenceRunner.this.host.editActivity.playbackPosition);
                                                                                                                                                                                                            }
                                                                                                                                                                                                            // The fragment learns of item 8's end.
                                                                                                                                                                                                            ClipSequenceRunner.this.host.editActivity.fxFragment.onFxEnd(ClipSequenceRunner.this.host.editActivity.playbackPosition);
                                                                                                                                                                                                            ((New_GlPlayerView) ClipSequenceRunner.this.host.editActivity.findCachedViewById(R.id.player_view_mp)).refresh();
                                                                                                                                                                                                            // size() > 9 requires ten or more items.
                                                                                                                                                                                                            if (EditorState.clipItems.size() > 9) {
                                                                                                                                                                                                                // Example: item 9 from 21000 to 24000 sets
                                                                                                                                                                                                                // currentPlayTime to 21000.
                                                                                                                                                                                                                ClipSequenceRunner.this.host.editActivity.currentPlayTime = EditorState.clipItems.get(9).startTime;
                                                                                                                                                                                                                ((New_GlPlayerView) ClipSequenceRunner.this.host.editActivity.findCachedViewById(R.id.player_view_mp)).refresh();
                                                                                                                                                                                                                // Set for the step closing item 9.
                                                                                                                                                                                                                ClipSequenceRunner.this.host.editActivity.fxBegun = true;
                                                                                                                                                                                                                // Item 9's filter from its effect name.
                                                                                                                                                                                                                GlFilter fx = EffectUtils.createEffect(EditorState.clipItems.get(9).effectName, ClipSequenceRunner.this.host.editActivity.getApplicationContext());
                                                                                                                                                                                                                String effectName = EditorState.clipItems.get(9).effectName;
                                                                                                                                                                                                                // Stores 21000 on the filter.
                                                                                                                                                                                                                fx.startTime = ClipSequenceRunner.this.host.editActivity.currentPlayTime;
                                                                                                                                                                                                                // Hands item 9's filter to the player; currentClip
                                                                                                                                                                                                                // now holds its value.
                                                                                                                                                                                                                ClipSequenceRunner.this.host.editActivity.currentClip = ((New_GlPlayerView) ClipSequenceRunner.this.host.editActivity.findCachedViewById(R.id.player_view_mp)).addFilter(ClipSequenceRunner.this.host.editActivity.currentPlayTime, VideoClip.defaultDuration, fx);
                                                                                                                                                                                                                // Start notice for item 9.
                                                                                                                                                                                                                ClipSequenceRunner.this.host.editActivity.fxFragment.onFxStart(ClipSequenceRunner.this.host.editActivity.currentPlayTime, EditorState.clipItems.get(9).effectName);
                                                                                                                                                                                                                // The scheduling checks repeat for this step.
                                                                                                                                                                                                                Window window = ClipSequenceRunner.this.host.editActivity.getWindow();
                                                                                                                                                                                                                if (window != null) {
                                                                                                                                                                                                                    View decorView = window.getDecorView();
                                                                                                                                                                                                                    if (decorView != null) {
                                                                                                                                                                                                                        // A wait of 24000 - 21000 = 3000 ms in the example.
                                                                                                                                                                                                                        decorView.postDelayed(new Runnable() {
                                                                                                                                                                                                                            // Closes item 9 and may open item 10, the last step
                                                                                                                                                                                                                            // that can open a further item after it.
                                                                                                                                                                                                                            @Override
                                                                                                                                                                                                                            public final void run() {
                                                                                                                                                                                                                                // An exception here leaves item 10 unopened.
                                                                                                                                                                                                                                try {
                                                                                                                                                                                                                                    // Item 9's end, 24000 in the example.
                                                                                                                                                                                                                                    ClipSequenceRunner.this.host.editActivity.playbackPosition = EditorState.clipItems.get(9).endTime;
                                                                                                                                                                                                                                    // Guarded save for item 9.
                                                                                                                                                                                                                                    if (ClipSequenceRunner.this.host.editActivity.fxBegun) {
                                                                                                                                                                                                                                        // Saves item 9 while currentClip still holds its
                                                                                                                                                                                                                                        // value.
                                                                                                                                                                                                                                        ClipSequenceRunner.this.host.editActivity.saveCurrentClip();
                                                                                                                                                                                                                                        ((New_FxContainer) ClipSequenceRunner.this.host.editActivity.findCachedViewById(R.id.fxContainer)).setFxEndTime(ClipSequenceRunner.this.host.editActivity.playbackPosition);
                                                                                                                                                                                                                                    }
                                                                                                                                                                                                                                    // End notice for item 9, then refresh().
                                                                                                                                                                                                                                    ClipSequenceRunner.this.host.editActivity.fxFragment.onFxEnd(ClipSequenceRunner.this.host.editActivity.playbackPosition);
                                                                                                                                                                                                                                    ((New_GlPlayerView) ClipSequenceRunner.this.host.editActivity.findCachedViewById(R.id.player_view_mp)).refresh();
                                                                                                                                                                                                                                    // size() > 10 requires eleven or more items.
                                                                                                                                                                                                                                    if (EditorState.clipItems.size() > 10) {
                                                                                                                                                                                                                                        // Example: item 10 from 24000 to 25000 sets
                                                                                                                                                                                                                                        // currentPlayTime to 24000.
                                                                                                                                                                                                                                        ClipSequenceRunner.this.host.editActivity.currentPlayTime = EditorState.clipItems.get(10).startTime;
                                                                                                                                                                                                                                        ((New_GlPlayerView) ClipSequenceRunner.this.host.editActivity.findCachedViewById(R.id.player_view_mp)).refresh();
                                                                                                                                                                                                                                        // Keeps the save branch for item 10's close.
                                                                                                                                                                                                                                        ClipSequenceRunner.this.host.editActivity.fxBegun = true;
                                                                                                                                                                                                                                        // Builds item 10's filter.
                                                                                                                                                                                                                                        GlFilter fx = EffectUtils.createEffect(EditorState.clipItems.get(10).effectName, ClipSequenceRunner.this.host.editActivity.getApplicationContext());
                                                                                                                                                                                                                                        String effectName = EditorState.clipItems.get(10).effectName;
                                                                                                                                                                                                                                        // Stores item 10's start on the filter.
                                                                                                                                                                                                                                        fx.startTime = ClipSequenceRunner.this.host.editActivity.currentPlayTime;
                                                                                                                                                                                                                                        // currentClip now holds item 10's value.
                                                                                                                                                                                                                                        ClipSequenceRunner.this.host.editActivity.currentClip = ((New_GlPlayerView) ClipSequenceRunner.this.host.editActivity.findCachedViewById(R.id.player_view_mp)).addFilter(ClipSequenceRunner.this.host.editActivity.currentPlayTime, VideoClip.defaultDuration, fx);
                                                                                                                                                                                                                                        // Start notice for item 10.
                                                                                                                                                                                                                                        ClipSequenceRunner.this.host.editActivity.fxFragment.onFxStart(ClipSequenceRunner.this.host.editActivity.currentPlayTime, EditorState.clipItems.get(10).effectName);
                                                                                                                                                                                                                                        // Same null checks as the earlier steps.
                                                                                                                                                                                                                                        Window window = ClipSequenceRunner.this.host.editActivity.getWindow();
                                                                                                                                                                                                                                        if (window != null) {
                                                                                                                                                                                                                                            View decorView = window.getDecorView();
                                                                                                                                                                                                                                            if (decorView != null) {
                                                                                                                                                                                                                                                // A 1000 ms wait for the item 10 example.
                                                                                                                                                                                                                                                decorView.postDelayed(new Runnable() {
                                                                                                                                                                                                                                                    // Closes item 10 and may open item 11. Index 11 is
                                                                                                                                                                                                                                                    // the highest this chain ever opens, so items past
                                                                                                                                                                                                                                                    // it are not started by this runner.
                                                                                                                                                                                                                                                    @Override
                                                                                                                                                                                                                                                    public final void run() {
                                                                                                                                                                                                                                                        // An exception leaves item 11 unopened.
                                                                                                                                                                                                                                                        try {
                                                                                                                                                                                                                                                            // Item 10's end, 25000 in the example.
                                                                                                                                                                                                                                                            ClipSequenceRunner.this.host.editActivity.playbackPosition = EditorState.clipItems.get(10).endTime;
                                                                                                                                                                                                                                                            // Guarded save for item 10.
                                                                                                                                                                                                                                                            if (ClipSequenceRunner.this.host.editActivity.fxBegun) {
                                                                                                                                                                                                                                                                // Saves item 10 before currentClip moves to item 11.
                                                                                                                                                                                                                                                                ClipSequenceRunner.this.host.editActivity.saveCurrentClip();
                                                                                                                                                                                                                                                                ((New_FxContainer) ClipSequenceRunner.this.host.editActivity.findCachedViewById(R.id.fxContainer)).setFxEndTime(ClipSequenceRunner.this.host.editActivity.playbackPosition);
                                                                                                                                                                                                                                                            }
                                                                                                                                                                                                                                                            // End notice for item 10.
                                                                                                                                                                                                                                                            ClipSequenceRunner.this.host.editActivity.fxFragment.onFxEnd(ClipSequenceRunner.this.host.editActivity.playbackPosition);
                                                                                                                                                                                                                                                            ((New_GlPlayerView) ClipSequenceRunner.this.host.editActivity.findCachedViewById(R.id.player_view_mp)).refresh();
                                                                                                                                                                                                                                                            // size() > 11 requires twelve or more items. Even
                                                                                                                                                                                                                                                            // with more, only item 11 is opened next.
                                                                                                                                                                                                                                                            if (EditorState.clipItems.size() > 11) {
                                                                                                                                                                                                                                                                // Example: item 11 from 25000 to 28000 sets
                                                                                                                                                                                                                                                                // currentPlayTime to 25000.
                                                                                                                                                                                                                                                                ClipSequenceRunner.this.host.editActivity.currentPlayTime = EditorState.clipItems.get(11).startTime;
                                                                                                                                                                                                                                                                ((New_GlPlayerView) ClipSequenceRunner.this.host.editActivity.findCachedViewById(R.id.player_view_mp)).refresh();
                                                                                                                                                                                                                                                                // Set so the final step saves item 11.
                                                                                                                                                                                                                                                                ClipSequenceRunner.this.host.editActivity.fxBegun = true;
                                                                                                                                                                                                                                                                // Builds the last filter this chain creates.
                                                                                                                                                                                                                                                                GlFilter fx = EffectUtils.createEffect(EditorState.clipItems.get(11).effectName, ClipSequenceRunner.this.host.editActivity.getApplicationContext());
                                                                                                                                                                                                                                                                String effectName = EditorState.clipItems.get(11).effectName;
                                                                                                                                                                                                                                                                // Stores item 11's start on the filter.
                                                                                                                                                                                                                                                                fx.startTime = ClipSequenceRunner.this.host.editActivity.currentPlayTime;
                                                                                                                                                                                                                                                                // currentClip holds item 11's value for the final
                                                                                                                                                                                                                                                                // save.
                                                                                                                                                                                                                                                                ClipSequenceRunner.this.host.editActivity.currentClip = ((New_GlPlayerView) ClipSequenceRunner.this.host.editActivity.findCachedViewById(R.id.player_view_mp)).addFilter(ClipSequenceRunner.this.host.editActivity.currentPlayTime, VideoClip.defaultDuration, fx);
                                                                                                                                                                                                                                                                // Start notice for item 11.
                                                                                                                                                                                                                                                                ClipSequenceRunner.this.host.editActivity.fxFragment.onFxStart(ClipSequenceRunner.this.host.editActivity.currentPlayTime, EditorState.clipItems.get(11).effectName);
                                                                                                                                                                                                                                                                // If the window is missing, item 11 stays open,
                                                                                                                                                                                                                                                                // since no final step is posted.
                                                                                                                                                                                                                                                                Window window = ClipSequenceRunner.this.host.editActivity.getWindow();
                                                                                                                                                                                                                                                                if (window != null) {
                                                                                                                                                                                                                                                                    View decorView = window.getDecorView();
                                                                                                                                                                                                                                                                    if (decorView != null) {
                                                                                                                                                                                                                                                                        // Waits item 11's length, 3000 ms in the example,
                                                                                                                                                                                                                                                                        // before the final close.
                                                                                                                                                                                                                                                                        decorView.postDelayed(new Runnable() {
                                                                                                                                                                                                                                                                            // The final step: it closes item 11 and never checks
                                                                                                                                                                                                                                                                            // size() or posts anything further, so the chain
                                                                                                                                                                                                                                                                            // ends here even when more items are queued.
                                                                                                                                                                                                                                                                            @Override
                                                                                                                                                                                                                                                                            public final void run() {
                                                                                                                                                                                                                                                                                // An exception here only skips the rest of item 11's
                                                                                                                                                                                                                                                                                // close.
                                                                                                                                                                                                                                                                                try {
                                                                                                                                                                                                                                                                                    // Item 11's end, 28000 in the example, is the last
                                                                                                                                                                                                                                                                                    // position this chain sets.
                                                                                                                                                                                                                                                                                    ClipSequenceRunner.this.host.editActivity.playbackPosition = EditorState.clipItems.get(11).endTime;
                                                                                                                                                                                                                                                                                    // Guarded as in every step; the previous step set
                                                                                                                                                                                                                                                                                    // the flag to true.
                                                                                                                                                                                                                                                                                    if (ClipSequenceRunner.this.host.editActivity.fxBegun) {
                                                                                                                                                                                                                                                                                        // Saves item 11 while currentClip still holds its
                                                                                                                                                                                                                                                                                        // value. fxBegun is left true afterwards.
                                                                                                                                                                                                                                                                                        ClipSequenceRunner.this.host.editActivity.saveCurrentClip();
                                                                                                                                                                                                                                                                                        ((New_FxContainer) ClipSequenceRunner.this.host.editActivity.findCachedViewById(R.id.fxContainer)).setFxEndTime(ClipSequenceRunner.this.host.editActivity.playbackPosition);
                                                                                                                                                                                                                                                                                    }
                                                                                                                                                                                                                                                                                    // Final end notice and refresh; after this no timer
                                                                                                                                                                                                                                                                                    // from this chain is pending.
                                                                                                                                                                                                                                                                                    ClipSequenceRunner.this.host.editActivity.fxFragment.onFxEnd(ClipSequenceRunner.this.host.editActivity.playbackPosition);
                                                                                                                                                                                                                                                                                    ((New_GlPlayerView) ClipSequenceRunner.this.host.editActivity.findCachedViewById(R.id.player_view_mp)).refresh();
                                                                                                                                                                                                                                                                                } catch (Exception e) {
                                                                                                                                                                                                                                                                                    // Error in the final step: toast, no rethrow.
                                                                                                                                                                                                                                                                                    Toast.makeText(ClipSequenceRunner.this.host.editActivity, "Error!", Toast.LENGTH_SHORT).show();
                                                                                                                                                                                                                                                                                }
                                                                                                                                                                                                                                                                            }
                                                                                                                                                                                                                                                                        }, EditorState.clipItems.get(11).endTime - EditorState.clipItems.get(11).startTime);
                                                                                                                                                                                                                                                                    }
                                                                                                                                                                                                                                                                }
                                                                                                                                                                                                                                                                // isPaused is cleared here for the last time; the
                                                                                                                                                                                                                                                                // final step below does not touch it.
                                                                                                                                                                                                                                                                ClipSequenceRunner.this.host.editActivity.isPaused = false;
                                                                                                                                                                                                                                                            }
                                                                                                                                                                                                                                                        } catch (Exception e) {
                                                                                                                                                                                                                                                            // Failure in this step shows the toast.
                                                                                                                                                                                                                                                            Toast.makeText(ClipSequenceRunner.this.host.editActivity, "Error!", Toast.LENGTH_SHORT).show();
                                                                                                                                                                                                                                                        }
                                                                                                                                                                                                                                                    }
                                                                                                                                                                                                                                                }, EditorState.clipItems.get(10).endTime - EditorState.clipItems.get(10).startTime);
                                                                                                                                                                                                                                            }
                                                                                                                                                                                                                                        }
                                                                                                                                                                                                                                        // Cleared once item 10 has been opened.
                                                                                                                                                                                                                                        ClipSequenceRunner.this.host.editActivity.isPaused = false;
                                                                                                                                                                                                                                    }
                                                                                                                                                                                                                                } catch (Exception e) {
                                                                                                                                                                                                                                    // Failure here shows the toast and stops the chain.
                                                                                                                                                                                                                                    Toast.makeText(ClipSequenceRunner.this.host.editActivity, "Error!", Toast.LENGTH_SHORT).show();
                                                                                                                                                                                                                                }
                                                                                                                                                                                                                            }
                                                                                                                                                                                                                        }, EditorState.clipItems.get(9).endTime - EditorState.clipItems.get(9).startTime);
                                                                                                                                                                                                                    }
                                                                                                                                                                                                                }
                                                                                                                                                                                                                // Cleared once item 9 is open.
                                                                                                                                                                                                                ClipSequenceRunner.this.host.editActivity.isPaused = false;
                                                                                                                                                                                                            }
                                                                                                                                                                                                        } catch (Exception e) {
                                                                                                                                                                                                            // Error path for this step: toast only.
                                                                                                                                                                                                            Toast.makeText(ClipSequenceRunner.this.host.editActivity, "Error!", Toast.LENGTH_SHORT).show();
                                                                                                                                                                                                        }
                                                                                                                                                                                                    }
                                                                                                                                                                                                }, EditorState.clipItems.get(8).endTime - EditorState.clipItems.get(8).startTime);
                                                                                                                                                                                            }
                                                                                                                                                                                        }
                                                                                                                                                                                        // Cleared after item 8 opens.
                                                                                                                                                                                        ClipSequenceRunner.this.host.editActivity.isPaused = false;
                                                                                                                                                                                    }
                                                                                                                                                                                } catch (Exception e) {
                                                                                                                                                                                    // The toast replaces any exception from this step.
                                                                                                                                                                                    Toast.makeText(ClipSequenceRunner.this.host.editActivity, "Error!", Toast.LENGTH_SHORT).show();
                                                                                                                                                                                }
                                                                                                                                                                            }
                                                                                                                                                                        }, EditorState.clipItems.get(7).endTime - EditorState.clipItems.get(7).startTime);
                                                                                                                                                                    }
                                                                                                                                                                }
                                                                                                                                                                // Cleared only in the branch that opened item 7.
                                                                                                                                                                ClipSequenceRunner.this.host.editActivity.isPaused = false;
                                                                                                                                                            }
                                                                                                                                                        } catch (Exception e) {
                                                                                                                                                            // Failure in this step shows the toast and stops.
                                                                                                                                                            Toast.makeText(ClipSequenceRunner.this.host.editActivity, "Error!", Toast.LENGTH_SHORT).show();
                                                                                                                                                        }
                                                                                                                                                    }
                                                                                                                                                }, EditorState.clipItems.get(6).endTime - EditorState.clipItems.get(6).startTime);
                                                                                                                                            }
                                                                                                                                        }
                                                                                                                                        // isPaused is cleared again at each step that opens
                                                                                                                                        // an item, so a value set elsewhere during a wait is
                                                                                                                                        // overwritten here.
                                                                                                                                        ClipSequenceRunner.this.host.editActivity.isPaused = false;
                                                                                                                                    }
                                                                                                                                } catch (Exception e) {
                                                                                                                                    // The exception is swallowed after the toast; the
                                                                                                                                    // chain does not continue.
                                                                                                                                    Toast.makeText(ClipSequenceRunner.this.host.editActivity, "Error!", Toast.LENGTH_SHORT).show();
                                                                                                                                }
                                                                                                                            }
                                                                                                                        }, EditorState.clipItems.get(5).endTime - EditorState.clipItems.get(5).startTime);
                                                                                                                    }
                                                                                                                }
                                                                                                                // Runs whether or not the post was made, as long as
                                                                                                                // item 5 was started.
                                                                                                                ClipSequenceRunner.this.host.editActivity.isPaused = false;
                                                                                                            }
                                                                                                        } catch (Exception e) {
                                                                                                            // The error path shows the same short toast and
                                                                                                            // drops the exception.
                                                                                                            Toast.makeText(ClipSequenceRunner.this.host.editActivity, "Error!", Toast.LENGTH_SHORT).show();
                                                                                                        }
                                                                                                    }
                                                                                                }, EditorState.clipItems.get(4).endTime - EditorState.clipItems.get(4).startTime);
                                                                                            }
                                                                                        }
                                                                                        // Only set after item 4 was started; a failed size
                                                                                        // check leaves isPaused as before.
                                                                                        ClipSequenceRunner.this.host.editActivity.isPaused = false;
                                                                                    }
                                                                                } catch (Exception e) {
                                                                                    // A failure in this step ends the chain after a
                                                                                    // toast.
                                                                                    Toast.makeText(ClipSequenceRunner.this.host.editActivity, "Error!", Toast.LENGTH_SHORT).show();
                                                                                }
                                                                            }
                                                                        }, EditorState.clipItems.get(3).endTime - EditorState.clipItems.get(3).startTime);
                                                                    }
                                                                }
                                                                // Cleared only because item 3 was started. If the
                                                                // size check above failed, isPaused is left
                                                                // unchanged by this step.
                                                                ClipSequenceRunner.this.host.editActivity.isPaused = false;
                                                            }
                                                        } catch (Exception e) {
                                                            // The toast uses the activity as context. The
                                                            // exception is dropped without being logged or
                                                            // rethrown.
                                                            Toast.makeText(ClipSequenceRunner.this.host.editActivity, "Error!", Toast.LENGTH_SHORT).show();
                                                        }
                                                    }
                                                }, EditorState.clipItems.get(2).endTime - EditorState.clipItems.get(2).startTime);
                                            }
                                        }
                                        ClipSequenceRunner.this.host.editActivity.isPaused = false;
                                    }
                                } catch (Exception e) {
                                    // The toast uses the activity as context; the exception from
                                    // the item 1 step is not logged.
                                    Toast.makeText(ClipSequenceRunner.this.host.editActivity, "Error!", Toast.LENGTH_SHORT).show();
                                }
                            }
                        }, EditorState.clipItems.get(1).endTime - EditorState.clipItems.get(1).startTime);
                    }
                }
                // Set only after item 1 was started, whether or not the post succeeded. A
                // single-item list leaves isPaused untouched.
                this.host.editActivity.isPaused = false;
            }
        } catch (Exception e) {
            // The outer step's failures end here: the toast is shown and nothing further is
            // scheduled, since postDelayed was not reached.
            Toast.makeText(this.host.editActivity, "Error!", Toast.LENGTH_SHORT).show();
        }
    }
}
