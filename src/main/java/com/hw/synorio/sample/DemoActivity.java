package com.hw.synorio.sample;

import android.os.Bundle;

import com.brarivel.quickvideo.ralvevel.R;

import base.BaseActivity;

/**
 * The slideshow screen for the photos picked on the main screen.
 */
public class DemoActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.new_activity_demo);
    }
}
