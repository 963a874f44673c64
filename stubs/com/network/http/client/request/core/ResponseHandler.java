// Stand-in for the in-house HTTP client's response handler interface (obfuscated as com.b.a.a.a.a_2).
package com.network.http.client.request.core;

import java.io.Closeable;
import java.io.IOException;

/**
 * Receives the outcome of a request from AsyncHttpClient, on the client's worker thread.
 */
public interface ResponseHandler {

    /**
     * The request failed before any response arrived (no connection, timeout, cancel).
     */
    void onFailure(IOException exception);

    /**
     * A response arrived, whatever its status; it is an okhttp3.Response and the handler closes it.
     */
    void onResponse(Closeable response) throws IOException;
}
