/*
 * Sends GET, JSON POST and JSON PUT requests through the client from AsyncHttpClient.getInstance()
 * and returns a RequestHandle. Each call first checks connectivity; with no network it reports
 * ERR_NO_NETWORK and returns null without sending. Otherwise a new HttpCallbackHandle, bound to
 * the caller's context and responseType, receives the result and delivers it on the main thread.
 */
package com.cydalin.android.truck.manager.quickpay.net.http;

import android.content.Context;

import okhttp3.RequestBody;

import com.network.http.client.AsyncHttpClient;
import com.network.http.client.request.core.RequestBodyBuilder;
import com.network.http.client.request.core.RequestHandle;
import com.cydalin.android.truck.manager.quickpay.net.entity.BaseResponse;
import com.cydalin.android.truck.manager.utils.AppUtils;

import java.util.Map;

/**
 * 请求发送器
 */
public final class RequestSender<T extends BaseResponse> {

    //无网络时，不发送请求直接回调错误
    public static final int ERR_NO_NETWORK = 4004;
    private static final int MAX_RETRY_COUNT = 3;
    private static final int TIMEOUT_MS = 15000;

    private AsyncHttpClient client = AsyncHttpClient.getInstance();
    private Class<T> responseType;

    /**
     * The 15000 ms timeout and 3 retries are applied to the client from getInstance() on each
     * construction. If that client is shared, these settings and setHeaders also affect other
     * senders.
     */
    public RequestSender(Class<T> responseType) {
        this.responseType = responseType;
        this.client.setTimeout((long) TIMEOUT_MS);
        this.client.setMaxRetries(MAX_RETRY_COUNT);
    }

    /**
     * clearHeaders() runs even when headers is null. Null only skips adding new ones.
     */
    public void setHeaders(Map<String, String> headers) {
        this.client.clearHeaders();
        if (headers != null) {
            this.client.addHeaders(headers);
        }
    }

    public RequestHandle post(Context context, String url,
                         String json, ResponseCallback<T> callback) {
        // A null return means nothing was sent and onError has already run. That call happens
        // synchronously on the caller's thread, not posted like the other errors.
        if (!checkNetwork(context, callback)) return null;

        return client.post(url, buildJsonBody(json),
                newCallback(context, callback, responseType));
    }

    public RequestHandle get(Context context, String url,
                        ResponseCallback<T> callback) {
        if (!checkNetwork(context, callback)) return null;

        return client.get(url, newCallback(context, callback, responseType));
    }

    public RequestHandle put(Context context, String url,
                        String json, ResponseCallback<T> callback) {
        if (!checkNetwork(context, callback)) return null;

        return client.put(url, buildJsonBody(json),
                newCallback(context, callback, responseType));
    }

    private boolean checkNetwork(Context context, ResponseCallback callback) {
        if (!AppUtils.isNetworkAvailable(context)) {
            if (callback != null) {
                // The exception carries no message, so the code 4004 is the only signal.
                callback.onError(ERR_NO_NETWORK, new Exception());
            }

            return false;
        }

        return true;
    }

    private RequestBody buildJsonBody(String json) {
        RequestBodyBuilder builder = RequestBodyBuilder.create("application/json");
        builder.setContent(json);
        return builder.build();
    }

    /**
     * Raw types here drop the generic check. responseType and the callback's type are matched only
     * through the public methods' signatures.
     */
    private HttpCallbackHandle newCallback(Context context,
                                           ResponseCallback callback,
                                           Class responseType) {
        return new HttpCallbackHandle(context, callback, responseType);
    }
}
