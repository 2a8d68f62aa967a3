package app.audiorecord;

import java.util.TimerTask;

public class PlayerTickTask extends TimerTask {

    public final AudioRecordFragment playerActivity;

    public PlayerTickTask(AudioRecordFragment playerActivity) {
        this.playerActivity = playerActivity;
    }

    @Override
    public void run() {
        // Ticks arrive on the timer thread, and views are updated on the host activity's UI
        // thread.
        playerActivity.getHostActivity().runOnUiThread(new PlayerTickRunnable(playerActivity));
    }
}
