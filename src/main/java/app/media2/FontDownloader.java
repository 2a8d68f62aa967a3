package app.media2;

import eh.a0_2;
import eh.d_2;
import eh.e_2;
import eh.s_2;
import eh.u_2;
import eh.w_2;
import eh.x_2;

import hh.h_2;

import ih.f_2;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

/**
 * Builds download calls from one shared base client. Each call reports body progress to its own
 * listener.
 */
public class FontDownloader {
    public static u_2 httpClient;

    static {
        // Built once when the class loads. Each download builds its own client from this one, so a
        // progress interceptor belongs to a single call's listener.
        u_2.b_2 builder = new u_2.b_2();
        builder.b(10000L, TimeUnit.MILLISECONDS);
        builder.e(30000L, TimeUnit.MILLISECONDS);
        builder.f(10000L, TimeUnit.MILLISECONDS);
        httpClient = new u_2(builder);
    }

    /**
     * The request, its client and its interceptor exist per call. Progress reaches the listener on
     * the main thread through ProgressResponseBody.
     */
    public static d_2 newDownloadCall(String url, final ProgressResponseBody.ProgressListener progressListener, e_2 callback) {
        u_2.b_2 clientBuilder = new u_2.b_2(httpClient);
        // Wraps every response body so download progress is reported to the listener
        s_2 progressInterceptor = new s_2() {
            @Override
            public a0_2 a(s_2.a_2 chain) throws IOException {
                f_2 realChain = (f_2) chain;
                a0_2 originalResponse = realChain.a(realChain.e);
                a0_2.a_2 responseBuilder = new a0_2.a_2(originalResponse);
                responseBuilder.g = new ProgressResponseBody(originalResponse.v, progressListener);
                return responseBuilder.b();
            }
        };
        clientBuilder.f.add(progressInterceptor);
        u_2 client = new u_2(clientBuilder);

        x_2.a_2 requestBuilder = new x_2.a_2();
        requestBuilder.e(url);
        x_2 request = requestBuilder.a();

        w_2 call = new w_2(client, request, false);
        call.q = new h_2(client, call);

        call.k(callback);
        return call;
    }
}
