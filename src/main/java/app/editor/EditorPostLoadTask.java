/*
 * On a single run, applies transitions and builds markers on the edit activity, then seeks to
 * position 0 and pauses playback.
 */
package app.editor;

import com.brarivel.quickvideo.ralvevel.New_VideoEditActivity;

public class EditorPostLoadTask implements Runnable {
    public final New_VideoEditActivity activity;

    public EditorPostLoadTask(New_VideoEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.applyTransitions();
        activity.buildMarkers();
        activity.seekDelayed(0);
        activity.pausePlayback();
    }
}
