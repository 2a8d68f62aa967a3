/*
 * Handles a tap on an online row. When the song's file is already in the app's music folder, it
 * plays the song through OnlineMusicFragment.selectSong. Otherwise it marks the row as downloading
 * and queues an OnlineDownloadTask.
 */
package app.music;

import android.view.View;

import files.FileUtils2;

import java.io.File;
import java.util.Objects;

/**
 * Listener for play button in online music adapter
 */
public class OnlinePlayClickListener implements View.OnClickListener {
    public final OnlineMusicAdapter adapter;
    public final int position;

    public OnlinePlayClickListener(OnlineMusicAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        // Any exception, including one from a null getExternalFilesDir result, ends the click
        // silently.
        try {
            // This must be set before the task is built, because OnlineDownloadTask copies
            // selectedPosition in its constructor.
            adapter.selectedPosition = position;
            String path = adapter.context.getExternalFilesDir(null).getAbsolutePath() + 
                    File.separator + "music" + File.separator + 
                    adapter.songs.get(position).title;
            
            if (FileUtils2.exists(path)) {
                adapter.downloading = false;
                adapter.showUseButton = true;
                ((OnlineMusicFragment) adapter.listener).selectSong(position, adapter.lastPosition);
                adapter.lastPosition = position;
            } else {
                adapter.downloading = true;
                adapter.showUseButton = false;
                Objects.requireNonNull(adapter.songs.get(position));
                adapter.downloadExecutor.execute(new OnlineDownloadTask(adapter));
            }
        } catch (Exception e) {
        }
    }
}
