/*
 * Forwards each Timer tick from the timer thread to PlayerTickRunnable on the host activity's UI
 * thread.
 */
package app.audiorecord;

import java.util.TimerTask;

public class PlayerTickTask extends TimerTask {

    public final AudioRecordFragment fragment;

    public PlayerTickTask(AudioRecordFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.getHostActivity().runOnUiThread(new PlayerTickRunnable(fragment));
    }
}
