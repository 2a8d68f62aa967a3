package app.convertlist;

import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.base.common.music.MusicLinearLayoutManager;
import com.brarivel.quickvideo.ralvevel.R;

import java.util.ArrayList;

import app.music.MusicItem;
import app.progress.ProgressDialog2;

/**
 * The audio tab of the convert screen: the device's music (mp3, ogg, wav, m4a, flac) with preview,
 * rename and delete. A row's use button opens the format dialog (MusicConvertClickListener), whose
 * confirm listeners convert with FFmpeg and read the paths, choices and progress views kept here.
 */
public class MusicConvertScreen extends Fragment implements MediaPlayer.OnErrorListener, MusicConvertAdapter.ItemListener {
    public View view;
    public RecyclerView recyclerView;
    public TextView emptyTipsView;
    public MediaPlayer mediaPlayer;
    public ArrayList<MusicItem> musicList = new ArrayList<>();
    public MusicConvertAdapter musicAdapter;

    /** The chosen output name and format; mp3Selected adds the libmp3lame codec to the command. */
    public String fileName;
    public String extension = ".mp3";
    public boolean mp3Selected = true;
    /** Below Android Q: the source (or its space-free copy, convertedPath) and the public output. */
    public String inputPath;
    public String outputPath;
    public String convertedPath;
    /** From Android Q: work copies of the source and the result in the app's files folder. */
    public String cachedInput;
    /** From Android Q: the thread that makes cachedInput; the convert waits for it. */
    public Thread copyThread;
    public String cachedOutput;
    public boolean converted = false;
    public ProgressDialog2 progressDialog;

    public Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what == 0 && progressDialog != null) {
                progressDialog.setProgress(msg.arg1 <= 100 ? msg.arg1 : 100);
            }
        }
    };

    /** Reloads the list when a rename or delete elsewhere asks for it. */
    public BroadcastReceiver reloadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null && "reload_local_music".equals(intent.getAction())) {
                resetState();
                loadMusicList();
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("reload_local_music");
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(reloadReceiver, intentFilter);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.new_fragment_music_convert, container, false);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mediaPlayer = new MediaPlayer();
        emptyTipsView = (TextView) view.findViewById(R.id.new_noaudio_tips);
        recyclerView = (RecyclerView) view.findViewById(R.id.new_recyclerview);
        musicAdapter = new MusicConvertAdapter(musicList, getActivity());
        musicAdapter.listener = this;
        recyclerView.setAdapter(musicAdapter);
        recyclerView.setLayoutManager(new MusicLinearLayoutManager(getActivity()));
        // A finished preview starts again from the beginning.
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                try {
                    mp.seekTo(0);
                    mp.start();
                } catch (Exception ignored) {
                }
            }
        });
        progressDialog = new ProgressDialog2(getActivity());
        progressDialog.setCancelable(false);
        if (progressDialog.messageView != null) {
            progressDialog.messageView.setText("Converting music, please wait ...");
        }
        loadMusicList();
    }

    /**
     * Fills musicList from the media store, newest first, keeping the formats the dialog converts
     * and tracks longer than 100 ms, then shows the list or the empty tip.
     */
    public void loadMusicList() {
        try {
            musicList.clear();
            ContentResolver cr = getActivity().getApplicationContext().getContentResolver();
            Cursor c = cr.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, MediaStore.Audio.Media.IS_MUSIC + "!= 0", null, MediaStore.Audio.Media.DATE_ADDED + " DESC");
            if (c != null) {
                try {
                while (c.moveToNext()) {
                    String path = c.getString(c.getColumnIndex(MediaStore.Audio.Media.DATA));
                    if (path == null) {
                        continue;
                    }
                    String title = c.getString(c.getColumnIndex(MediaStore.Audio.Media.TITLE));
                    String album = c.getString(c.getColumnIndex(MediaStore.Audio.Media.ALBUM));
                    String artist = c.getString(c.getColumnIndex(MediaStore.Audio.Media.ARTIST));
                    long duration = c.getLong(c.getColumnIndex(MediaStore.Audio.Media.DURATION));
                    String suffix = path.substring(path.lastIndexOf(".") + 1);
                    if (duration > 100 && (suffix.equalsIgnoreCase("mp3") || suffix.equalsIgnoreCase("ogg") || suffix.equalsIgnoreCase("wav") || suffix.equalsIgnoreCase("m4a") || suffix.equalsIgnoreCase("flac"))) {
                        musicList.add(new MusicItem(path, title, album, artist, duration));
                    }
                }
                } finally {
                    c.close();
                }
            }
            musicAdapter.items = musicList;
            musicAdapter.notifyDataSetChanged();
            if (musicList.size() <= 0) {
                recyclerView.setVisibility(View.GONE);
                emptyTipsView.setVisibility(View.VISIBLE);
            } else {
                recyclerView.setVisibility(View.VISIBLE);
                emptyTipsView.setVisibility(View.GONE);
            }
        } catch (Exception ignored) {
        }
    }

    /** After a conversion has set need_to_reload_music, reloads the list from the top once. */
    public void refreshList() {
        if (PreferenceManager.getDefaultSharedPreferences(getActivity()).getBoolean("need_to_reload_music", false)) {
            loadMusicList();
            if (recyclerView != null) {
                recyclerView.scrollToPosition(0);
            }
            PreferenceManager.getDefaultSharedPreferences(getActivity()).edit().putBoolean("need_to_reload_music", false).apply();
        }
    }

    /** Stops the preview and clears the playing and selected rows. */
    public void resetState() {
        try {
            if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }
            for (MusicItem item : musicList) {
                item.playing = false;
            }
            if (musicAdapter != null) {
                musicAdapter.selectedPosition = -1;
                musicAdapter.playingPosition = -1;
                musicAdapter.notifyDataSetChanged();
            }
        } catch (Exception ignored) {
        }
    }

    /** A preview that fails to start is handled like a player error. */
    public void onPlayError() {
        resetState();
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        resetState();
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshList();
    }

    @Override
    public void onPause() {
        super.onPause();
        resetState();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(reloadReceiver);
    }
}
