/*
 * Toggles playback on the custom player control, keeping the ExoPlayer and a separate MediaPlayer
 * in step. It pauses or resumes both, and stops the fragment's audio on pause. It handles an ended
 * player or a reached split point, then refreshes the progress. Any exception is caught and
 * dropped, so the remaining steps, including updateProgress, are skipped.
 */
package sticker;

import android.view.View;

import app.editor2.AudioManagerFragment;
import com.brarivel.quickvideo.ralvevel.New_VideoEditActivity;
import com.brarivel.quickvideo.ralvevel.view.New_CustomPlayerControlView;
import com.google.android.exoplayer2.Player;

public class PlayPauseClickListener implements View.OnClickListener {
    public final New_CustomPlayerControlView playerView;

    public PlayPauseClickListener(New_CustomPlayerControlView view) {
        this.playerView = view;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        try {
            // The player's isPlaying state picks the branch, and the MediaPlayer follows it. A
            // null mediaPlayerHolder ends the handler in the catch.
            if (this.playerView.player.isPlaying()) {
                this.playerView.player.setPlayWhenReady(false);
                AudioManagerFragment audioManagerFragment = this.playerView.audioManagerFragment;
                if (audioManagerFragment != null) {
                    audioManagerFragment.stopAllAudio();
                }
                this.playerView.mediaPlayerHolder.mediaPlayer.pause();
            } else {
                this.playerView.player.setPlayWhenReady(true);
                this.playerView.mediaPlayerHolder.mediaPlayer.start();
            }
            // When the player reports STATE_ENDED, the preview delay is set to 300. After 30 ms,
            // playback restarts from the first window at 10 ms and the audio is reset.
            if (this.playerView.player.getPlaybackState() == Player.STATE_ENDED) {
                New_VideoEditActivity activity = (New_VideoEditActivity) New_CustomPlayerControlView.getActivity(this.playerView);
                activity.setPreviewDelay(300);
                this.playerView.postDelayed(new Runnable() {
                    @Override // java.lang.Runnable
                    public void run() {
                        PlayPauseClickListener.this.playerView.player.seekTo(0, 10L);
                        PlayPauseClickListener.this.playerView.player.setPlayWhenReady(true);
                        AudioManagerFragment audioManagerFragment = PlayPauseClickListener.this.playerView.audioManagerFragment;
                        if (audioManagerFragment != null) {
                            audioManagerFragment.resetAudio();
                        }
                    }
                }, 30L);
            } else if (this.playerView.isPreviewTransition && this.playerView.getTotalCurrentPosition() >= this.playerView.splitStartMs) {
                this.playerView.player.setPlayWhenReady(false);
            }
            // This runs in every branch that has not thrown, so the progress display matches the
            // new play state.
            this.playerView.updateProgress();
        } catch (Exception unused) {
        }
    }
}
