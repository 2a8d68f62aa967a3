/*
 * Reapplies saved track effects and transitions from EditorState.effectItems for three tracks in
 * timed steps. Item 1's playback call runs at once, item 2's in a task posted 200 ms later, and
 * item 3's in a task that one posts 200 ms after that; the transitions for items 0, 1 and 2 follow
 * in that last task. Each enabled item restarts playback at its end time when isRestart is set, or
 * else resumes over its start-to-end range. Each level has its own catch, so a failure skips only
 * the rest of that level and anything it would have posted.
 */
package app.editor;

import app.media2.EditorState;
import com.brarivel.quickvideo.ralvevel.EditorStateReceiver;

public final class TrackEffectChainApplier implements Runnable {
    public final EditorStateReceiver holder;

    public TrackEffectChainApplier(EditorStateReceiver holder) {
        this.holder = holder;
    }

    @Override
    public final void run() {
            try {
                // Item 0's enabled flag is not consulted; index 0 feeds only the transition for
                // track 0.
                if (EditorState.effectItems.get(1).enabled) {
                    if (EditorState.effectItems.get(1).isRestart) {
                        this.holder.editActivity.restartPlaybackAt(EditorState.effectItems.get(1).endTime, 1);
                    } else {
                        this.holder.editActivity.resumePlayback(EditorState.effectItems.get(1).startTime, EditorState.effectItems.get(1).endTime, 1);
                    }
                }
                // Delays are counted from when each task runs, so track 3 and the transitions
                // happen about 400 ms after run.
                this.holder.editActivity.getWindow().getDecorView().postDelayed(new Runnable() {
                    @Override
                    public final void run() {
                        try {
                            if (EditorState.effectItems.get(2).enabled) {
                                if (EditorState.effectItems.get(2).isRestart) {
                                    TrackEffectChainApplier.this.holder.editActivity.restartPlaybackAt(EditorState.effectItems.get(2).endTime, 2);
                                } else {
                                    TrackEffectChainApplier.this.holder.editActivity.resumePlayback(EditorState.effectItems.get(2).startTime, EditorState.effectItems.get(2).endTime, 2);
                                }
                            }
                            // The second delay is posted from inside the first task's try, so a
                            // failure in item 2's playback call keeps item 3 and the transitions
                            // from being scheduled.
                            TrackEffectChainApplier.this.holder.editActivity.getWindow().getDecorView().postDelayed(new Runnable() {
                                @Override
                                public final void run() {
                                    try {
                                        // With only three items, get(3) throws here, so neither
                                        // track 3 nor any of the transitions is applied, and the
                                        // exception is swallowed.
                                        if (EditorState.effectItems.get(3).enabled) {
                                            if (EditorState.effectItems.get(3).isRestart) {
                                                TrackEffectChainApplier.this.holder.editActivity.restartPlaybackAt(EditorState.effectItems.get(3).endTime, 3);
                                            } else {
                                                TrackEffectChainApplier.this.holder.editActivity.resumePlayback(EditorState.effectItems.get(3).startTime, EditorState.effectItems.get(3).endTime, 3);
                                            }
                                        }
                                        // Transitions are applied in track order 0, 1, 2 only
                                        // after the playback call for track 3, and an item without
                                        // one is sent None with type 0.
                                        if (EditorState.effectItems.get(0).hasTransition) {
                                            TrackEffectChainApplier.this.holder.editActivity.applyTransition(EditorState.effectItems.get(0).transitionName, 0, EditorState.effectItems.get(0).transitionType);
                                        } else {
                                            TrackEffectChainApplier.this.holder.editActivity.applyTransition("None", 0, 0);
                                        }
                                        if (EditorState.effectItems.get(1).hasTransition) {
                                            TrackEffectChainApplier.this.holder.editActivity.applyTransition(EditorState.effectItems.get(1).transitionName, 1, EditorState.effectItems.get(1).transitionType);
                                        } else {
                                            TrackEffectChainApplier.this.holder.editActivity.applyTransition("None", 1, 0);
                                        }
                                        if (EditorState.effectItems.get(2).hasTransition) {
                                            TrackEffectChainApplier.this.holder.editActivity.applyTransition(EditorState.effectItems.get(2).transitionName, 2, EditorState.effectItems.get(2).transitionType);
                                        } else {
                                            TrackEffectChainApplier.this.holder.editActivity.applyTransition("None", 2, 0);
                                        }
                                    } catch (Exception e) {
                                    }
                                }
                            }, 200);
                        } catch (Exception e) {

                        }
                    }
                }, 200);
            } catch (Exception e) {

            }
    }
}
