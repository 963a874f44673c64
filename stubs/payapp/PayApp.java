/*
 * Stand-in for the pay apps that PayLauncher hands an order to (Alipay, WeChat Pay): billing services that cannot be
 * had here. No payment is ever made: every order comes back unpaid, and the pay server is told nothing.
 */
package payapp;

import android.app.Activity;

public class PayApp {

    private static PayApp app = new PayApp();

    /** The pay app that takes the orders. */
    public static PayApp get() {
        return app;
    }

    /**
     * Hands one order to the pay app: payCode "ALIPAY" with the signed order string, or "WXPAY" with the prepay id.
     * True when the order was paid; here never.
     */
    public boolean pay(Activity activity, String payCode, String order) {
        return false;
    }
}
