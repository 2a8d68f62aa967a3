package com.brarivel.quickvideo.ralvevel.convert;

import android.os.Bundle;

import com.brarivel.quickvideo.ralvevel.R;

import base.BaseActivity;

/**
 * The convert screen opened from the main screen's convert tile.
 */
public class ConvertActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.new_activity_convert);
    }
}
