/*
 * Counts bytes as they are read from the wrapped source and posts a progress message for each
 * read.
 */
package app.media2;

import android.os.Message;

import java.io.IOException;

import okio.Buffer;
import okio.ForwardingSource;
import okio.Source;

public class ProgressSource extends ForwardingSource {
    public final ProgressResponseBody progressBody;
    public long totalBytesRead = 0;

    public ProgressSource(ProgressResponseBody body, Source source) {
        super(source);
        this.progressBody = body;
    }

    @Override
    public long read(Buffer buffer, long byteCount) throws IOException {
        long bytesRead = super.read(buffer, byteCount);
        // -1 marks the end of the stream and adds nothing to the total.
        totalBytesRead += bytesRead != -1 ? bytesRead : 0;

        Message msg = Message.obtain();
        msg.what = 1;
        // Marked finished when the stream ends or the total equals contentLength. With a length of
        // 1000, both the read reaching 1000 and the later -1 read report finished.
        ProgressUpdate update = new ProgressUpdate(
                totalBytesRead,
                progressBody.contentLength(),
                bytesRead == -1 || totalBytesRead == progressBody.contentLength()
        );
        msg.obj = update;
        progressBody.handler.sendMessage(msg);

        return bytesRead;
    }
}
