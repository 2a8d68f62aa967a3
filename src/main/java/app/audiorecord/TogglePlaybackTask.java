/*
 * Play/pause toggle for the fragment's recorded WAV file. If the player is playing and no
 * recording is active, it stops playback and stores the seconds reached. Otherwise it stops
 * recording, starts a new MediaPlayer on wavPath, restarts the one-second PlayerTickTask timer and
 * seeks to the stored position.
 */
package app.audiorecord;

import android.media.MediaPlayer;
import android.view.View;

import com.brarivel.quickvideo.ralvevel.R;

import java.util.Timer;

public class TogglePlaybackTask implements Runnable {

    public final AudioRecordFragment fragment;

    public TogglePlaybackTask(AudioRecordFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        boolean playing = false;
        // When isPlaying throws, the player counts as not playing, so the toggle takes the start
        // branch.
        try {
            playing = fragment.player != null
                    && fragment.player.isPlaying()
                    && !fragment.isActive;
        } catch (Exception ignored) {
        }

        if (playing) {
            fragment.statusText.setText("Paused");
            fragment.statusText.setVisibility(View.VISIBLE);
            fragment.stopPlayback();
            // elapsed keeps the seconds reached; for example, 12 makes the next start seek to
            // 12000 ms.
            fragment.elapsed = fragment.recordedSeconds;
            return;
        }
        try {
            fragment.stopRecording();
            fragment.player = new MediaPlayer();
            fragment.player.setDataSource(fragment.wavPath);
            fragment.player.setOnCompletionListener(fragment);
            fragment.player.prepare();
            fragment.player.start();
            fragment.timerText.setText("00:00:00");
            fragment.statusText.setText("Playing");
            fragment.statusText.setVisibility(View.VISIBLE);
            fragment.playButton.setImageResource(R.drawable.new_aar_ic_stop);
            fragment.recordedSeconds = 0;
            fragment.cancelTimer();
            fragment.timer = new Timer();
            fragment.timer.scheduleAtFixedRate(new PlayerTickTask(fragment), 0L, 1000L);
        } catch (Exception ignored) {
            // If any setup step throws, for example setDataSource on a missing file, the method
            // returns before the seek and leaves elapsed unchanged.
            return;
        }
        // resume from the position reached before the last pause
        fragment.recordedSeconds = fragment.elapsed;
        fragment.player.seekTo(fragment.recordedSeconds * 1000);
    }
}
