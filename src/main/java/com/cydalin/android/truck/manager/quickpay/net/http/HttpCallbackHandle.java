/*
 * Turns the network library's ResponseHandler events into ResponseCallback calls that run on the
 * main thread. onResponse reads and closes the okhttp Response on the calling thread. It then
 * posts a task to a Handler on the context's main looper, and that task parses the body with
 * Jackson into responseType and calls onSuccess, or calls onError with ERR_PARSE. onFailure posts
 * a task that maps the IOException to ERR_NETWORK or ERR_CANCELED. The context is held weakly, and
 * both the failure task and the parse task drop the result when the context is gone or is not a
 * BaseQuickPayActivity.
 */
package com.cydalin.android.truck.manager.quickpay.net.http;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import okhttp3.Response;

import com.network.http.client.request.core.ResponseHandler;
import com.cydalin.android.truck.manager.quickpay.exception.EmptyResponseException;
import com.cydalin.android.truck.manager.quickpay.net.entity.BaseResponse;
import com.cydalin.android.truck.manager.quickpay.ui.BaseQuickPayActivity;
import com.cydalin.android.truck.manager.utils.AppUtils;
import com.cydalin.android.truck.manager.utils.LogUtils;

import java.io.Closeable;
import java.io.IOException;
import java.lang.ref.WeakReference;

import org.codehaus.jackson.map.ObjectMapper;

/**
 * 请求回调处理
 *
 * @see ResponseCallback
 */
public final class HttpCallbackHandle<T extends BaseResponse> implements ResponseHandler {

    /**
     * 4005 to 4007 follow RequestSender.ERR_NO_NETWORK (4004), so callers can tell a missing
     * network from a failed, canceled or unparsable request.
     */
    public static final int ERR_NETWORK = 4005;
    public static final int ERR_PARSE = 4006;
    public static final int ERR_CANCELED = 4007;
    public static final int ERR_BIZ_401023001 = 401023001;
    public static final int ERR_BIZ_401023002 = 401023002;
    public static final int ERR_BIZ_401023005 = 401023005;
    public static final int ERR_BIZ_403023008 = 403023008;
    public static final int ERR_BIZ_403023009 = 403023009;
    private static final String TAG = "HttpCallbackHandle";
    private static final String CANCELED_MESSAGE = "Canceled";
    private static final String SOCKET_CLOSED_MESSAGE = "Socket closed";
    private Handler handler;
    private WeakReference<Context> contextRef;
    private ResponseCallback<T> callback;
    private Class<T> responseType;

    public HttpCallbackHandle(Context context, ResponseCallback<T> callback, Class<T> responseType) {
        // Built from getMainLooper, so every callback runs on the UI thread whatever thread the
        // library reports from. Only the Handler is held strongly, not the context.
        this.handler = new Handler(context.getMainLooper());
        this.contextRef = new WeakReference<>(context);
        this.callback = callback;
        this.responseType = responseType;
    }

    @Override
    public void onFailure(final IOException exception) {
        post(new Runnable() {
            @Override
            public void run() {
                if (callback == null ||
                        getActivity() == null) return;

                int code = ERR_NETWORK;
                // A null exception stays ERR_NETWORK, as does any message other than the two
                // exact, case-sensitive strings. For example, "Canceled" gives 4007 while
                // "canceled" gives 4005.
                if (exception != null) {
                    String message = exception.getMessage();
                    //真实的取消事件
                    if (CANCELED_MESSAGE.equals(message)
                            || SOCKET_CLOSED_MESSAGE.equals(message)) {
                        code = ERR_CANCELED;
                    }
                }

                callback.onError(code, exception);
            }
        });
    }

    @Override
    public void onResponse(Closeable closeable) throws IOException {
        final Response httpResponse = (Response) closeable;
        // A one-element array lets the posted Runnable read a value assigned after the Runnable is
        // created, because captured locals must be effectively final.
        final String[] responseBody = new String[1];

        // A null response skips reading and leaves the body null. The posted task then reports
        // that as ERR_PARSE with EmptyResponseException.
        if (httpResponse != null) {
            try {
                responseBody[0] = httpResponse.body().string();
                LogUtils.error(TAG,
                        "method=" + httpResponse.request().url() +
                                "  responseBody=" + responseBody[0]
                );
            } catch (final IOException e) {

                post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.onError(ERR_NETWORK, e);
                        }
                    }
                });

                return;
            } finally {
                // Closing here releases the response on this thread. The posted task only uses the
                // already-read string and the status code.
                httpResponse.close();
            }
        }

        post(new Runnable() {
            @Override
            public void run() {
                if (getActivity() == null) return;

                if (responseBody[0] == null) {
                    if (callback != null) {
                        callback.onError(ERR_PARSE, new EmptyResponseException());
                    }

                    return;
                }

                T response;
                try {
                    response = parseBody(responseBody[0], responseType);
                } catch (IOException e) {
                    if (callback != null) {
                        callback.onError(ERR_PARSE, e);
                    }

                    LogUtils.error(TAG, e);
                    return;
                }

                if (callback != null) {
                    // The raw HTTP status is passed on with no 2xx check, and the body is null
                    // when the text was empty. Callers must check both.
                    callback.onSuccess(httpResponse.code(), response);
                }
            }
        });
    }

    private void post(Runnable runnable) {
        if (handler != null) {
            handler.post(runnable);
        }
    }

    /**
     * Returns null for an empty body, in which case onSuccess gets a null body. JSON that fails
     * to map is logged and thrown as an IOException.
     */
    private T parseBody(String body, Class<T> type) throws IOException {
        T baseResponse = null;
        if (!TextUtils.isEmpty(body)) {
            ObjectMapper objectMapper = AppUtils.createJsonMapper();
            try {
                baseResponse = objectMapper.readValue(body, type);
            } catch (Exception e) {
                LogUtils.error(TAG, e);
                // Wrapping any mapping exception in IOException lets the caller's single catch
                // report every parse failure as ERR_PARSE.
                throw new IOException(e);
            }
        }

        return baseResponse;
    }

    private Context getActivity() {
        Context context = contextRef.get();
        // A context that is not a BaseQuickPayActivity, such as an application context, is treated
        // like a collected one, so its callbacks are dropped.
        if (context == null ||
                !(context instanceof BaseQuickPayActivity)) {
            LogUtils.error(TAG, "invalid BaseQuickPayActivity:" + context);
            return null;
        }

        return context;
    }
}
