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

import androidx.recyclerview.widget.RecyclerView;

import com.base.common.music.MusicLinearLayoutManager;
import com.brarivel.quickvideo.ralvevel.R;
import app.progress.ProgressDialog2;
import app.music.MusicItem;

import java.util.ArrayList;

public class MusicCompressFragment extends androidx.fragment.app.n_2 implements MediaPlayer.OnErrorListener, MusicCompressAdapter.Callback
{
    public View view;
    public RecyclerView recyclerView;
    public TextView emptyTipsView;
    public MediaPlayer mPlayer;
    public ArrayList<MusicItem> list = new ArrayList<>();

    public MusicCompressAdapter adapter;

    public String sourcePath;
    public String fileName;
    public String outputPath;
    public String extension = ".mp3";
    public String inputPath;
    public String tempOutputPath;
    public String tempPath;
    public boolean compressSucceeded = false;
    public int channel = 1;
    public int samplingRate = 44100;
    public String bitrate = "128k";
    public ProgressDialog2 mProgressDialog;

    public Handler progressHandler = new Handler()
    {
        public void handleMessage(Message msg)
        {
            switch (msg.what)
            {
                case 0:
                    if (mProgressDialog == null)
                    {
                        return;
                    }
                    mProgressDialog.setProgress(msg.arg1 <= 100 ? msg.arg1 : 100);
                    return;
                default:
                    return;
            }
        }
    };

    @Override
    public View k0(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        view = inflater.inflate(R.layout.new_fragment_music_compress, container, false);
        return view;
    }

    @Override
    public void e0(Bundle savedInstanceState)
    {
        S = true;
        mPlayer = new MediaPlayer();
        emptyTipsView = (TextView) view.findViewById(R.id.new_noaudio_tips);
        recyclerView = (RecyclerView) view.findViewById(R.id.new_recyclerview);
        adapter = new MusicCompressAdapter(list, D());
        adapter.listener = this;
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new MusicLinearLayoutManager(D()));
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
                    mp.seekTo(0);
                    mp.start();
                } catch (Exception ignored)
                {
                }
            }
        });
        mProgressDialog = new ProgressDialog2(D());
        mProgressDialog.setCancelable(false);
        if (mProgressDialog.messageView != null)
        {
            mProgressDialog.messageView.setText("Compressing music, please wait ...");
        }
    }


    public void loadMusicList()
    {
        try
        {
            list.clear();
            ContentResolver cr = D().getApplicationContext().getContentResolver();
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
                adapter.a.b();
            }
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
    public void j0(Bundle savedInstanceState)
    {
        super.j0(savedInstanceState);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("reload_local_music");
        y0.a_2.a(D()).b(reloadReceiver, intentFilter);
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
                    resetPlayback();
                    loadMusicList();
                }
            }
        }
    };

    @Override
    public void t0()
    {
        S = true;
        reloadIfNeeded();
    }

    @Override
    public void s0()
    {
        S = true;
        resetPlayback();
    }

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
                adapter.a.b();
            }
        } catch (Exception ignored)
        {
        }
    }

    public void reloadIfNeeded()
    {
        try
        {
            if (PreferenceManager.getDefaultSharedPreferences(D()).getBoolean("need_to_reload_music", false))
            {
                list.clear();
                ContentResolver cr = D().getApplicationContext().getContentResolver();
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
                    adapter.a.b();
                }
                if (c != null)
                {
                    c.close();
                }
                if (recyclerView != null)
                {
                    recyclerView.j0(0);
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
                PreferenceManager.getDefaultSharedPreferences(D()).edit().putBoolean("need_to_reload_music", false).apply();
            }
        } catch (Exception ignored)
        {
        }
    }


    @Override
    public void m0()
    {
        S = true;
        if (mPlayer != null)
        {
            mPlayer.stop();
            mPlayer.release();
        }
        if (reloadReceiver != null)
        {
            y0.a_2.a(D()).d(reloadReceiver);
        }
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra)
    {
        resetPlayback();
        return true;
    }
}
