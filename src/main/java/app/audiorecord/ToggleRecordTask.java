/*
 * Record/pause toggle for the audio record activity. Pausing clears isRecording, shows the restart
 * and save buttons, pauses the WAV encoder and stops the poll timer. Resuming hides those buttons,
 * builds the encoder on first use from the activity's source, channel and rate settings, resumes
 * it, and starts a one-second RecordTickTask timer that advances recordSeconds. Exceptions in
 * either branch are swallowed, so the UI can be left partly updated.
 */
package app.audiorecord;

import android.view.View;

import com.brarivel.quickvideo.ralvevel.New_Record.New_AudioRecordActivity;
import com.brarivel.quickvideo.ralvevel.R;

import java.util.Timer;

import omrecorder.AudioSource;
import omrecorder.PullTransport;
import omrecorder.Recorder;
import omrecorder.Wav;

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
                // Clearing the flag first stops AudioTickRunnable from counting even if a later
                // step throws.
                activity.isRecording = false;
                activity.statusText.setText("Paused");
                activity.statusText.setVisibility(View.VISIBLE);
                activity.restartButton.setVisibility(View.VISIBLE);
                activity.saveButton.setVisibility(View.VISIBLE);
                activity.recordButton.setImageResource(R.drawable.rec_aar_ic_rec);
                activity.saveButton.setImageResource(R.drawable.rec_aar_ic_save);
                Recorder recorder = activity.encoder;
                if (recorder != null) {
                    // pause the running recorder
                    recorder.pauseRecording();
                }

                // recordSeconds is kept, so the clock continues from the paused value on resume.
                activity.stopPollTimer();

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
                // Only the first start creates the encoder and resets the displayed time; later
                // starts resume it and keep recordSeconds.
                if (activity.encoder == null) {
                    activity.timerText.setText("00:00:00");
                    // If sampleRate's name is not "HZ_" plus digits, parseInt throws here. The
                    // branch then stops before resuming, with isRecording already true.
                    AudioSource audioConfig = RecordUtils.buildEncoderConfig(activity.audioSource, activity.audioChannel, activity.sampleRate);
                    PullTransport.Default source = new PullTransport.Default(audioConfig);
                    activity.encoder = new Wav(source, activity.wavFile);
                }

                activity.encoder.resumeRecording();

                activity.stopPollTimer();
                activity.pollTimer = new Timer();
                activity.pollTimer.scheduleAtFixedRate(new RecordTickTask(activity), 0L, 1000L);

            } catch (Exception ignored) {
            }
        }
    }
}
