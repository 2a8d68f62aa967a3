package com.camera.function.main.ui;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/** Runs the burst step again on message 0, until the burst is done. */
public class BurstHandler extends Handler {
    public final CameraPreviewActivity activity;

    public BurstHandler(CameraPreviewActivity activity) {
        super(Looper.getMainLooper());
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message message) {
        if (message.what == 0 && activity.burstRunnable != null) {
            activity.burstRunnable.run();
        }
    }
}
