package com.brarivel.quickvideo.ralvevel.download;

import android.os.Bundle;

import com.brarivel.quickvideo.ralvevel.R;

import base.BaseActivity;

/**
 * The video download screen opened from the main screen's download tile.
 */
public class New_DownloadActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.new_activity_download);
    }
}
