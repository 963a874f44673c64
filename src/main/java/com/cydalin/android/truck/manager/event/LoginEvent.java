package com.cydalin.android.truck.manager.event;

/**
 * Third-party login result: type 0 = WeChat, data = its union id.
 */
public class LoginEvent {
    private int type;
    private String data;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
