/*
 * Handles one timer tick on the UI thread. While the activity is recording, it adds one second to
 * recordSeconds and shows it as hh:mm:ss; any exception is swallowed.
 */
package app.audiorecord;

import com.brarivel.quickvideo.ralvevel.New_Record.New_AudioRecordActivity;

public class AudioTickRunnable implements Runnable {

    public final New_AudioRecordActivity activity;

    public AudioTickRunnable(New_AudioRecordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        try {
            if (activity.isRecording) {
                activity.recordSeconds++;
                activity.timerText.setText(RecordUtils.formatTime(activity.recordSeconds));
            }
        } catch (Exception ignored) {
        }
    }
}
