/*
 * Wraps an OkHttp response body so that every read reports progress. Reads pass through
 * ProgressSource, which posts what=1 messages to a Handler on the main looper. That Handler calls
 * the listener, so onProgress runs on the main thread whatever thread reads the body.
 */
package app.media2;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import okhttp3.MediaType;
import okhttp3.ResponseBody;

import okio.BufferedSource;
import okio.Okio;

/**
 * Passes contentLength() and contentType() through to the wrapped body. Reads go through ProgressSource so progress
 * reaches the listener.
 */
public class ProgressResponseBody extends ResponseBody {
    public BufferedSource bufferedSource;
    public ResponseBody delegate;
    public Handler handler;
    public ProgressListener listener;

    public interface ProgressListener {
        void onProgress(long bytesRead, long contentLength, boolean finished);
    }

    public ProgressResponseBody(ResponseBody delegate, ProgressListener listener) {
        this.delegate = delegate;
        this.listener = listener;
        if (this.handler == null) {
            this.handler = new ProgressHandler();
        }
    }

    @Override
    public long contentLength() {
        return delegate.contentLength();
    }

    @Override
    public MediaType contentType() {
        return delegate.contentType();
    }

    @Override
    public BufferedSource source() {
        // Built once and cached, so repeated source() calls share one stream and one running byte
        // count.
        if (bufferedSource == null) {
            BufferedSource source = delegate.source();
            ProgressSource progressSource = new ProgressSource(this, source);
            bufferedSource = Okio.buffer(progressSource);
        }
        return bufferedSource;
    }

    public class ProgressHandler extends Handler {
        public ProgressHandler() {
            // Bound to the main looper, so it can be created on any thread, including OkHttp's.
            super(Looper.getMainLooper());
        }

        @Override
        public void handleMessage(Message msg) {
            // Only what=1, the code ProgressSource uses, reaches the listener; updates are dropped
            // while the listener is null.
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
