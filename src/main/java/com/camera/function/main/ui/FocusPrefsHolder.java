package com.camera.function.main.ui;

import android.content.SharedPreferences;

import app.more.FocusModeAdapter;

/**
 * Keeps the activity and an editor for the focus mode adapter's listener type, and declares no
 * methods itself.
 */
public class FocusPrefsHolder implements FocusModeAdapter.PrefsChangeListener, app.more.OptionAdapter.PrefsHolder {
    public final CameraPreviewActivity activity;
    public final SharedPreferences.Editor editor;

    public FocusPrefsHolder(CameraPreviewActivity cameraPreviewActivity, SharedPreferences.Editor editor) {
        this.activity = cameraPreviewActivity;
        this.editor = editor;
    }

    @Override
    public CameraPreviewActivity activity() {
        return activity;
    }

    @Override
    public SharedPreferences.Editor editor() {
        return editor;
    }
}
