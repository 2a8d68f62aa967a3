package com.camera.function.main.ui;

import android.content.SharedPreferences;

import app.more.IsoAdapter;

/**
 * Keeps the activity and an editor for the ISO adapter's listener type, and declares no
 * methods itself.
 */
public class IsoPrefsHolder implements IsoAdapter.PrefsChangeListener, app.more.OptionAdapter.PrefsHolder {
    public final CameraPreviewActivity activity;
    public final SharedPreferences.Editor editor;

    public IsoPrefsHolder(CameraPreviewActivity cameraPreviewActivity, SharedPreferences.Editor editor) {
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
