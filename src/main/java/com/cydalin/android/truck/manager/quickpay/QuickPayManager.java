package com.cydalin.android.truck.manager.quickpay;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.cydalin.android.truck.manager.utils.LogUtils;

/**
 * Entry of the payments started by web pages. Payment (Alipay / WeChat Pay) is a billing service
 * this build does not have: every payment ends unpaid, as cancelled by the user.
 */
public final class QuickPayManager {

    private static final String TAG = "QuickPayManager";
    private static final QuickPayManager INSTANCE = new QuickPayManager();

    private final Handler handler = new Handler(Looper.getMainLooper());

    private QuickPayManager() {
    }

    public static QuickPayManager getInstance() {
        return INSTANCE;
    }

    /**
     * Answers "not paid": the callback's onCancel runs on the main thread.
     */
    public void pay(Activity activity, PayRequest request) {
        LogUtils.debug(TAG, "payment not available, order " + request.getTradingNum() + " not paid");
        final PayCallback callback = request.getCallback();
        if (callback == null) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                callback.onCancel();
            }
        });
    }
}
