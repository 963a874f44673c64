package com.cydalin.android.truck.manager.quickpay.event;

/**
 * Posted on the EventBus when a pay app returns. payCode is "ALIPAY" or "WXPAY"; resultCode 0
 * means the result is pending, -1 failed or cancelled, -2 the pay session expired.
 */
public class PayResultEvent {

    private final String payCode;
    private final int resultCode;

    public PayResultEvent(String payCode, int resultCode) {
        this.payCode = payCode;
        this.resultCode = resultCode;
    }

    public String getPayCode() {
        return payCode;
    }

    public int getResultCode() {
        return resultCode;
    }
}
