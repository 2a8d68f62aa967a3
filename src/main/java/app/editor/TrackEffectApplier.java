/*
 * Reapplies saved track effects and transitions from the static EditorState.effectItems list in
 * two timed steps. Item 1 is applied to track 1 at once if enabled, restarting at its end time
 * when isRestart is set and otherwise resuming over its start-to-end range. A task posted 200 ms
 * later does the same for item 2, then applies the transitions of items 0 and 1.
 */
package app.editor;

import app.media2.EditorState;
import com.brarivel.quickvideo.ralvevel.EditorStateReceiver;

public final class TrackEffectApplier implements Runnable {
    public final EditorStateReceiver holder;

    public TrackEffectApplier(EditorStateReceiver holder) {
        this.holder = holder;
    }

    @Override
    public final void run() {
        try {
            // Item 0's enabled flag is not read; item 0 only supplies the transition for track 0.
            if (EditorState.effectItems.get(1).enabled) {
                if (EditorState.effectItems.get(1).isRestart) {
                    this.holder.editActivity.restartPlaybackAt(EditorState.effectItems.get(1).endTime, 1);
                } else {
                    this.holder.editActivity.resumePlayback(EditorState.effectItems.get(1).startTime, EditorState.effectItems.get(1).endTime, 1);
                }
            }
            // With only two items, get(2) throws inside this posted task before either transition
            // is applied, and the exception is swallowed.
            this.holder.editActivity.getWindow().getDecorView().postDelayed(new Runnable() {
                @Override
                public final void run() {
                    try {
                        if (EditorState.effectItems.get(2).enabled) {
                            if (EditorState.effectItems.get(2).isRestart) {
                                TrackEffectApplier.this.holder.editActivity.restartPlaybackAt(EditorState.effectItems.get(2).endTime, 2);
                            } else {
                                TrackEffectApplier.this.holder.editActivity.resumePlayback(EditorState.effectItems.get(2).startTime, EditorState.effectItems.get(2).endTime, 2);
                            }
                        }
                        if (EditorState.effectItems.get(0).hasTransition) {
                            TrackEffectApplier.this.holder.editActivity.applyTransition(EditorState.effectItems.get(0).transitionName, 0, EditorState.effectItems.get(0).transitionType);
                        } else {
                            // An item without a transition is sent None with type 0, so tracks 0
                            // and 1 each get a transition call either way.
                            TrackEffectApplier.this.holder.editActivity.applyTransition("None", 0, 0);
                        }
                        if (EditorState.effectItems.get(1).hasTransition) {
                            TrackEffectApplier.this.holder.editActivity.applyTransition(EditorState.effectItems.get(1).transitionName, 1, EditorState.effectItems.get(1).transitionType);
                        } else {
                            TrackEffectApplier.this.holder.editActivity.applyTransition("None", 1, 0);
                        }
                    } catch (Exception e) {
                    }
                }
            }, 200);
        } catch (Exception e) {

        }
    }
}
