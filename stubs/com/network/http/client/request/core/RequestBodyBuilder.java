// Stand-in for the in-house HTTP client's request body builder (obfuscated as com.b.a.a.a.a.d_2 / f_2).
package com.network.http.client.request.core;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * Builds an okhttp3 RequestBody of one media type from a string.
 */
public class RequestBodyBuilder {

    private final MediaType mediaType;
    private String content = "";

    private RequestBodyBuilder(MediaType mediaType) {
        this.mediaType = mediaType;
    }

    public static RequestBodyBuilder create(String mediaType) {
        return new RequestBodyBuilder(MediaType.parse(mediaType));
    }

    public RequestBodyBuilder setContent(String content) {
        this.content = content;
        return this;
    }

    public RequestBody build() {
        return RequestBody.create(mediaType, content);
    }
}
