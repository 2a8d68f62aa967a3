package app.httpcore;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import app.dispatch.DownloadResponse;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import task.FetchTask;

/**
 * An HTTP GET of one URL, handed to a FetchTask: the task parses the response in the background
 * and hears the result on the main thread (a null result when the GET fails).
 */
public class DownloadRequest {
    private static final OkHttpClient client = new OkHttpClient();
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());
    private static final List<Call> running = new ArrayList<>();

    public final String url;
    /** The caller's tag for this request, e.g. the list position it was started from. */
    public int position;

    public DownloadRequest(String url) {
        this.url = url;
    }

    public void enqueue(final FetchTask task) {
        Request request;
        try {
            request = new Request.Builder().url(url).build();
        } catch (IllegalArgumentException | NullPointerException e) {
            deliver(task, null);
            return;
        }
        Call newCall = client.newCall(request.newBuilder().tag(Integer.class, position).build());
        synchronized (running) {
            running.add(newCall);
        }
        newCall.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                finished(call);
                deliver(task, null);
            }

            @Override
            public void onResponse(Call call, Response response) {
                finished(call);
                Object result;
                try {
                    result = task.parseResponse(response);
                } catch (IOException e) {
                    result = null;
                } finally {
                    response.close();
                }
                deliver(task, result);
            }
        });
    }

    private static void finished(Call call) {
        synchronized (running) {
            running.remove(call);
        }
    }

    /** Stops every running download started with this position; their tasks hear a null result. */
    public static void cancel(int position) {
        synchronized (running) {
            for (Call call : running) {
                if (Integer.valueOf(position).equals(call.request().tag(Integer.class))) {
                    call.cancel();
                }
            }
        }
    }

    private static void deliver(final FetchTask task, final Object result) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                task.onSuccess(new DownloadResponse(result));
            }
        });
    }
}
