/*
 * Runs a fixed sequence on the activity: split at seekTime, seek to 0, pause, then set
 * pendingAction to 18; an exception ends the sequence quietly.
 */
package app.editor;

import com.brarivel.quickvideo.ralvevel.New_VideoEditActivity;

public class EditorResetTask implements Runnable {
    public final long seekTime;
    public final New_VideoEditActivity activity;

    public EditorResetTask(New_VideoEditActivity activity, long seekTime) {
        this.activity = activity;
        this.seekTime = seekTime;
    }

    @Override
    public void run() {
        try {
            activity.splitAt(seekTime);
            activity.seekDelayed(0);
            activity.pausePlayback();
            activity.pendingAction = 18;
        } catch (Exception e) {
        }
    }
}
