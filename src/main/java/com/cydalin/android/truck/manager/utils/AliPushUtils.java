/*
 * Starts the Alibaba cloud push channel for the application and keeps the resulting device id in
 * AccountUtils. Registration runs asynchronously. On success the device id is stored and, when a
 * login token is already present, reported to the server through AliasOptionApi. On failure the
 * stored id is set to an empty string. The server report only logs its outcome.
 */
package com.cydalin.android.truck.manager.utils;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.alibaba.sdk.android.push.CloudPushService;
import com.alibaba.sdk.android.push.CommonCallback;
import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;
import com.cydalin.android.truck.manager.net.report.AliasOptionApi;
import com.cydalin.android.truck.manager.net.report.ApiCallbacks;
import com.cydalin.android.truck.manager.net.entity.SimpleResponse;

public final class AliPushUtils {

    private AliPushUtils() {
    }

    private static final String TAG = "AliPushUtils";
    /**
     * 初始化云推送通道
     */
    public static void init(final Application application) {
        PushServiceFactory.init(application);
        final CloudPushService pushService = PushServiceFactory.getCloudPushService();
        pushService.register(application, new CommonCallback() {
            @Override
            public void onSuccess(String response) {
                // The id is saved whether or not a user is logged in; only the server report
                // depends on a non-empty token.
                AccountUtils.setPushDeviceId(application, pushService.getDeviceId());
                if (!TextUtils.isEmpty(AccountUtils.getToken(application))) {
                    updatePushInfo(application, pushService.getDeviceId());
                }
                LogUtils.debug(TAG, "init cloudchannel success");
            }
            @Override
            public void onFailed(String errorCode, String errorMessage) {
                // Writing "" means a failed registration leaves no earlier device id in
                // AccountUtils.
                AccountUtils.setPushDeviceId(application, "");
                LogUtils.debug(TAG, "init cloudchannel failed -- errorcode:" + errorCode + " -- errorMessage:" + errorMessage);
            }
        });
    }

    /**
     * 上报推送设备信息
     */
    private static void updatePushInfo(Context context, String deviceId) {
        // Sends the device id with the flag set to true. Success requires a non-null response
        // whose isSuccess is true, and both outcomes are only logged, with no retry.
        AliasOptionApi.updateAliyunPushInfo(context, deviceId, true, new ApiCallbacks.ResponseCallback<SimpleResponse>() {
            @Override
            public void onSuccess(int statusCode, SimpleResponse simpleResponse) {
                if (simpleResponse != null && simpleResponse.isSuccess()) {
                    LogUtils.debug(TAG, "updateAliPushInfo success");
                } else {
                    LogUtils.debug(TAG, "updateAliPushInfo failed");
                }
            }

            @Override
            public void onFailure(int statusCode, Throwable throwable) {
                LogUtils.debug(TAG, "updateAliPushInfo error");
            }
        });
    }
}
