/*
 * Handles one clock tick for the fragment on the UI thread. While recording, it advances
 * tickCount; otherwise it advances recordedSeconds, but only while the player is playing. The
 * chosen counter is shown as hh:mm:ss.
 */
package app.audiorecord;

public class PlayerTickRunnable implements Runnable {

    public final AudioRecordFragment fragment;

    public PlayerTickRunnable(AudioRecordFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        try {
            if (fragment.isActive) {
                fragment.tickCount++;
                fragment.timerText.setText(RecordUtils.formatTime(fragment.tickCount));
            } else {
                boolean playing = false;
                // This player check has its own try, so a player in a state where isPlaying throws
                // counts as not playing instead of ending the tick.
                try {
                    playing = fragment.player != null
                            && fragment.player.isPlaying()
                            && !fragment.isActive;
                } catch (Exception ignored) {
                }
                if (playing) {
                    fragment.recordedSeconds++;
                    fragment.timerText.setText(RecordUtils.formatTime(fragment.recordedSeconds));
                }
            }
        } catch (Exception ignored) {
        }
    }
}
