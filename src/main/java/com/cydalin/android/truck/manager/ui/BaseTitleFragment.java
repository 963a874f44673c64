package com.cydalin.android.truck.manager.ui;

import com.cydalin.android.truck.manager.R;
import com.cydalin.android.truck.manager.view.ContactServiceDialog;

/**
 * A BaseFragment for the steps of a flow under the host's title bar; adds the locked-account
 * reply.
 */
public abstract class BaseTitleFragment extends BaseFragment {

    /**
     * The account is locked: says so and offers to call the service line.
     */
    protected void handleAccountLocked() {
        if (isFragmentDestroyed()) {
            return;
        }
        ContactServiceDialog.newInstance(getString(R.string.msg_account_locked), null)
                .show(getChildFragmentManager(), ContactServiceDialog.TAG);
    }
}
