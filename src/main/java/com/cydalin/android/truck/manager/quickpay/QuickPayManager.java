package com.cydalin.android.truck.manager.quickpay;

import android.app.Activity;

import com.cydalin.android.truck.manager.quickpay.ui.QuickPayCheckStandActivity;

/**
 * Entry of the payments started by web pages: opens the check stand for the order and hands its
 * outcome to the request's callback.
 */
public final class QuickPayManager {

    private static final QuickPayManager INSTANCE = new QuickPayManager();

    /**
     * The callback of the payment in progress; one check stand is open at a time.
     */
    private PayCallback pendingCallback;

    private QuickPayManager() {
    }

    public static QuickPayManager getInstance() {
        return INSTANCE;
    }

    public void pay(Activity activity, PayRequest request) {
        pendingCallback = request.getCallback();
        activity.startActivity(QuickPayCheckStandActivity.createIntent(activity, request));
    }

    /**
     * The callback that hears the outcome of the open check stand, or null once it was taken:
     * each payment reports one outcome.
     */
    public PayCallback takeCallback() {
        PayCallback callback = pendingCallback;
        pendingCallback = null;
        return callback;
    }
}
