/*
 * Forwards each Timer tick from the background timer thread to AudioTickRunnable on the activity's
 * UI thread, where the timer text can be changed.
 */
package app.audiorecord;

import com.brarivel.quickvideo.ralvevel.New_Record.New_AudioRecordActivity;

import java.util.TimerTask;

public class RecordTickTask extends TimerTask {

    public final New_AudioRecordActivity activity;

    public RecordTickTask(New_AudioRecordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.runOnUiThread(new AudioTickRunnable(activity));
    }
}
