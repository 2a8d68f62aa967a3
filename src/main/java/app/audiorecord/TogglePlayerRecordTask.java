/*
 * Record/pause toggle for the fragment. When active, it marks the fragment inactive, shows the
 * restart and play buttons, pauses the recorder and cancels the tick timer. When inactive, it
 * hides those buttons and creates a WAV recorder on first use from the fragment's stored options.
 * It then resumes the recorder, restarts the one-second PlayerTickTask and sets elapsed to 0, so a
 * later playback seeks to the start.
 */
package app.audiorecord;

import android.view.View;

import com.brarivel.quickvideo.ralvevel.R;

import java.util.Timer;

import omrecorder.AudioSource;
import omrecorder.PullTransport;
import omrecorder.Recorder;
import omrecorder.Wav;

public class TogglePlayerRecordTask implements Runnable {

    public final AudioRecordFragment fragment;

    public TogglePlayerRecordTask(AudioRecordFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        if (fragment.isActive) {
            try {
                // The flag is cleared first, so the next PlayerTickRunnable stops counting
                // tickCount even if a later UI call throws.
                fragment.isActive = false;
                fragment.statusText.setText("Paused");
                fragment.statusText.setVisibility(View.VISIBLE);
                fragment.restartButton.setVisibility(View.VISIBLE);
                fragment.playButton.setVisibility(View.VISIBLE);
                fragment.recordButton.setImageResource(R.drawable.new_aar_ic_rec);
                fragment.playButton.setImageResource(R.drawable.new_aar_ic_play);
                Recorder recorder = fragment.recorder;
                if (recorder != null) {
                    // pause the running recorder
                    recorder.pauseRecording();
                }
                fragment.cancelTimer();
            } catch (Exception ignored) {
            }
        } else {
            try {
                fragment.isActive = true;
                fragment.statusText.setText("Recording");
                fragment.statusText.setVisibility(View.VISIBLE);
                fragment.restartButton.setVisibility(View.INVISIBLE);
                fragment.playButton.setVisibility(View.INVISIBLE);
                fragment.recordButton.setImageResource(R.drawable.new_aar_ic_pause);
                fragment.playButton.setImageResource(R.drawable.new_aar_ic_play);
                // Only the first start builds the recorder and resets the timer text; later
                // toggles resume the existing recorder.
                if (fragment.recorder == null) {
                    fragment.timerText.setText("00:00:00");
                    AudioSource audioConfig = RecordUtils.buildEncoderConfig(fragment.recordStateIdle, fragment.playStateIdle, fragment.playStateActive);
                    PullTransport.Default source = new PullTransport.Default(audioConfig);
                    fragment.recorder = new Wav(source, fragment.wavFile);
                }
                fragment.recorder.resumeRecording();

                // The timer restart has its own try, so a failure there does not skip resetting
                // elapsed.
                try {
                    fragment.cancelTimer();
                    fragment.timer = new Timer();
                    fragment.timer.scheduleAtFixedRate(new PlayerTickTask(fragment), 0L, 1000L);
                } catch (Exception ignored) {
                }
                fragment.elapsed = 0;
            } catch (Exception ignored) {
            }
        }
    }
}
