package com.cydalin.android.truck.manager.quickpay.util;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;

import com.cydalin.android.truck.manager.quickpay.event.PayResultEvent;
import com.cydalin.android.truck.manager.quickpay.net.entity.WXPrepayResponse;
import com.cydalin.android.truck.manager.utils.AppUtils;

import de.greenrobot.event.EventBus;
import payapp.PayApp;

/**
 * Hands an order to the pay app (PayApp, a stand-in that never pays) and posts what it answers as a
 * PayResultEvent: 0 when it reports the order paid, for the server to confirm, -1 when it was not.
 */
public final class PayLauncher {

    private PayLauncher() {
    }

    public static boolean isWxInstalled(Context context) {
        return AppUtils.isWeixinInstalled(context);
    }

    /**
     * handler: where the pay app would report; unused, the result goes out on the EventBus.
     */
    public static void launchAlipay(Activity activity, String sign, Handler handler) {
        launch(activity, "ALIPAY", sign);
    }

    public static void launchWxPay(Activity activity, WXPrepayResponse prepay) {
        launch(activity, "WXPAY", prepay.getPrepayid());
    }

    private static void launch(Activity activity, String payCode, String order) {
        boolean paid = PayApp.get().pay(activity, payCode, order);
        EventBus.getDefault().post(new PayResultEvent(payCode, paid ? 0 : -1));
    }
}
