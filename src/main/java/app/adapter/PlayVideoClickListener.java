/*
 * Broadcasts the local "play_video" action when a card's video icon is clicked. Which video is
 * meant stays in the adapter's selectedPath, which ImageCardAdapter sets before calling it.
 */
package app.adapter;

import android.view.View;

import app.music.BroadcastHelper;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

public class PlayVideoClickListener implements View.OnClickListener {
    public final ImageCardAdapter adapter;

    public PlayVideoClickListener(ImageCardAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        BroadcastHelper.sendBroadcastAction("play_video", LocalBroadcastManager.getInstance(adapter.context));
    }
}
