package com.cydalin.android.truck.manager.net.report;

import android.app.Activity;

import com.cydalin.android.truck.manager.utils.LogUtils;

/**
 * WeChat sign-in. The WeChat SDK is not part of this build: the sign-in cannot start, so no
 * LoginEvent ever follows and the caller stays as after a cancelled WeChat login.
 */
public final class WeChatAuthRequest {

    private static final String TAG = "WeChatAuthRequest";

    private WeChatAuthRequest() {
    }

    public static void loginWithWeChat(Activity activity) {
        LogUtils.debug(TAG, "WeChat sign-in is not available");
    }
}
