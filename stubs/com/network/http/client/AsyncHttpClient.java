// Stand-in for the in-house asynchronous HTTP client (obfuscated as com.b.a.a.a.a.b_2): a small
// replacement that hands each request on to okhttp3.
package com.network.http.client;

import com.network.http.client.request.core.RequestHandle;
import com.network.http.client.request.core.ResponseHandler;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Headers;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * One shared client. Timeout, retry count and headers apply to every request sent after they are set.
 */
public final class AsyncHttpClient {

    private static final AsyncHttpClient INSTANCE = new AsyncHttpClient();

    private final Map<String, String> headers = new HashMap<>();
    private long timeoutMillis = 10000;
    private int maxRetries = 0;

    private AsyncHttpClient() {
    }

    public static AsyncHttpClient getInstance() {
        return INSTANCE;
    }

    public synchronized void setTimeout(long timeoutMillis) {
        this.timeoutMillis = timeoutMillis;
    }

    /**
     * How many times a request that failed with an IOException is sent again.
     */
    public synchronized void setMaxRetries(int maxRetries) {
        this.maxRetries = maxRetries;
    }

    public synchronized void clearHeaders() {
        headers.clear();
    }

    public synchronized void addHeaders(Map<String, String> newHeaders) {
        headers.putAll(newHeaders);
    }

    public RequestHandle get(String url, ResponseHandler handler) {
        return send(new Request.Builder().url(url).get(), handler);
    }

    public RequestHandle post(String url, RequestBody body, ResponseHandler handler) {
        return send(new Request.Builder().url(url).post(body), handler);
    }

    public RequestHandle put(String url, RequestBody body, ResponseHandler handler) {
        return send(new Request.Builder().url(url).put(body), handler);
    }

    private RequestHandle send(Request.Builder builder, final ResponseHandler handler) {
        OkHttpClient client;
        synchronized (this) {
            builder.headers(Headers.of(headers));
            client = new OkHttpClient.Builder()
                    .connectTimeout(timeoutMillis, TimeUnit.MILLISECONDS)
                    .readTimeout(timeoutMillis, TimeUnit.MILLISECONDS)
                    .writeTimeout(timeoutMillis, TimeUnit.MILLISECONDS)
                    .addInterceptor(new RetryInterceptor(maxRetries))
                    .build();
        }
        Call call = client.newCall(builder.build());
        return RequestHandle.enqueue(call, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (handler != null) {
                    handler.onFailure(e);
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (handler != null) {
                    handler.onResponse(response);
                } else {
                    response.close();
                }
            }
        });
    }

    /**
     * Sends the request again after an IOException, up to maxRetries more times.
     */
    private static final class RetryInterceptor implements Interceptor {
        private final int maxRetries;

        RetryInterceptor(int maxRetries) {
            this.maxRetries = maxRetries;
        }

        @Override
        public Response intercept(Chain chain) throws IOException {
            IOException last = null;
            for (int attempt = 0; attempt <= maxRetries; attempt++) {
                try {
                    return chain.proceed(chain.request());
                } catch (IOException e) {
                    last = e;
                    if (chain.call().isCanceled()) {
                        break;
                    }
                }
            }
            throw last;
        }
    }
}
