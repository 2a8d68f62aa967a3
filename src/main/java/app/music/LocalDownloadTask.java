package app.music;

import android.os.Handler;
import android.os.Looper;

/**
 * Queued on LocalMusicAdapter.downloadExecutor when a tapped effect's file is missing: fetches it
 * from the music server, then the row plays it and shows its use button (or goes back to its play
 * icon when the download failed).
 */
public class LocalDownloadTask implements Runnable {
    public final LocalMusicAdapter adapter;
    public final int position;

    public LocalDownloadTask(LocalMusicAdapter localMusicAdapter) {
        this.adapter = localMusicAdapter;
        this.position = localMusicAdapter.selectedPosition;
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
                    ((MusicEffectsFragment) adapter.listener).playOrToggle(position, adapter.lastPosition);
                    adapter.lastPosition = position;
                } else {
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }
}
