package com.cydalin.android.truck.manager.event;

/**
 * A web page asks to pay; payInfo is the PayInfoEntity JSON.
 */
public class PayEvent {
    private String payInfo;

    public String getPayInfo() {
        return payInfo;
    }

    public void setPayInfo(String payInfo) {
        this.payInfo = payInfo;
    }
}
