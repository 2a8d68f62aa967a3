/*
 * Runs over the shared EditorState.labelItems list on each call, testing each item's key against a
 * fixed chain of string constants. A recognised item's value is copied into three places on the
 * fragment: a numeric field, the one shared seek bar and one adjuster. Every branch writes the
 * same seek bar, so after the loop it shows the value of the last recognised item. The player view
 * is refreshed once per recognised item, not once per run, and keys outside the chain are passed
 * over without effect.
 */
package app.editor2;

import com.brarivel.quickvideo.ralvevel.R;
import com.brarivel.quickvideo.ralvevel.view.aaa.New_BubbleSeekBar;

import app.media2.EditorState;

/**
 * Pushes every recognised adjustment in EditorState.labelItems into AdjustmentFragment f. For each
 * one it sets the value field, the shared seek bar and the matching adjuster, then refreshes the
 * player. The panel keeps each adjuster's slider value in the slot of its tile's mode (the saturation
 * tile's in exposureValue, and so on), so each key fills that slot; HAZE is the exposure adjuster.
 */
public final class AdjustmentSyncRunnable implements Runnable {
    /**
     * Target fragment. run writes its value fields and adjusters directly, not through setters.
     */
    public final AdjustmentFragment f;

    public AdjustmentSyncRunnable(AdjustmentFragment f) {
        this.f = f;
    }

    /**
     * Touches views and the player, so it has to run where Android allows view access, the main
     * thread.
     */
    @Override
    public final void run() {
        // An empty list skips all work, including the player refresh.
        if (EditorState.labelItems.size() > 0) {
            // Example: items [BRIGHTNESS=30, HUE=50] set brightnessValue to 30, then shadowValue
            // to 50, and leave the seek bar at 50. A repeated key is applied again, so the later
            // value wins.
            int size = EditorState.labelItems.size();
            for(int index = 0; index < size; ++index) {
                // Matching is case-sensitive. A null key throws NullPointerException outside any
                // try, which ends the run and skips the later items.
                if (EditorState.labelItems.get(index).key.equals("BRIGHTNESS")) {
                    // Only this branch catches exceptions. A failure here is dropped and the loop
                    // goes on, whereas the same failure in any later branch propagates out of run.
                    try {
                        f.brightnessValue = EditorState.labelItems.get(index).value;
                        ((New_BubbleSeekBar) f.findCachedView(R.id.seekbar_controll)).setProgress(f.brightnessValue);

                        f.brightnessAdjuster.setValue(EditorState.labelItems.get(index).value);

                        // Without a player view only the refresh is skipped; the field, seek bar
                        // and adjuster are still updated.
                        if (f.playerView != null) {
                            f.playerView.refresh();
                        }
                    } catch (Exception e) {

                    }
                } else if (EditorState.labelItems.get(index).key.equals("CONTRAST")) {
                    f.contrastValue = EditorState.labelItems.get(index).value;
                    ((New_BubbleSeekBar) f.findCachedView(R.id.seekbar_controll)).setProgress(f.contrastValue);

                    f.contrastAdjuster.setValue(EditorState.labelItems.get(index).value);

                    if (f.playerView != null) {
                        f.playerView.refresh();
                    }
                } else if (EditorState.labelItems.get(index).key.equals("WHITE_BALANCE")) {
                    // WHITE_BALANCE writes filterValue but drives temperatureAdjuster.
                    f.filterValue = EditorState.labelItems.get(index).value;
                    ((New_BubbleSeekBar) f.findCachedView(R.id.seekbar_controll)).setProgress(f.filterValue);

                    f.temperatureAdjuster.setValue(EditorState.labelItems.get(index).value);

                    if (f.playerView != null) {
                        f.playerView.refresh();
                    }
                } else if (EditorState.labelItems.get(index).key.equals("SATURATION")) {
                    f.exposureValue = EditorState.labelItems.get(index).value;
                    ((New_BubbleSeekBar) f.findCachedView(R.id.seekbar_controll)).setProgress(f.exposureValue);

                    f.saturationAdjuster.setValue(EditorState.labelItems.get(index).value);
                    if (f.playerView != null) {
                        f.playerView.refresh();
                    }
                } else if (EditorState.labelItems.get(index).key.equals("HIGHLIGHT")) {
                    f.highlightValue = EditorState.labelItems.get(index).value;
                    ((New_BubbleSeekBar) f.findCachedView(R.id.seekbar_controll)).setProgress(f.highlightValue);

                    f.highlightAdjuster.setValue(EditorState.labelItems.get(index).value);
                    if (f.playerView != null) {
                        f.playerView.refresh();
                    }
                } else if (EditorState.labelItems.get(index).key.equals("SHADOWS")) {
                    // Example of the slot shift: SHADOWS=-20 sets temperatureValue and
                    // shadowAdjuster to -20 and leaves shadowValue as it was.
                    f.temperatureValue = EditorState.labelItems.get(index).value;
                    ((New_BubbleSeekBar) f.findCachedView(R.id.seekbar_controll)).setProgress(f.temperatureValue);

                    f.shadowAdjuster.setValue(EditorState.labelItems.get(index).value);
                    if (f.playerView != null) {
                        f.playerView.refresh();
                    }
                } else if (EditorState.labelItems.get(index).key.equals("HUE")) {
                    f.shadowValue = EditorState.labelItems.get(index).value;
                    ((New_BubbleSeekBar) f.findCachedView(R.id.seekbar_controll)).setProgress(f.shadowValue);

                    f.hueAdjuster.setValue(EditorState.labelItems.get(index).value);
                    if (f.playerView != null) {
                        f.playerView.refresh();
                    }
                } else if (EditorState.labelItems.get(index).key.equals("SHARPEN")) {
                    f.hueValue = EditorState.labelItems.get(index).value;
                    ((New_BubbleSeekBar) f.findCachedView(R.id.seekbar_controll)).setProgress(f.hueValue);

                    f.sharpnessAdjuster.setValue(EditorState.labelItems.get(index).value);
                    if (f.playerView != null) {
                        f.playerView.refresh();
                    }
                } else if (EditorState.labelItems.get(index).key.equals("VIGNETTE")) {
                    f.sharpnessValue = EditorState.labelItems.get(index).value;
                    ((New_BubbleSeekBar) f.findCachedView(R.id.seekbar_controll)).setProgress(f.sharpnessValue);

                    f.vignetteAdjuster.setValue(EditorState.labelItems.get(index).value);
                    if (f.playerView != null) {
                        f.playerView.refresh();
                    }
                } else if (EditorState.labelItems.get(index).key.equals("HAZE")) {
                    // Last key in the chain; vignetteValue holds this slider's value.
                    f.vignetteValue = EditorState.labelItems.get(index).value;
                    ((New_BubbleSeekBar) f.findCachedView(R.id.seekbar_controll)).setProgress(f.vignetteValue);

                    f.exposureAdjuster.setValue(EditorState.labelItems.get(index).value);
                    if (f.playerView != null) {
                        f.playerView.refresh();
                    }
                }
            }
        }
    }

}
