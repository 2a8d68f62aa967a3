package app.audiorecord;

import android.view.View;

import com.brarivel.quickvideo.ralvevel.New_Record.New_AudioRecordActivity;
import com.brarivel.quickvideo.ralvevel.R;

import java.util.Timer;

/**
 * Toggles recording: a running session is paused; otherwise the recorder is created on first use
 * and started with a one-second tick timer.
 */
public class ToggleRecordTask implements Runnable {

    public final New_AudioRecordActivity activity;

    public ToggleRecordTask(New_AudioRecordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {

        // Pause recording
        if (activity.isRecording) {
            try {
                // Cleared first so a tick already queued on the UI thread stops counting.
                activity.isRecording = false;
                activity.statusText.setText("Paused");
                activity.statusText.setVisibility(View.VISIBLE);
                activity.restartButton.setVisibility(View.VISIBLE);
                activity.saveButton.setVisibility(View.VISIBLE);
                activity.recordButton.setImageResource(R.drawable.rec_aar_ic_rec);
                activity.saveButton.setImageResource(R.drawable.rec_aar_ic_save);
                ph.g_2 recorder = activity.recorder;
                if (recorder != null) {
                    // pause the running recorder
                    ((ph.d_2.a_2) ((ph.f_2.a_2) ((ph.b_2) recorder).a).a).d = false;
                }

                // tickCount is kept, so the clock continues from the paused value on resume.
                activity.cancelTimer();

            } catch (Exception ignored) {
            }
        } else {

            try {

                activity.isRecording = true;
                activity.statusText.setText("Recording");
                activity.statusText.setVisibility(View.VISIBLE);
                activity.restartButton.setVisibility(View.INVISIBLE);
                activity.saveButton.setVisibility(View.INVISIBLE);
                activity.recordButton.setImageResource(R.drawable.rec_aar_ic_pause);
                activity.saveButton.setImageResource(R.drawable.rec_aar_ic_save);
                // Built once per session; a resume after pause reuses this recorder and
                // outputFile.
                if (activity.recorder == null) {
                    activity.timerText.setText("00:00:00");
                    ph.d_2 audioConfig = RecordUtils.buildEncoderConfig(activity.audioSource, activity.audioChannel, activity.sampleRate);
                    ph.f_2.b_2 source = new ph.f_2.b_2(audioConfig);
                    activity.recorder = new ph.i_2(source, activity.outputFile);
                }

                ph.b_2 recorder = (ph.b_2) activity.recorder;
                recorder.a();

                // The old timer is cancelled first so only one timer posts ticks. The delay is 0,
                // so the first tick is immediate: starting from 5 shows 00:00:06 at once.
                activity.cancelTimer();
                activity.timer = new Timer();
                activity.timer.scheduleAtFixedRate(new RecordTickTask(activity), 0L, 1000L);

            } catch (Exception ignored) {
            }
        }
    }
}
