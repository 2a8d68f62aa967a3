package com.camera.function.main.ui;

import android.os.Bundle;
import android.widget.TextView;

import com.brarivel.quickvideo.ralvevel.R;

import app.preview.listener.CameraSettingsFragment;
import app.preview.listener.SettingsBackClickListener;
import base.BaseActivity;
import util.PreviewHelper;

/**
 * The camera settings screen: a title bar with a back button over CameraSettingsFragment. The
 * camera screen's extras (isCameraFacingFront, isCollageMode) are handed to the fragment.
 */
public class SettingsActivity extends BaseActivity {
    public TextView titleView;
    public PreviewHelper settingsHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.new_activity_camera_settings);
        settingsHelper = new PreviewHelper(this);
        titleView = (TextView) findViewById(R.id.tv_settings_title);
        titleView.setText(getResources().getString(R.string.camera_settings));
        findViewById(R.id.iv_settings_back).setOnClickListener(new SettingsBackClickListener(this));
        if (savedInstanceState == null) {
            CameraSettingsFragment fragment = new CameraSettingsFragment();
            Bundle arguments = getIntent().getExtras() != null ? new Bundle(getIntent().getExtras()) : new Bundle();
            fragment.setArguments(arguments);
            getFragmentManager().beginTransaction().add(R.id.settings_container, fragment).addToBackStack(null).commit();
        }
    }

    @Override
    public void onBackPressed() {
        findViewById(R.id.iv_settings_back).performClick();
    }
}
