package com.cydalin.android.truck.manager.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.cydalin.android.truck.manager.R;
import com.cydalin.android.truck.manager.utils.DialogUtils;
import com.cydalin.android.truck.manager.utils.ToastManager;

/**
 * Base of the app's fragments: the title and page name, one loading dialog, and the checks and
 * messages the request callbacks use. Subclasses that listen on the EventBus register themselves.
 */
public abstract class BaseFragment extends Fragment {

    private ProgressDialog loadingDialog;

    /**
     * The title of this page; null when it has none.
     */
    protected String getTitle() {
        return null;
    }

    /**
     * The page name reported to analytics; the title unless a subclass names the page.
     */
    protected String getPageName() {
        return getTitle();
    }

    /**
     * True once the fragment has left its activity or the activity is finishing, so replies that
     * arrive late touch no views.
     */
    public boolean isFragmentDestroyed() {
        Activity activity = getActivity();
        return activity == null || activity.isFinishing() || isDetached() || !isAdded();
    }

    public ProgressDialog showLoadingDialog(Activity activity, boolean cancelable) {
        if (activity == null || activity.isFinishing() || isLoadingDialogShowing()) {
            return loadingDialog;
        }
        loadingDialog = DialogUtils.showProgressDialog(activity, cancelable);
        return loadingDialog;
    }

    public ProgressDialog showLoadingDialog(Activity activity) {
        return showLoadingDialog(activity, true);
    }

    public void dismissLoadingDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        loadingDialog = null;
    }

    protected boolean isLoadingDialogShowing() {
        return loadingDialog != null && loadingDialog.isShowing();
    }

    public void showToast(String message) {
        if (!isFragmentDestroyed() && !TextUtils.isEmpty(message)) {
            ToastManager.show(getActivity(), message);
        }
    }

    /**
     * Shows the server's message for a failed reply, or the network error text when it has none.
     */
    public void showResponseError(String message, int code) {
        if (isFragmentDestroyed()) {
            return;
        }
        if (TextUtils.isEmpty(message)) {
            ToastManager.show(getActivity(), R.string.msg_network_error);
        } else {
            ToastManager.show(getActivity(), message);
        }
    }

    /**
     * Lets the fragment take the back key; true when it did.
     */
    public boolean handleBackPress() {
        return false;
    }

    @Override
    public void onDestroyView() {
        dismissLoadingDialog();
        super.onDestroyView();
    }
}
