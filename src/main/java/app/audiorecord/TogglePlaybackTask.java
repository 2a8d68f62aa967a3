package app.audiorecord;

import android.media.MediaPlayer;
import android.view.View;

import com.brarivel.quickvideo.ralvevel.R;

import java.util.Timer;

/**
 * Play/pause button: if playing it stops and saves the position; otherwise it stops recording and
 * plays wavPath from the last saved position.
 */
public class TogglePlaybackTask implements Runnable {

    public final AudioRecordFragment playerActivity;

    public TogglePlaybackTask(AudioRecordFragment playerActivity) {
        this.playerActivity = playerActivity;
    }

    @Override
    public void run() {
        boolean playing = false;
        try {
            playing = playerActivity.player != null
                    && playerActivity.player.isPlaying()
                    && !playerActivity.isActive;
        } catch (Exception ignored) {
        }

        if (playing) {
            playerActivity.statusText.setText("Paused");
            playerActivity.statusText.setVisibility(View.VISIBLE);
            playerActivity.stopPlayback();
            // Saves the played seconds for the next start. For example, 12 seconds played gives a
            // seek to 12000 ms.
            playerActivity.elapsed = playerActivity.recordedSeconds;
            return;
        }
        try {
            // Recording is stopped before wavPath is opened for playback.
            playerActivity.stopRecording();
            playerActivity.player = new MediaPlayer();
            playerActivity.player.setDataSource(playerActivity.wavPath);
            playerActivity.player.setOnCompletionListener(playerActivity);
            playerActivity.player.prepare();
            playerActivity.player.start();
            playerActivity.timerText.setText("00:00:00");
            playerActivity.statusText.setText("Playing");
            playerActivity.statusText.setVisibility(View.VISIBLE);
            playerActivity.playButton.setImageResource(R.drawable.new_aar_ic_stop);
            // Overwritten with elapsed after this block.
            playerActivity.recordedSeconds = 0;
            playerActivity.cancelTimer();
            playerActivity.timer = new Timer();
            playerActivity.timer.scheduleAtFixedRate(new PlayerTickTask(playerActivity), 0L, 1000L);
        } catch (Exception ignored) {
            return;
        }
        // resume from the position reached before the last pause
        playerActivity.recordedSeconds = playerActivity.elapsed;
        // seekTo takes milliseconds, hence the factor 1000.
        playerActivity.player.seekTo(playerActivity.recordedSeconds * 1000);
    }
}
