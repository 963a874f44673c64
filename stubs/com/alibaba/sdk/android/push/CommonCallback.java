// Stand-in for the Alibaba cloud push SDK's result callback (com.alibaba.sdk.android.push.CommonCallback);
// no registry serves the SDK.
package com.alibaba.sdk.android.push;

public interface CommonCallback {
    void onSuccess(String response);

    void onFailed(String errorCode, String errorMessage);
}
