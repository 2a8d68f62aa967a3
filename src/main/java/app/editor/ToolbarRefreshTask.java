/*
 * Replays the editor's effect state from EditorState.effectItems onto the edit activity in four
 * steps, each posted on the decor view 200 ms after the previous one. The first three steps each
 * apply the playback effect of one item, for items 1, 2 and 3. The last step handles item 4's
 * playback and then the transitions of items 0 to 3. Each step sits in its own try block that
 * discards any exception. The next step is posted only from inside that block, so a failing step
 * ends the chain.
 */
package app.editor;

import com.brarivel.quickvideo.ralvevel.EditorStateReceiver;

import app.media2.EditorState;

public final class ToolbarRefreshTask implements Runnable {

    public final EditorStateReceiver host;

    public ToolbarRefreshTask(EditorStateReceiver host) {
        this.host = host;
    }

    @Override
    public final void run() {
        try {
            // get(1) throws IndexOutOfBoundsException when there are fewer than two items. The
            // catch swallows it, and the later steps are then never posted.
            if (EditorState.effectItems.get(1).enabled) {
                // isRestart picks between restarting at endTime and resuming from
                // startTime to endTime.
                if (EditorState.effectItems.get(1).isRestart) {
                    // isRestart = true restarts at endTime, while false resumes from startTime to
                    // endTime. The trailing 1 is the item's index.
                    host.editActivity.restartPlaybackAt(EditorState.effectItems.get(1).endTime, 1);
                } else {
                    host.editActivity.resumePlayback(EditorState.effectItems.get(1).startTime, EditorState.effectItems.get(1).endTime, 1);
                }
            }
            // Posted after the first effect, so the second step runs about 200 ms later on the UI
            // thread. That happens only if the code above did not throw.
            host.editActivity.getWindow().getDecorView().postDelayed(new Runnable() {
                @Override
                public final void run() {
                    try {
                        if (EditorState.effectItems.get(2).enabled) {
                            if (EditorState.effectItems.get(2).isRestart) {
                                host.editActivity.restartPlaybackAt(EditorState.effectItems.get(2).endTime, 2);
                            } else {
                                host.editActivity.resumePlayback(EditorState.effectItems.get(2).startTime, EditorState.effectItems.get(2).endTime, 2);
                            }
                        }
                        // Third step, about 400 ms after run began. The same pattern repeats for
                        // item 3.
                        host.editActivity.getWindow().getDecorView().postDelayed(new Runnable() {
                            @Override
                            public final void run() {
                                try {
                                    if (EditorState.effectItems.get(3).enabled) {
                                        if (EditorState.effectItems.get(3).isRestart) {
                                            host.editActivity.restartPlaybackAt(EditorState.effectItems.get(3).endTime, 3);
                                        } else {
                                            host.editActivity.resumePlayback(EditorState.effectItems.get(3).startTime, EditorState.effectItems.get(3).endTime, 3);
                                        }
                                    }
                                    // Final step, about 600 ms in. It needs five items, since
                                    // get(4) is read before any transition is applied.
                                    host.editActivity.getWindow().getDecorView().postDelayed(new Runnable() {
                                        @Override
                                        public final void run() {
                                            try {
                                                if (EditorState.effectItems.get(4).enabled) {
                                                    if (EditorState.effectItems.get(4).isRestart) {
                                                        host.editActivity.restartPlaybackAt(EditorState.effectItems.get(4).endTime, 4);
                                                    } else {
                                                        host.editActivity.resumePlayback(EditorState.effectItems.get(4).startTime, EditorState.effectItems.get(4).endTime, 4);
                                                    }
                                                }
                                                // Transitions cover items 0 to 3 only. An item
                                                // without one gets "None" with type 0, so any
                                                // earlier transition at that index is replaced.
                                                if (EditorState.effectItems.get(0).hasTransition) {
                                                    host.editActivity.applyTransition(EditorState.effectItems.get(0).transitionName, 0, EditorState.effectItems.get(0).transitionType);
                                                } else {
                                                    host.editActivity.applyTransition("None", 0, 0);
                                                }
                                                // The four transition blocks share one try, so an
                                                // exception here skips the transitions for items 2
                                                // and 3.
                                                if (EditorState.effectItems.get(1).hasTransition) {
                                                    host.editActivity.applyTransition(EditorState.effectItems.get(1).transitionName, 1, EditorState.effectItems.get(1).transitionType);
                                                } else {
                                                    host.editActivity.applyTransition("None", 1, 0);
                                                }
                                                if (EditorState.effectItems.get(2).hasTransition) {
                                                    host.editActivity.applyTransition(EditorState.effectItems.get(2).transitionName, 2, EditorState.effectItems.get(2).transitionType);
                                                } else {
                                                    host.editActivity.applyTransition("None", 2, 0);
                                                }
                                                if (EditorState.effectItems.get(3).hasTransition) {
                                                    host.editActivity.applyTransition(EditorState.effectItems.get(3).transitionName, 3, EditorState.effectItems.get(3).transitionType);
                                                } else {
                                                    host.editActivity.applyTransition("None", 3, 0);
                                                }
                                            } catch (Exception e) {}
                                        }
                                    }, 200);
                                } catch (Exception e) {}
                            }
                        }, 200);
                    } catch (Exception e) {}
                }
            }, 200);
        } catch (Exception e) {}
    }
}
