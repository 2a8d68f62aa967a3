/*
 * Plays downloaded songs from a cached JSON song list and lets the user pick one. onCreateView
 * inflates the layout, and onActivityCreated builds the player and an OnlineMusicAdapter over the
 * fragment's songs list. Each onResume clears that list and refills it on a SongLoaderTask thread.
 * Row taps reach selectSong through the adapter's listener, and onPause and playback errors go
 * through stopPlayback. onDestroy releases the player, shuts down the download pool and may delete
 * the cached list.
 */
package app.music;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import app.analytics.AnalyticsHub;
import app.audio.PathAppender;
import files.FileUtils2;
import com.base.common.music.MusicLinearLayoutManager;
import com.brarivel.quickvideo.ralvevel.R;

import java.io.File;
import java.util.ArrayList;

public class OnlineMusicFragment extends Fragment implements MediaPlayer.OnErrorListener, OnlineMusicAdapter.OnlineSelectionListener {
    public OnlineMusicAdapter adapter;
    /**
     * Path of the file last given to the player. onError and a failed selectSong delete that file.
     */
    public String currentPath;
    public TextView emptyView;
    public String songsJsonPath;
    public MediaPlayer player;
    public RecyclerView recyclerView;
    public View rootView;
    public ArrayList<MusicItem> songs = new ArrayList();

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // For example "<external files dir>/music_song.json". SongLoaderTask reads this path and
        // onDestroy may delete the file.
        this.songsJsonPath = PathAppender.join(new StringBuilder().append(getActivity().getExternalFilesDir(null).getAbsolutePath()), File.separator, "music_song.json");
        this.player = new MediaPlayer();
        this.emptyView = (TextView) this.rootView.findViewById(R.id.new_noaudio_tips);
        this.recyclerView = (RecyclerView) this.rootView.findViewById(R.id.new_recyclerview);
        OnlineMusicAdapter onlineMusicAdapter = new OnlineMusicAdapter(this.songs, getActivity().getApplicationContext());
        this.adapter = onlineMusicAdapter;
        onlineMusicAdapter.listener = this;
        this.recyclerView.setAdapter(onlineMusicAdapter);
        this.recyclerView.setLayoutManager(new MusicLinearLayoutManager(getActivity()));
        // On the first run the list is still empty here, because onResume fills it later, so the
        // empty view shows until SongLoaderTask updates it.
        if (this.songs.size() <= 0) {
            this.recyclerView.setVisibility(View.GONE);
            this.emptyView.setVisibility(View.VISIBLE);
        } else {
            this.recyclerView.setVisibility(View.VISIBLE);
            this.emptyView.setVisibility(View.GONE);
        }
        // Loops the current song: on completion it rewinds to the start and plays again, and any
        // failure is ignored.
        this.player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                try {
                    mp.seekTo(0);
                    mp.start();
                } catch (Exception e) {
                }
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // onActivityCreated looks up its child views from rootView, so this must run before it.
        this.rootView = inflater.inflate(R.layout.new_fragment_music_songs, container, false);
        return this.rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        MediaPlayer mediaPlayer = this.player;
        if (mediaPlayer != null) {
            // Only onActivityCreated creates a player, so after this release the player must not
            // be used until it runs again.
            try {
                mediaPlayer.stop();
            } catch (IllegalStateException e) {
                // not started or in error state
            }
            this.player.release();
        }
        OnlineMusicAdapter onlineMusicAdapter = this.adapter;
        if (onlineMusicAdapter != null && onlineMusicAdapter.downloadExecutor != null) {
            this.adapter.downloadExecutor.shutdown();
        }
        // Drops the cached song list once it is older than the stored load time allows
        long uTCtimestamp = System.currentTimeMillis();
        // 259200 seconds times 1000 is 259,200,000 ms, or 72 hours. The time is read from the key
        // that SongLoaderTask hands to MusicServer.fetchList. If the key was never stored, the
        // default of 0 makes the age huge, so the file is deleted.
        if (uTCtimestamp - PreferenceManager.getDefaultSharedPreferences(getActivity()).getLong("load_online_music_songs_time", 0L) > 259200L * 1000L) {
            FileUtils2.deleteFile(this.songsJsonPath);
        }
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        // Returning true marks the error as handled, so MediaPlayer does not also call the
        // completion listener, which would restart the failed song.
        FileUtils2.deleteFile(this.currentPath);
        stopPlayback();
        return true;
    }

    @Override
    public void onPause() {
        super.onPause();
        stopPlayback();
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            // The list is cleared first because SongLoaderTask only appends to it; without this,
            // each resume would add the whole list again.
            this.songs.clear();
            // This visibility is only a guess from whether the cache file exists; SongLoaderTask
            // corrects it from the parsed count.
            if (FileUtils2.exists(this.songsJsonPath)) {
                this.recyclerView.setVisibility(View.VISIBLE);
                this.emptyView.setVisibility(View.GONE);
            } else {
                this.recyclerView.setVisibility(View.GONE);
                this.emptyView.setVisibility(View.VISIBLE);
            }
            new Thread(new SongLoaderTask(this)).start();
        } catch (Exception e) {
        }
    }

    public void stopPlayback() {
        try {
            MediaPlayer mediaPlayer = this.player;
            if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                this.player.stop();
            }
            if (this.songs.size() > 0) {
                for (int i = 0; i < this.songs.size(); i++) {
                    this.songs.get(i).playing = false;
                }
            }
            OnlineMusicAdapter onlineMusicAdapter = this.adapter;
            if (onlineMusicAdapter != null) {
                // Resetting both positions to -1 makes the next selectSong call start the tapped
                // song afresh instead of toggling it.
                onlineMusicAdapter.selectedPosition = -1;
                this.adapter.lastPosition = -1;
                this.adapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
        }
    }

    /**
     * A row different from lastPosition resets the player and prepares its file synchronously on
     * the main thread, where both callers run; the same row toggles between pause and start.
     * Example: the first tap on row 2 comes with lastPosition -1, so row 2 is prepared and its
     * flag goes from false to true. A second tap comes with lastPosition 2, so playback pauses and
     * the flag flips back to false.
     */
    public void selectSong(int position, int lastPosition) {
        if (position != lastPosition) {
            try {
                this.player.stop();
                this.player.reset();
                String path = getActivity().getExternalFilesDir(null).getAbsolutePath() + File.separator + "music" + File.separator + this.songs.get(position).path;
                this.currentPath = path;
                this.player.setDataSource(path);
                this.player.setOnErrorListener(this);
                this.player.prepare();
                this.player.start();
            } catch (Exception e) {
                // On any setup failure, the file is deleted, all flags are cleared and a download
                // statistic is reported. Returning early skips the flag loop.
                FileUtils2.deleteFile(this.currentPath);
                stopPlayback();
                AnalyticsHub.DownloadStats.instance.report();
                return;
            }
        } else if (this.player.isPlaying()) {
            this.player.pause();
        } else {
            this.player.start();
        }
        for (int i = 0; i < this.songs.size(); i++) {
            if (position != i) {
                this.songs.get(i).playing = false;
            } else if (!this.songs.get(i).playing) {
                this.songs.get(i).playing = true;
            } else {
                this.songs.get(i).playing = false;
            }
        }
        this.adapter.notifyDataSetChanged();
    }
}
