package com.brarivel.quickvideo.ralvevel.download.activity;

import android.os.Bundle;
import android.view.View;

import com.brarivel.quickvideo.ralvevel.R;

import base.BaseActivity;

/**
 * The screen back leads to from the start screen, which never closes on back itself: "Yes" closes
 * the app's screens, "No" returns to the start screen.
 */
public class New_Act_Back extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.new_act_back);
        findViewById(R.id.back_yes).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishAffinity();
            }
        });
        findViewById(R.id.back_no).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
