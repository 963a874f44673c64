package com.cydalin.android.truck.manager.quickpay.util;

import android.app.Activity;

import com.cydalin.android.truck.manager.quickpay.net.http.HttpCallbackHandle;
import com.cydalin.android.truck.manager.utils.AppUtils;

import java.util.Locale;

/**
 * Status checks and error messages of the quick pay screens.
 */
public final class PayErrorHandler {

    private PayErrorHandler() {
    }

    /**
     * Money is kept in cents; 12345 gives "123.45".
     */
    public static String formatMoney(long cents) {
        return String.format(Locale.US, "%.2f", cents / 100.0);
    }

    /**
     * HTTP 2xx.
     */
    public static boolean isSuccess(int statusCode) {
        return statusCode >= 200 && statusCode < 300;
    }

    /**
     * The pay server's codes for an order that is already paid.
     */
    public static boolean isOrderPaid(int code) {
        return code == HttpCallbackHandle.ERR_BIZ_403023008 || code == HttpCallbackHandle.ERR_BIZ_403023009;
    }

    /**
     * A 2xx answer without a body.
     */
    public static void showDefaultError(Activity activity) {
        AppUtils.showNoDataError(activity);
    }

    /**
     * A request that failed with a local code (4004 to 4007) or an HTTP code.
     */
    public static void handleRequestFailure(Activity activity, int statusCode) {
        AppUtils.showServerError(activity, statusCode);
    }

    /**
     * The pay session expired: the pay screen closes.
     */
    public static void handleSessionExpired(Activity activity) {
        if (activity != null) {
            activity.finish();
        }
    }
}
