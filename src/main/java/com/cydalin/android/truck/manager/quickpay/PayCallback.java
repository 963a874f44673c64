package com.cydalin.android.truck.manager.quickpay;

/**
 * Outcome of one QuickPayManager.pay call, on the main thread.
 */
public interface PayCallback {

    /**
     * The payment flow ended; paid tells whether the order was paid.
     */
    void onPayComplete(boolean paid);

    /**
     * The pay session is no longer valid and the user must sign in again.
     */
    void onLogout(String logoutMsg);

    /**
     * The user left the payment without paying.
     */
    void onCancel();

    void onPayException(String exception);
}
