package com.cydalin.android.truck.manager.quickpay.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.cydalin.android.truck.manager.R;
import com.cydalin.android.truck.manager.utils.ToastManager;

/**
 * Base of the quick pay fragments: one progress dialog at a time and the common messages.
 */
public abstract class BaseQuickPayFragment extends Fragment {

    private ProgressDialog mProgressDialog;

    protected Bundle getFragmentArguments() {
        return getArguments();
    }

    /**
     * Shows a new progress dialog, replacing the one shown before.
     */
    protected ProgressDialog showProgressDialog(Activity activity, boolean cancelable) {
        dismissProgress();
        mProgressDialog = new ProgressDialog(activity);
        mProgressDialog.setCancelable(cancelable);
        mProgressDialog.setCanceledOnTouchOutside(false);
        mProgressDialog.show();
        return mProgressDialog;
    }

    protected void dismissProgress() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
        mProgressDialog = null;
    }

    /**
     * True when a result can no longer touch the UI: detached, removed or the activity finishing.
     */
    protected boolean isStateInvalid() {
        Activity activity = getActivity();
        return activity == null || activity.isFinishing() || isRemoving() || isDetached();
    }

    protected void showMessage(String message) {
        ToastManager.show(getActivity(), message);
    }

    /**
     * A failed request without a readable answer.
     */
    protected void showRequestError() {
        ToastManager.show(getActivity(), R.string.msg_network_error);
    }
}
