package com.cydalin.android.truck.manager.quickpay.util;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;

import com.cydalin.android.truck.manager.quickpay.event.PayResultEvent;
import com.cydalin.android.truck.manager.quickpay.net.entity.WXPrepayResponse;
import com.cydalin.android.truck.manager.utils.LogUtils;

import de.greenrobot.event.EventBus;

/**
 * Hands an order to the pay apps. Alipay and WeChat Pay are billing services this build does not
 * have: WeChat counts as not installed, and every launch ends unpaid (result -1, failed or
 * cancelled), posted as a PayResultEvent.
 */
public final class PayLauncher {

    private static final String TAG = "PayLauncher";

    private PayLauncher() {
    }

    public static boolean isWxInstalled(Context context) {
        return false;
    }

    /**
     * handler: where the pay app would report; unused, the result goes out on the EventBus.
     */
    public static void launchAlipay(Activity activity, String sign, Handler handler) {
        LogUtils.debug(TAG, "Alipay not available, order not paid");
        EventBus.getDefault().post(new PayResultEvent("ALIPAY", -1));
    }

    public static void launchWxPay(Activity activity, WXPrepayResponse prepay) {
        LogUtils.debug(TAG, "WeChat Pay not available, order not paid");
        EventBus.getDefault().post(new PayResultEvent("WXPAY", -1));
    }
}
