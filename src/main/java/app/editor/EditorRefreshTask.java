/*
 * Tells the adjust panel its data changed, then seeks the edit activity to position 0 and pauses,
 * leaving the preview stopped at the start.
 */
package app.editor;

import com.brarivel.quickvideo.ralvevel.New_VideoEditActivity;

public class EditorRefreshTask implements Runnable {
    public final New_VideoEditActivity activity;

    public EditorRefreshTask(New_VideoEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.adjustPanel.notifyDataSetChanged();
        activity.seekDelayed(0);
        activity.pausePlayback();
    }
}
