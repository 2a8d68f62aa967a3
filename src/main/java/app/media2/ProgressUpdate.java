/*
 * Carries one progress report from ProgressSource to the main-thread Handler; finished is boxed
 * here and unboxed again for onProgress.
 */
package app.media2;

public class ProgressUpdate {
    public long bytesRead;
    public long contentLength;
    public Boolean finished;

    public ProgressUpdate(long read, long contentLength, boolean finished) {
        this.bytesRead = read;
        this.contentLength = contentLength;
        this.finished = Boolean.valueOf(finished);
    }
}
