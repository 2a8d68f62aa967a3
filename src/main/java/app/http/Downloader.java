package app.http;

import app.httpcore.DownloadRequest;

/**
 * A download of one URL: new Downloader<>(url).enqueue(task).
 */
public class Downloader<T> extends DownloadRequest {
    public Downloader(String url) {
        super(url);
    }
}
