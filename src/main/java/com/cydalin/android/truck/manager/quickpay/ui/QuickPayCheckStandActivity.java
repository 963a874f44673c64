/*
 * Hosts QuickPayCheckStandFragment and turns its listener events into calls on the PayCallback
 * held by QuickPayManager. Each outcome method first takes the callback, reports, then calls
 * finish. The overridden finish takes the callback again, so it reports a cancel only when nothing
 * was reported before. Because takeCallback clears the callback, each payment reports at most one
 * outcome.
 */
package com.cydalin.android.truck.manager.quickpay.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.cydalin.android.truck.manager.quickpay.PayCallback;
import com.cydalin.android.truck.manager.quickpay.PayRequest;
import com.cydalin.android.truck.manager.quickpay.QuickPayManager;
import com.cydalin.android.truck.manager.view.ExitPaymentDialog;

/**
 * Hosts the check stand of one order and hands its outcome to the PayCallback of the request.
 * Leaving asks first; a close without an outcome reports a cancel.
 */
public class QuickPayCheckStandActivity extends BaseQuickPayActivity implements QuickPayCheckStandFragment.CheckStandListener {

    /**
     * The fragment receives these extras as its arguments, and the request's token travels as
     * "truck_token".
     */
    public static Intent createIntent(Context context, PayRequest request) {
        return new Intent(context, QuickPayCheckStandActivity.class)
                .putExtra("pay_money", request.getSum())
                .putExtra("translate_id", request.getTradingNum())
                .putExtra("truck_token", request.getToken());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment is added only on first creation; after a recreate the FragmentManager
        // restores it, so it is not added twice.
        if (savedInstanceState == null) {
            QuickPayCheckStandFragment fragment = new QuickPayCheckStandFragment();
            fragment.setArguments(getIntent().getExtras());
            getSupportFragmentManager().beginTransaction()
                    .add(android.R.id.content, fragment, QuickPayCheckStandFragment.TAG).commit();
        }
    }

    @Override
    public void onBackPressed() {
        // Back does not close the screen directly; a confirmed exit dialog leads to onCancel, then
        // finish, which reports the cancel.
        ExitPaymentDialog dialog = ExitPaymentDialog.newInstance(this);
        dialog.setNegativeText(getString(com.cydalin.android.truck.manager.R.string.label_cancel));
        dialog.setPositiveListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onCancel();
            }
        });
        dialog.show(getSupportFragmentManager(), ExitPaymentDialog.TAG);
    }

    @Override
    public void onPayFinished(boolean finish) {
        // The callback is taken before finish, so the finish override finds null and does not also
        // report a cancel.
        PayCallback callback = QuickPayManager.getInstance().takeCallback();
        if (callback != null) {
            callback.onPayComplete(finish);
        }
        finish();
    }

    /**
     * The pay server no longer takes the truck token, that is the app's login.
     */
    @Override
    public void onPayWarning(String message) {
        PayCallback callback = QuickPayManager.getInstance().takeCallback();
        if (callback != null) {
            callback.onLogout(message);
        }
        finish();
    }

    @Override
    public void onPayError(String message) {
        PayCallback callback = QuickPayManager.getInstance().takeCallback();
        if (callback != null) {
            callback.onPayException(message);
        }
        finish();
    }

    @Override
    public void onCancel() {
        // Reports nothing itself; the finish override sends the cancel.
        finish();
    }

    @Override
    public void finish() {
        // Runs on every close: after an outcome method it finds null, and otherwise, such as after
        // a confirmed Back, it reports onCancel.
        PayCallback callback = QuickPayManager.getInstance().takeCallback();
        if (callback != null) {
            callback.onCancel();
        }
        super.finish();
    }
}
