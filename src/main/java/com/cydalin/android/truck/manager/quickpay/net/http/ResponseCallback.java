package com.cydalin.android.truck.manager.quickpay.net.http;

/**
 * Shown callers pass codes 4004 to 4007. onSuccess may receive a null body.
 */
public interface ResponseCallback<T> {

    /**
     * 成功
     * 回调函数都将执行在UI线程（由Activity调用者）
     *
     * @param statusCode HTTP状态码
     * @param body 响应数据
     */
    public void onSuccess(int statusCode, T body);

    /**
     * @param errorCode 错误码
     *
     * @param e 错误
     */
    public void onError(int errorCode, Throwable e);
}
