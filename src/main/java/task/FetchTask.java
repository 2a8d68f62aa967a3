package task;

import java.io.IOException;

import app.dispatch.DownloadResponse;
import okhttp3.Response;

/**
 * What to do with one fetched response: parseResponse turns it into the result on the download
 * thread; the result then reaches onSuccess (= onResponse = onDownloadFinished) on the main
 * thread, null when the fetch failed.
 */
public abstract class FetchTask {
    /** The kind of result this task makes (1: a file). */
    public final int resultType;

    public FetchTask(int resultType) {
        this.resultType = resultType;
    }

    public abstract Object parseResponse(Response response) throws IOException;

    public void onSuccess(DownloadResponse response) {
        onResponse(response);
    }

    public void onResponse(DownloadResponse response) {
        onDownloadFinished(response);
    }

    public void onDownloadFinished(DownloadResponse response) {
    }
}
