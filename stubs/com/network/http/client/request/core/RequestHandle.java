// Stand-in for the in-house HTTP client's request handle (com.network.http.client.request.core.RequestHandle,
// obfuscated as com.b.a.a.a.a.e_2): a small working class over an okhttp3 Call.
package com.network.http.client.request.core;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * Handle of one request in flight: lets the caller cancel it and ask whether it has ended.
 */
public class RequestHandle {

    private final Call call;
    private volatile boolean finished;

    private RequestHandle(Call call) {
        this.call = call;
    }

    /**
     * Starts the call asynchronously; the handle counts as finished once the callback has run.
     */
    public static RequestHandle enqueue(Call call, final Callback callback) {
        final RequestHandle handle = new RequestHandle(call);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                try {
                    callback.onFailure(call, e);
                } finally {
                    handle.finished = true;
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    callback.onResponse(call, response);
                } finally {
                    handle.finished = true;
                }
            }
        });
        return handle;
    }

    /**
     * Cancels the call. Returns false when it had already finished or been cancelled.
     */
    public boolean cancel(boolean mayInterruptIfRunning) {
        if (finished || call.isCanceled()) {
            return false;
        }
        call.cancel();
        return true;
    }

    public boolean isFinished() {
        return finished;
    }

    public boolean isCancelled() {
        return call.isCanceled();
    }
}
