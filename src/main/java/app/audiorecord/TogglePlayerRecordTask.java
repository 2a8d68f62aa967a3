package app.audiorecord;

import android.view.View;

import com.brarivel.quickvideo.ralvevel.R;

import java.util.Timer;

import omrecorder.AudioSource;
import omrecorder.PullTransport;
import omrecorder.Recorder;
import omrecorder.Wav;

/**
 * Fragment version of the record toggle: pauses a running recording, or starts or resumes one into
 * wavFile with a one-second tick timer.
 */
public class TogglePlayerRecordTask implements Runnable {

    public final AudioRecordFragment playerActivity;

    public TogglePlayerRecordTask(AudioRecordFragment playerActivity) {
        this.playerActivity = playerActivity;
    }

    @Override
    public void run() {
        if (playerActivity.isActive) {
            try {
                // Cleared before the UI changes so queued ticks stop advancing the clock.
                playerActivity.isActive = false;
                playerActivity.statusText.setText("Paused");
                playerActivity.statusText.setVisibility(View.VISIBLE);
                playerActivity.restartButton.setVisibility(View.VISIBLE);
                playerActivity.playButton.setVisibility(View.VISIBLE);
                playerActivity.recordButton.setImageResource(R.drawable.new_aar_ic_rec);
                playerActivity.playButton.setImageResource(R.drawable.new_aar_ic_play);
                Recorder recorder = playerActivity.recorder;
                if (recorder != null) {
                    // pause the running recorder
                    recorder.pauseRecording();
                }
                // tickCount is left unchanged, so resuming continues the same clock.
                playerActivity.cancelTimer();
            } catch (Exception ignored) {
            }
        } else {
            try {
                playerActivity.isActive = true;
                playerActivity.statusText.setText("Recording");
                playerActivity.statusText.setVisibility(View.VISIBLE);
                playerActivity.restartButton.setVisibility(View.INVISIBLE);
                playerActivity.playButton.setVisibility(View.INVISIBLE);
                playerActivity.recordButton.setImageResource(R.drawable.new_aar_ic_pause);
                playerActivity.playButton.setImageResource(R.drawable.new_aar_ic_play);
                // Created only on the first start; later starts resume this recorder.
                if (playerActivity.recorder == null) {
                    playerActivity.timerText.setText("00:00:00");
                    // The three fields are passed as the channel, encoding and rate options that
                    // buildEncoderConfig reads through LutSelector.
                    AudioSource audioConfig = RecordUtils.buildEncoderConfig(playerActivity.recordStateIdle, playerActivity.playStateIdle, playerActivity.playStateActive);
                    PullTransport.Default source = new PullTransport.Default(audioConfig);
                    playerActivity.recorder = new Wav(source, playerActivity.wavFile);
                }
                playerActivity.recorder.resumeRecording();

                // Timer errors are caught here so elapsed is still reset below.
                try {
                    playerActivity.cancelTimer();
                    playerActivity.timer = new Timer();
                    playerActivity.timer.scheduleAtFixedRate(new PlayerTickTask(playerActivity), 0L, 1000L);
                } catch (Exception ignored) {
                }
                // Recording resets the playback resume point, so the next play seeks to 0.
                playerActivity.elapsed = 0;
            } catch (Exception ignored) {
            }
        }
    }
}
