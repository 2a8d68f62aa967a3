/*
 * Starts asynchronous downloads whose response bodies report read progress. A shared base client
 * fixes the timeouts, and each call derives its own client with an interceptor that wraps the body
 * in ProgressResponseBody before the Callback sees the response.
 */
package app.media2;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

public class FontDownloader {
    /**
     * Base client: connect and write time out after 10 s, and reads after 30 s.
     */
    public static OkHttpClient httpClient;

    static {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.connectTimeout(10000L, TimeUnit.MILLISECONDS);
        builder.readTimeout(30000L, TimeUnit.MILLISECONDS);
        builder.writeTimeout(10000L, TimeUnit.MILLISECONDS);
        httpClient = builder.build();
    }

    public static Call newDownloadCall(String url, final ProgressResponseBody.ProgressListener progressListener, Callback callback) {
        // newBuilder shares the base client's connection pool and dispatcher, so a client per call
        // stays cheap.
        OkHttpClient.Builder clientBuilder = httpClient.newBuilder();
        // Wraps every response body so download progress is reported to the listener
        Interceptor progressInterceptor = new Interceptor() {
            @Override
            public Response intercept(Interceptor.Chain chain) throws IOException {
                Response originalResponse = chain.proceed(chain.request());
                Response.Builder responseBuilder = originalResponse.newBuilder();
                responseBuilder.body(new ProgressResponseBody(originalResponse.body(), progressListener));
                return responseBuilder.build();
            }
        };
        clientBuilder.interceptors().add(progressInterceptor);
        OkHttpClient client = clientBuilder.build();

        Request.Builder requestBuilder = new Request.Builder();
        requestBuilder.url(url);
        Request request = requestBuilder.build();

        Call call = client.newCall(request);

        // enqueue runs the request on OkHttp's dispatcher threads; the returned Call lets the
        // caller cancel it.
        call.enqueue(callback);
        return call;
    }
}
