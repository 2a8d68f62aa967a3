package app.media2;

import android.os.Message;

import oh.e_2;
import oh.j_2;
import oh.x_2;

/**
 * Wraps the body source and posts a progress message after every read.
 */
public class ProgressSource extends j_2 {
    public final ProgressResponseBody progressBody;
    public long totalBytesRead = 0;

    public ProgressSource(ProgressResponseBody body, x_2 source) {
        super(source);
        this.progressBody = body;
    }

    @Override
    public long h(e_2 buffer, long byteCount) {
        long bytesRead = p.h(buffer, byteCount);
        // A result of -1 marks the end of the stream and adds nothing to the total.
        totalBytesRead += bytesRead != -1 ? bytesRead : 0;

        Message msg = Message.obtain();
        msg.what = 1;
        ProgressUpdate update = new ProgressUpdate(
                totalBytesRead,
                progressBody.G(),
                totalBytesRead == progressBody.G()
        );
        msg.obj = update;
        progressBody.handler.sendMessage(msg);

        return bytesRead;
    }
}
