package app.dispatch;

/**
 * The outcome of a download: the saved file, or null in every field when the download failed.
 * Callers read it under three names.
 */
public class DownloadResponse {
    public final Object file;
    public final Object data;
    public final Object body;

    public DownloadResponse(Object file) {
        this.file = file;
        this.data = file;
        this.body = file;
    }
}
