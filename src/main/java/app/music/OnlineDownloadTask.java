package app.music;

import android.os.Handler;
import android.os.Looper;

/**
 * Queued on OnlineMusicAdapter.downloadExecutor when a tapped song's file is missing: fetches it
 * from the music server, then the row plays it and shows its use button (or goes back to its play
 * icon when the download failed).
 */
public class OnlineDownloadTask implements Runnable {
    public final OnlineMusicAdapter adapter;
    public final int position;

    public OnlineDownloadTask(OnlineMusicAdapter onlineMusicAdapter) {
        this.adapter = onlineMusicAdapter;
        this.position = onlineMusicAdapter.selectedPosition;
    }

    @Override
    public void run() {
        final boolean done = MusicServer.downloadSong(adapter.context, adapter.songs.get(position).title);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                adapter.downloading = false;
                adapter.showUseButton = done;
                if (done) {
                    ((OnlineMusicFragment) adapter.listener).selectSong(position, adapter.lastPosition);
                    adapter.lastPosition = position;
                } else {
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }
}
