/*
 * Lists the device's music from MediaStore in a RecyclerView, owns one MediaPlayer that loops
 * whatever it plays, and holds the bitrate, paths and progress dialog used for compression. The
 * list object is created once and shared with the adapter, so each load clears and refills it in
 * place and then notifies the adapter. Loads run in onCreate, on a "reload_local_music" local
 * broadcast, and in onResume when a shared-preference flag is set. Playback is reset on pause, on
 * player errors, on preview start failures and before broadcast reloads.
 */
package app.compress.ui;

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
import app.progress.ProgressDialog2;
import app.music.MusicItem;

import java.util.ArrayList;

public class MusicCompressFragment extends Fragment implements MediaPlayer.OnErrorListener, MusicCompressAdapter.Callback
{
    public View view;
    public RecyclerView recyclerView;
    public TextView emptyTipsView;
    public MediaPlayer mPlayer;
    /**
     * The adapter holds this same instance, so it is cleared and refilled rather than replaced.
     * Items are newest first by DATE_ADDED.
     */
    public ArrayList<MusicItem> list = new ArrayList<>();

    public MusicCompressAdapter adapter;

    public String sourcePath;
    public String fileName;
    public String outputPath;
    public String extension = ".mp3";
    /**
     * Written by PrepareInputRunnable on its worker thread as input.<extension> in the app's
     * compress folder.
     */
    public String inputPath;
    /** From Android Q: the thread that makes inputPath; the compress waits for it. */
    public Thread copyThread;
    /**
     * Also written by PrepareInputRunnable, as output.<extension> beside inputPath.
     */
    public String tempOutputPath;
    public String tempPath;
    public boolean compressSucceeded = false;
    public int channel = 1;
    public int sampleRate = 44100;
    /**
     * Set to "128k" or "320k" by the bitrate click listeners. It stays "128k" until one of them is
     * clicked.
     */
    public String audioBitrate = "128k";
    public ProgressDialog2 mProgressDialog;

    /**
     * The no-argument Handler binds to the looper of the thread that constructs the fragment, so
     * progress posted from other threads is applied on that thread.
     */
    public Handler progressHandler = new Handler()
    {
        public void handleMessage(Message msg)
        {
            switch (msg.what)
            {
                case 0:
                    // Messages that arrive before onActivityCreated builds the dialog are dropped.
                    if (mProgressDialog == null)
                    {
                        return;
                    }
                    // Clamps at 100: an arg1 of 137 shows 100 and an arg1 of 42 shows 42. Only
                    // what 0 is handled; other codes are ignored.
                    mProgressDialog.setProgress(msg.arg1 <= 100 ? msg.arg1 : 100);
                    return;
                default:
                    return;
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // attachToRoot is false because the fragment manager attaches the returned view to
        // container itself.
        view = inflater.inflate(R.layout.new_fragment_music_compress, container, false);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        // Created here, after the view exists; onDestroy stops and releases it.
        mPlayer = new MediaPlayer();
        emptyTipsView = (TextView) view.findViewById(R.id.new_noaudio_tips);
        recyclerView = (RecyclerView) view.findViewById(R.id.new_recyclerview);
        // The adapter gets the list that onCreate already filled, so those items appear at once
        // and later loads only need a notify.
        adapter = new MusicCompressAdapter(list, getActivity());
        adapter.listener = this;
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new MusicLinearLayoutManager(getActivity()));
        // Shows either the list or the empty-state text, never both. The same toggle runs after
        // each load.
        if (list.size() <= 0)
        {
            recyclerView.setVisibility(View.GONE);
            emptyTipsView.setVisibility(View.VISIBLE);
        } else
        {
            recyclerView.setVisibility(View.VISIBLE);
            emptyTipsView.setVisibility(View.GONE);
        }
        mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener()
        {
            @Override
            public void onCompletion(MediaPlayer mp)
            {
                try
                {
                    // Seeking to 0 and starting again loops the track until it is stopped.
                    // Failures are swallowed so the callback cannot crash.
                    mp.seekTo(0);
                    mp.start();
                } catch (Exception ignored)
                {
                }
            }
        });
        mProgressDialog = new ProgressDialog2(getActivity());
        mProgressDialog.setCancelable(false);
        if (mProgressDialog.messageView != null)
        {
            mProgressDialog.messageView.setText("Compressing music, please wait ...");
        }
    }


    /**
     * Rebuilds list from external audio that MediaStore marks as music, newest first, then updates
     * the adapter and toggles the views. When called from onCreate the adapter does not exist yet,
     * so that step is skipped and onActivityCreated picks up the filled list. Any exception ends
     * the load silently and keeps whatever was added so far.
     */
    public void loadMusicList()
    {
        try
        {
            list.clear();
            ContentResolver cr = getActivity().getApplicationContext().getContentResolver();
            Cursor c = cr.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, MediaStore.Audio.Media.IS_MUSIC + "!= 0", null, MediaStore.Audio.Media.DATE_ADDED + " DESC");
            if (c != null && c.getCount() > 0)
            {
                while (c.moveToNext())
                {
                    String path = c.getString(c.getColumnIndex(MediaStore.Audio.Media.DATA));
                    String title = c.getString(c.getColumnIndex(MediaStore.Audio.Media.TITLE));
                    String album = c.getString(c.getColumnIndex(MediaStore.Audio.Media.ALBUM));
                    String artist = c.getString(c.getColumnIndex(MediaStore.Audio.Media.ARTIST));
                    long duration = c.getLong(c.getColumnIndex(MediaStore.Audio.Media.DURATION));
                    // Takes the text after the last dot: "/music/Song.MP3" gives "MP3", which
                    // passes the case-insensitive check. A path without a dot yields the whole
                    // path and is rejected.
                    String suffix = path.substring(path.lastIndexOf(".") + 1, path.length());
                    // Keeps tracks longer than 100 ms (MediaStore DURATION is in milliseconds)
                    // ending in mp3, ogg, wav, m4a or flac. A 90 ms clip or an .aac file is
                    // skipped.
                    if (duration > 100 && (suffix.equalsIgnoreCase("mp3") || suffix.equalsIgnoreCase("ogg") || suffix.equalsIgnoreCase("wav") || suffix.equalsIgnoreCase("m4a") || suffix.equalsIgnoreCase("flac")))
                    {
                        list.add(new MusicItem(path, title, album, artist, duration));
                    }
                }
                if (adapter != null)
                {
                    adapter.items = list;
                    adapter.notifyDataSetChanged();
                }
            }
            // The cursor is closed even when it returned no rows.
            if (c != null)
            {
                c.close();
            }
            if (list.size() <= 0)
            {
                recyclerView.setVisibility(View.GONE);
                emptyTipsView.setVisibility(View.VISIBLE);
            } else
            {
                recyclerView.setVisibility(View.VISIBLE);
                emptyTipsView.setVisibility(View.GONE);
            }
        } catch (Exception ignored)
        {
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("reload_local_music");
        // Registered here and unregistered in onDestroy, so reload broadcasts reach the fragment
        // for its whole lifetime, including while it is paused.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(reloadReceiver, intentFilter);
        loadMusicList();
    }

    public BroadcastReceiver reloadReceiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            if (intent != null)
            {
                String action = intent.getAction();
                if (action != null && action.equals("reload_local_music"))
                {
                    // Playback is stopped first so that no item keeps its playing flag across the
                    // reload.
                    resetPlayback();
                    loadMusicList();
                }
            }
        }
    };

    @Override
    public void onResume()
    {
        super.onResume();
        // Picks up library changes that were requested through the shared-preference flag while
        // the fragment was not resumed.
        reloadIfNeeded();
    }

    @Override
    public void onPause()
    {
        super.onPause();
        resetPlayback();
    }

    /**
     * Stops the player only if it is playing, clears every item's playing flag, sets the adapter's
     * selected and playing positions to -1 and redraws. Exceptions are swallowed, so error paths
     * can call it freely.
     */
    public void resetPlayback()
    {
        try
        {
            if (mPlayer != null && mPlayer.isPlaying())
            {
                mPlayer.stop();
            }
            if (list.size() > 0)
            {
                for (int i = 0; i < list.size(); i++)
                {
                    list.get(i).playing = false;
                }
            }
            if (adapter != null)
            {
                adapter.selectedPosition = -1;
                adapter.playingPosition = -1;
                adapter.notifyDataSetChanged();
            }
        } catch (Exception ignored)
        {
        }
    }

    /**
     * Uses the same query and filter as loadMusicList, but only when "need_to_reload_music" is
     * true. It then scrolls to the top and clears the flag, so one request causes one reload.
     */
    public void reloadIfNeeded()
    {
        try
        {
            if (PreferenceManager.getDefaultSharedPreferences(getActivity()).getBoolean("need_to_reload_music", false))
            {
                list.clear();
                ContentResolver cr = getActivity().getApplicationContext().getContentResolver();
                Cursor c = cr.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, MediaStore.Audio.Media.IS_MUSIC + "!= 0", null, MediaStore.Audio.Media.DATE_ADDED + " DESC");
                if (c != null && c.getCount() > 0)
                {
                    while (c.moveToNext())
                    {
                        String path = c.getString(c.getColumnIndex(MediaStore.Audio.Media.DATA));
                        String title = c.getString(c.getColumnIndex(MediaStore.Audio.Media.TITLE));
                        String album = c.getString(c.getColumnIndex(MediaStore.Audio.Media.ALBUM));
                        String artist = c.getString(c.getColumnIndex(MediaStore.Audio.Media.ARTIST));
                        long duration = c.getLong(c.getColumnIndex(MediaStore.Audio.Media.DURATION));
                        String suffix = path.substring(path.lastIndexOf(".") + 1, path.length());
                        if (duration > 100 && (suffix.equalsIgnoreCase("mp3") || suffix.equalsIgnoreCase("ogg") || suffix.equalsIgnoreCase("wav") || suffix.equalsIgnoreCase("m4a") || suffix.equalsIgnoreCase("flac")))
                        {
                            list.add(new MusicItem(path, title, album, artist, duration));
                        }
                    }
                    adapter.items = list;
                    adapter.notifyDataSetChanged();
                }
                if (c != null)
                {
                    c.close();
                }
                if (recyclerView != null)
                {
                    recyclerView.scrollToPosition(0);
                }
                if (list.size() <= 0)
                {
                    recyclerView.setVisibility(View.GONE);
                    emptyTipsView.setVisibility(View.VISIBLE);
                } else
                {
                    recyclerView.setVisibility(View.VISIBLE);
                    emptyTipsView.setVisibility(View.GONE);
                }
                // The flag is cleared only after a load that did not throw. An exception leaves it
                // set, so the next onResume tries again.
                PreferenceManager.getDefaultSharedPreferences(getActivity()).edit().putBoolean("need_to_reload_music", false).apply();
            }
        } catch (Exception ignored)
        {
        }
    }


    @Override
    public void onDestroy()
    {
        super.onDestroy();
        if (mPlayer != null)
        {
            // stop() comes before release(), and the player cannot be used after release.
            mPlayer.stop();
            mPlayer.release();
        }
        if (reloadReceiver != null)
        {
            // Pairs with the registration in onCreate.
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(reloadReceiver);
        }
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra)
    {
        resetPlayback();
        // Returning true marks the error as handled, so MediaPlayer does not go on to call the
        // completion listener, which would restart playback.
        return true;
    }

    /** A preview that fails to start is handled like a player error. */
    public void onPlayError()
    {
        resetPlayback();
    }
}
