package app.media2;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import eh.c0_2;
import eh.t_2;

import oh.g_2;
import oh.s_2;

/**
 * Passes G() and Q() through to the wrapped body. Reads go through ProgressSource so progress
 * reaches the listener.
 */
public class ProgressResponseBody extends c0_2 {
    public g_2 bufferedSource;
    public c0_2 delegate;
    public Handler handler;
    public ProgressListener listener;

    public interface ProgressListener {
        void onProgress(long bytesRead, long contentLength, boolean z);
    }

    public ProgressResponseBody(c0_2 delegate, ProgressListener listener) {
        this.delegate = delegate;
        this.listener = listener;
        // The handler is always null at this point, so each body creates its own main-looper
        // handler.
        if (this.handler == null) {
            this.handler = new ProgressHandler();
        }
    }

    @Override
    public long G() {
        return delegate.G();
    }

    @Override
    public t_2 Q() {
        return delegate.Q();
    }

    @Override
    public g_2 R() {
        // Created on first use and then reused, so all reads share one running total.
        if (bufferedSource == null) {
            g_2 source = com.brarivel.quickvideo.ralvevel.R();
            ProgressSource progressSource = new ProgressSource(this, source);
            bufferedSource = new s_2(progressSource);
        }
        return bufferedSource;
    }

    /**
     * Bound to the main looper, so onProgress runs on the UI thread whichever thread reads the
     * body.
     */
    public class ProgressHandler extends Handler {
        public ProgressHandler() {
            super(Looper.getMainLooper());
        }

        @Override
        public void handleMessage(Message msg) {
            // Only messages with what 1, as posted by ProgressSource, are forwarded.
            if (msg.what == 1) {
                ProgressUpdate update = (ProgressUpdate) msg.obj;
                if (listener != null) {
                    listener.onProgress(
                            update.bytesRead,
                            update.contentLength,
                            update.finished
                    );
                }
            }
        }
    }
}
