package com.base.common.music;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.base.common.UI.MarqueeTextView;
import com.brarivel.quickvideo.ralvevel.R;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;

import java.util.ArrayList;

import ads.AdClickCounter;
import ads.AdEligibility;
import app.crypto.TimeFormatter;
import app.music.ExtractMusicCloseListener;
import app.music.MusicAdCallback;
import app.music.NativeAdPopulator;
import base.BaseActivity;
import files.FileUtils2;

/**
 * Opened from the music picker's extract button: lists the device's videos; a tap opens
 * ExtractMusicDetailActivity on that video (extract_file_path), which says
 * finish_extract_music_activity once the music is out, and this screen closes with it.
 */
public class ExtractMusicActivity extends BaseActivity {
    public final ArrayList<String> videoPaths = new ArrayList<>();
    public final ArrayList<Long> videoDurations = new ArrayList<>();
    public RecyclerView videoList;
    public TextView emptyView;

    public final BroadcastReceiver finishReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.new_activity_extract_music);
        findViewById(R.id.new_back).setOnClickListener(new ExtractMusicCloseListener(this));
        emptyView = (TextView) findViewById(R.id.new_noaudio_tips);
        videoList = (RecyclerView) findViewById(R.id.new_recyclerview);
        videoList.setLayoutManager(new MusicLinearLayoutManager(this));
        videoList.setAdapter(new VideoAdapter());
        LocalBroadcastManager.getInstance(this).registerReceiver(finishReceiver, new IntentFilter("finish_extract_music_activity"));
        if (AdEligibility.isEligible(this)) {
            new AdLoader.Builder(this, AdClickCounter.nativeId)
                    .forNativeAd(new NativeAdPopulator(this, (RelativeLayout) findViewById(R.id.ad_cont)))
                    .withAdListener(new MusicAdCallback(this))
                    .build()
                    .loadAd(new AdRequest.Builder().build());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        loadVideos();
    }

    /** The device's videos, newest first. */
    public void loadVideos() {
        videoPaths.clear();
        videoDurations.clear();
        Cursor cursor = getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Video.Media.DATA, MediaStore.Video.Media.DURATION}, null, null,
                MediaStore.Video.Media.DATE_ADDED + " DESC");
        if (cursor != null) {
            while (cursor.moveToNext()) {
                videoPaths.add(cursor.getString(0));
                videoDurations.add(cursor.getLong(1));
            }
            cursor.close();
        }
        videoList.getAdapter().notifyDataSetChanged();
        videoList.setVisibility(videoPaths.isEmpty() ? View.GONE : View.VISIBLE);
        emptyView.setVisibility(videoPaths.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            overridePendingTransition(0, R.anim.activity_out);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(finishReceiver);
    }

    public class VideoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.new_video_item_layout, parent, false)) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            ((MarqueeTextView) holder.itemView.findViewById(R.id.video_title)).setText(FileUtils2.getFileName(videoPaths.get(position)));
            ((TextView) holder.itemView.findViewById(R.id.video_msg)).setText(TimeFormatter.formatTime(videoDurations.get(position))
                    + "    " + FileUtils2.getFileSize(videoPaths.get(position)));
            TextView use = (TextView) holder.itemView.findViewById(R.id.video_use);
            use.setText(R.string.music_extract_button);
            use.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(ExtractMusicActivity.this, ExtractMusicDetailActivity.class)
                            .putExtra("extract_file_path", videoPaths.get(position)));
                    overridePendingTransition(R.anim.activity_in, 0);
                }
            });
        }

        @Override
        public int getItemCount() {
            return videoPaths.size();
        }
    }
}
