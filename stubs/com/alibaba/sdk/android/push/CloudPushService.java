// Stand-in for the Alibaba cloud push SDK's service interface (com.alibaba.sdk.android.push.CloudPushService);
// no registry serves the SDK.
package com.alibaba.sdk.android.push;

import android.content.Context;

public interface CloudPushService {
    /**
     * Registers this install; the callback reports the result on the main thread.
     */
    void register(Context context, CommonCallback callback);

    /**
     * Device id of this install, or null before register has succeeded.
     */
    String getDeviceId();
}
