/*
 * Describes a payment request from a page: a token, a trading number and a sum, plus a nested
 * CallbackEntity naming the JavaScript functions to call on completion, on cancellation and on an
 * exception. Jackson binds only the annotated fields of both classes, ignores unknown keys, and
 * omits null values when writing.
 */
package com.cydalin.android.truck.manager.entity;

import org.codehaus.jackson.annotate.JsonAutoDetect;
import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;
import org.codehaus.jackson.map.annotate.JsonSerialize;

/**
 * Bridge payload that starts a payment.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonAutoDetect(getterVisibility = JsonAutoDetect.Visibility.NONE, isGetterVisibility = JsonAutoDetect.Visibility.NONE, setterVisibility = JsonAutoDetect.Visibility.NONE)
@JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
public class PayInfoEntity {

    /**
     * If the payload has no "callback" object this stays null, so the callback itself must be
     * checked before any of its three function names is read.
     */
    @JsonProperty("callback")
    private CallbackEntity mCallback;

    @JsonProperty("token")
    private String mToken;

    @JsonProperty("tradingNum")
    private String mTradingNum;

    /**
     * The sum is a primitive long, so it is never null. A request without "sum" reads as 0, and
     * the value is always written out even under the NON_NULL rule.
     */
    @JsonProperty("sum")
    private long mSum;

    public CallbackEntity getCallback() {
        return mCallback;
    }

    public void setCallback(CallbackEntity callback) {
        this.mCallback = callback;
    }

    public String getToken() {
        return mToken;
    }

    public void setToken(String token) {
        this.mToken = token;
    }

    public String getTradingNum() {
        return mTradingNum;
    }

    public void setTradingNum(String tradingNum) {
        this.mTradingNum = tradingNum;
    }

    public long getSum() {
        return mSum;
    }

    public void setSum(long sum) {
        this.mSum = sum;
    }

    /**
     * Names of the page's JS functions for each outcome.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    @JsonAutoDetect(getterVisibility = JsonAutoDetect.Visibility.NONE, isGetterVisibility = JsonAutoDetect.Visibility.NONE, setterVisibility = JsonAutoDetect.Visibility.NONE)
    @JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
    public static class CallbackEntity {

        /**
         * Each name is a separate string. Any of the three left out of the JSON stays null and is
         * not written back.
         */
        @JsonProperty("payComplete")
        private String mPayComplete;

        @JsonProperty("payCancel")
        private String mPayCancel;

        @JsonProperty("exception")
        private String mException;

        public String getPayComplete() {
            return mPayComplete;
        }

        public void setPayComplete(String payComplete) {
            this.mPayComplete = payComplete;
        }

        public String getPayCancel() {
            return mPayCancel;
        }

        public void setPayCancel(String payCancel) {
            this.mPayCancel = payCancel;
        }

        public String getException() {
            return mException;
        }

        public void setException(String exception) {
            this.mException = exception;
        }
    }
}
