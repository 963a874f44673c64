/*
 * Adds the id read from JSON; with no setter, Jackson fills the annotated private field directly.
 */
package com.cydalin.android.truck.manager.quickpay.net.entity;

import org.codehaus.jackson.annotate.JsonProperty;

public class ShortMsgVerificationCodeResponse extends BaseResponse {
    @JsonProperty("id")
    private String mId;

    public String getId() {
        return mId;
    }
}
