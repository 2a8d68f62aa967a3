/*
 * Starts playback with the player on the shared ActivityHandle once the MoviePlayer reports that
 * it is prepared. Errors are only logged, and preparation progress is ignored.
 */
package synorio.demo;

import android.util.Log;

import com.hw.synorio.sample.DemoActivity;

import player.MoviePlayer;

public class PlayOnPreparedListener implements MoviePlayer.OnPreparedListener {

    public final ActivityHandle owner;

    public PlayOnPreparedListener(ActivityHandle owner) {
        this.owner = owner;
    }

    @Override
    public void onPrepared(MoviePlayer source, int currentPass, int totalPasses){
        final DemoActivity activity = (DemoActivity) owner.activity;
                // runOnUiThread runs start immediately if already on the main thread; otherwise it
                // posts it there.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        owner.player.start();
                    }
                });
    }

    @Override
    public void onError(MoviePlayer source) {
        Log.i("onPrepare", "onPrepare error");
    }

    @Override
    public void onPreparing(MoviePlayer source, float progress) {
    }
}
