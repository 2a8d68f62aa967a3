package com.brarivel.quickvideo.ralvevel.compress;

import android.os.Bundle;

import com.brarivel.quickvideo.ralvevel.R;

import base.BaseActivity;

/**
 * The compress screen opened from the main screen's compress tile.
 */
public class New_CompressActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.new_activity_compress);
    }
}
