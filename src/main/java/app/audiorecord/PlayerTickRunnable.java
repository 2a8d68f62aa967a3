package app.audiorecord;

/**
 * One UI-thread tick. While recording it advances tickCount; otherwise it advances recordedSeconds
 * only while the player is playing.
 */
public class PlayerTickRunnable implements Runnable {

    public final AudioRecordFragment playerActivity;

    public PlayerTickRunnable(AudioRecordFragment playerActivity) {
        this.playerActivity = playerActivity;
    }

    @Override
    public void run() {
        try {
            if (playerActivity.isActive) {
                playerActivity.tickCount++;
                playerActivity.timerText.setText(RecordUtils.formatTime(playerActivity.tickCount));
            } else {
                // isPlaying can throw in some player states, and that case counts as not playing.
                boolean playing = false;
                try {
                    playing = playerActivity.player != null
                            && playerActivity.player.isPlaying()
                            && !playerActivity.isActive;
                } catch (Exception ignored) {
                }
                if (playing) {
                    playerActivity.recordedSeconds++;
                    playerActivity.timerText.setText(RecordUtils.formatTime(playerActivity.recordedSeconds));
                }
            }
        } catch (Exception ignored) {
        }
    }
}
