package com.cydalin.android.truck.manager.event;

/**
 * NFC request from a plugin page: type 0 enable, 1 disable, 2 write data.
 */
public class NfcEvent {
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
