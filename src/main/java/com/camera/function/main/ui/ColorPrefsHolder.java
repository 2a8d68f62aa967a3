package com.camera.function.main.ui;

import android.content.SharedPreferences;

import app.more.ColorEffectAdapter;

/**
 * Keeps the activity and an editor for the colour effect adapter's listener type, and declares no methods
 * itself.
 */
public class ColorPrefsHolder implements ColorEffectAdapter.PrefsChangeListener, app.more.OptionAdapter.PrefsHolder {
    public final CameraPreviewActivity activity;
    public final SharedPreferences.Editor editor;

    public ColorPrefsHolder(CameraPreviewActivity cameraPreviewActivity, SharedPreferences.Editor editor) {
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
