package com.brarivel.quickvideo.ralvevel.New_Screenrecord;

import android.os.Bundle;

import com.brarivel.quickvideo.ralvevel.R;

import base.BaseActivity;

/**
 * The screen recorder for Android versions before Q, opened from the main screen's record dialog.
 */
public class New_ScreenRecordActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.new_activity_screen_record);
    }
}
