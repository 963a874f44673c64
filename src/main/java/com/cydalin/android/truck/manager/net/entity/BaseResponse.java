/*
 * Jackson fills a reply's code and message straight into the fields. isSuccess compares the code
 * with zero, so a reply that lacks the code key also counts as success because the int defaults to
 * 0.
 */
package com.cydalin.android.truck.manager.net.entity;

import org.codehaus.jackson.annotate.JsonAutoDetect;
import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;
import org.codehaus.jackson.map.annotate.JsonSerialize;

/**
 * Common part of every server reply: {"code": int, "message": String}. code 0 means success.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonAutoDetect(getterVisibility = JsonAutoDetect.Visibility.NONE, isGetterVisibility = JsonAutoDetect.Visibility.NONE, setterVisibility = JsonAutoDetect.Visibility.NONE)
@JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
public class BaseResponse {

    @JsonProperty("code")
    private int mCode;

    @JsonProperty("message")
    private String mMessage;

    /**
     * Any nonzero code, positive or negative, counts as a failure, and the message is not
     * consulted.
     */
    public boolean isSuccess() {
        return mCode == 0;
    }

    public int getCode() {
        return mCode;
    }

    public void setCode(int code) {
        this.mCode = code;
    }

    public String getMessage() {
        return mMessage;
    }

    public void setMessage(String message) {
        this.mMessage = message;
    }
}
