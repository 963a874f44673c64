package com.cydalin.android.truck.manager.event;

/**
 * Answer to a page: the JS function callBack gets data as JSON.
 */
public class JsCallEvent {
    private String callBack;
    private Object data;

    public String getCallBack() {
        return callBack;
    }

    public void setCallBack(String callBack) {
        this.callBack = callBack;
    }

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }
}
