package com.cydalin.android.truck.manager.net.report;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.cydalin.android.truck.manager.config.AppConfig;
import com.cydalin.android.truck.manager.utils.AccountUtils;
import com.cydalin.android.truck.manager.utils.AppUtils;
import com.cydalin.android.truck.manager.utils.LogUtils;
import com.network.http.client.request.core.RequestHandle;

import org.codehaus.jackson.map.ObjectMapper;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Base of the request classes. A request is a form POST to "<server>/api?method=truck.<module>.<action>"
 * with the parameters (and the login token) as form fields; the JSON answer is mapped with Jackson to
 * the response class. Callbacks run on the main thread.
 */
public class ApiCallbacks {

    /**
     * No network (no connection, or the server could not be reached).
     */
    public static final int ERR_NO_NETWORK = 4004;
    /**
     * The answer could not be read or mapped to the response class.
     */
    public static final int ERR_PARSE = 4006;

    private static final String TAG = "ApiCallbacks";
    private static final String API_PATH = "/api";
    private static final String METHOD_PARAM = "method";
    private static final String TOKEN_PARAM = "token";
    private static final int TIMEOUT_SECONDS = 15;

    private static final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
            .readTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
            .writeTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
            .build();

    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Server address set by ApiInitializer; until then it is read from AppConfig on each call.
     */
    private static volatile String serverHost;

    /**
     * Result of a request. Both methods run on the main thread.
     */
    public interface ResponseCallback<T> {
        /**
         * @param statusCode HTTP status code (0 for data served from a cache)
         * @param response   the mapped answer, null when the body was empty
         */
        void onSuccess(int statusCode, T response);

        /**
         * @param statusCode HTTP status code, or 4004 (no network) / 4006 (unreadable answer)
         */
        void onFailure(int statusCode, Throwable error);
    }

    /**
     * Page number and size of a paged request.
     */
    public static class PageParams {
        public final int pageNo;
        public final int pageSize;

        public PageParams(int pageNo, int pageSize) {
            this.pageNo = pageNo;
            this.pageSize = pageSize;
        }
    }

    protected ApiCallbacks() {
    }

    /**
     * The URL of one method, e.g. "http://host:port/api?method=truck.message.getMessageList".
     */
    protected static String buildUrl(String method, Context context) {
        String host = serverHost != null ? serverHost : AppConfig.getServerHost(context);
        return Uri.parse(host + API_PATH).buildUpon()
                .appendQueryParameter(METHOD_PARAM, method)
                .build().toString();
    }

    static void setServerHost(String host) {
        serverHost = host;
    }

    /**
     * Cancels every request in flight; cancelled requests call back nothing.
     */
    public static void cancelAll() {
        client.dispatcher().cancelAll();
    }

    /**
     * Sends the parameters (null map or null values are left out) to the URL from buildUrl. With
     * withToken the saved login token goes along as "token". Returns null when there is no network;
     * the callback then gets 4004.
     */
    protected static <T> RequestHandle sendRequest(Context context, String url, Map<String, String> params,
                                                   final Class<T> responseClass,
                                                   final ResponseCallback<T> callback, boolean withToken) {
        if (!AppUtils.isNetworkAvailable(context)) {
            postFailure(callback, ERR_NO_NETWORK, new IOException("No network"));
            return null;
        }

        FormBody.Builder form = new FormBody.Builder();
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (entry.getKey() != null && entry.getValue() != null) {
                    form.add(entry.getKey(), entry.getValue());
                }
            }
        }
        if (withToken) {
            String token = AccountUtils.getToken(context);
            if (!TextUtils.isEmpty(token)) {
                form.add(TOKEN_PARAM, token);
            }
        }

        Request request = new Request.Builder().url(url).post(form.build()).build();
        return RequestHandle.enqueue(client.newCall(request), new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (call.isCanceled()) {
                    return;
                }
                LogUtils.error(TAG, e);
                postFailure(callback, ERR_NO_NETWORK, e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                final int code = response.code();
                String body;
                try {
                    body = response.body().string();
                } catch (IOException e) {
                    if (!call.isCanceled()) {
                        postFailure(callback, ERR_NO_NETWORK, e);
                    }
                    return;
                } finally {
                    response.close();
                }
                if (call.isCanceled()) {
                    return;
                }
                if (!response.isSuccessful()) {
                    postFailure(callback, code, new IOException("HTTP " + code + " " + body));
                    return;
                }

                T data = null;
                if (!TextUtils.isEmpty(body)) {
                    try {
                        ObjectMapper mapper = AppUtils.createJsonMapper();
                        data = mapper.readValue(body, responseClass);
                    } catch (Exception e) {
                        LogUtils.error(TAG, e);
                        postFailure(callback, ERR_PARSE, e);
                        return;
                    }
                }
                final T result = data;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.onSuccess(code, result);
                        }
                    }
                });
            }
        });
    }

    private static void postFailure(final ResponseCallback<?> callback, final int code, final Throwable error) {
        if (callback == null) {
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onFailure(code, error);
            }
        });
    }
}
