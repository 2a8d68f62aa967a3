/*
 * Implements FilterAdapter.OnFilterSelectedListener and keeps the CameraPreviewActivity it was
 * created for.
 */
package com.camera.function.main.ui;

public class PreviewActivityListener implements FilterAdapter.OnFilterSelectedListener {

    public final CameraPreviewActivity activity;

    public PreviewActivityListener(CameraPreviewActivity activity) {
        this.activity = activity;
    }
}
