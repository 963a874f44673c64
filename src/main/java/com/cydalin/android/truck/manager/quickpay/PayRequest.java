/*
 * An immutable payment order, filled through the nested Builder, whose setters chain and whose
 * build copies the four values into final fields. Nothing is checked: an unset token, trading
 * number or callback stays null and an unset sum stays 0. QuickPayManager.pay keeps the callback,
 * and QuickPayCheckStandActivity.createIntent copies the other three getters into intent extras.
 */
package com.cydalin.android.truck.manager.quickpay;

/**
 * One payment order from a web page: pay token, trading number and sum, plus the
 * callback that hears the outcome. Built with PayRequest.Builder.
 */
public final class PayRequest {

    private final PayCallback callback;
    private final String token;
    private final String tradingNum;
    private final long sum;

    /**
     * The values are copied at build time, so later setter calls on the same Builder do not change
     * a request already built.
     */
    private PayRequest(Builder builder) {
        this.callback = builder.callback;
        this.token = builder.token;
        this.tradingNum = builder.tradingNum;
        this.sum = builder.sum;
    }

    public PayCallback getCallback() {
        return callback;
    }

    public String getToken() {
        return token;
    }

    public String getTradingNum() {
        return tradingNum;
    }

    public long getSum() {
        return sum;
    }

    /**
     * Each setter returns the Builder itself, which lets the calls chain before build.
     */
    public static final class Builder {
        private PayCallback callback;
        private String token;
        private String tradingNum;
        private long sum;

        public Builder setCallback(PayCallback callback) {
            this.callback = callback;
            return this;
        }

        public Builder setToken(String token) {
            this.token = token;
            return this;
        }

        public Builder setTradingNum(String tradingNum) {
            this.tradingNum = tradingNum;
            return this;
        }

        public Builder setSum(long sum) {
            this.sum = sum;
            return this;
        }

        public PayRequest build() {
            return new PayRequest(this);
        }
    }
}
