/*
 * Carries a transaction's pay mode and pay status strings parsed from JSON, plus constants for the
 * status values the code names.
 */
package com.cydalin.android.truck.manager.quickpay.net.entity;

import org.codehaus.jackson.annotate.JsonAutoDetect;
import org.codehaus.jackson.annotate.JsonProperty;
import org.codehaus.jackson.map.annotate.JsonSerialize;

@JsonAutoDetect(getterVisibility = JsonAutoDetect.Visibility.NONE, setterVisibility = JsonAutoDetect.Visibility.NONE)
@JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
public class TransStatusResponse extends BaseResponse {

    @JsonProperty("payMode")
    private String mPayMode;

    @JsonProperty("payStatus")
    private String mPayStatus;

    /**
     * mPayStatus is a plain String, so compare it to these with equals. A status outside these
     * four matches none of them, and so does a missing one, which leaves the field null.
     */
    public static final String PAY_STATUS_UNPAY = "UNPAY";
    public static final String PAY_STATUS_DEALING = "DEALING";
    public static final String PAY_STATUS_SUCCESS = "SUCCESS";
    public static final String PAY_STATUS_FAIL = "FAIL";

    public String getPayMode() {
        return mPayMode;
    }

    public void setPayMode(String payMode) {
        this.mPayMode = payMode;
    }

    public String getPayStatus() {
        return mPayStatus;
    }

    public void setPayStatus(String payStatus) {
        this.mPayStatus = payStatus;
    }
}
