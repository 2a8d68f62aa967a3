package com.base.common;

import android.os.Bundle;
import android.widget.MediaController;
import android.widget.VideoView;

import com.brarivel.quickvideo.ralvevel.R;

import base.BaseActivity;

/**
 * Plays one saved video full screen, the file named by the "saved_media_file" extra, with the
 * platform's play/pause and seek controls. Back closes it.
 */
public class VideoActivity extends BaseActivity {
    public VideoView videoView;
    public String videoPath;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.new_activity_video);
        videoPath = getIntent().getStringExtra("saved_media_file");
        videoView = findViewById(R.id.video_view);
        videoView.setMediaController(new MediaController(this));
        if (videoPath != null) {
            videoView.setVideoPath(videoPath);
            videoView.start();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        videoView.pause();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(0, R.anim.activity_out);
    }
}
