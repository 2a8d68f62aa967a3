package com.camera.function.main.ui;

import android.content.SharedPreferences;

import app.more.BottomAdapter;

/**
 * Keeps the activity and an editor for the bottom adapter's listener type, and declares no methods
 * itself.
 */
public class PrefsEditorHolderA implements BottomAdapter.PrefsChangeListenerA {
    public final CameraPreviewActivity activity;
    public final SharedPreferences.Editor editor;

    public PrefsEditorHolderA(CameraPreviewActivity cameraPreviewActivity, SharedPreferences.Editor editor) {
        this.activity = cameraPreviewActivity;
        this.editor = editor;
    }
}
