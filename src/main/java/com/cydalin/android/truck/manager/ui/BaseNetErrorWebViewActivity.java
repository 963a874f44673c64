/*
 * Adds a message-driven error and retry flow on top of the web page activity, run through a
 * RetryHandler bound to this activity. MSG_SHOW_ERROR shows the error page with a view type chosen
 * from network state and error code. MSG_RELOAD blanks the page body, shows the loading dialog,
 * reloads, and queues MSG_SHOW_CONTENT one second later to bring the web view back. showError
 * drops any queued MSG_SHOW_CONTENT, so a delayed content swap cannot hide an error shown after
 * it. onDestroy detaches and destroys the web view before the superclass runs its own teardown.
 */
package com.cydalin.android.truck.manager.ui;

import android.content.res.Resources;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;

import com.cydalin.android.truck.manager.R;
import com.cydalin.android.truck.manager.event.BusEvent;
import com.cydalin.android.truck.manager.utils.AppUtils;
import com.cydalin.android.truck.manager.utils.DialogUtils;
import com.cydalin.android.truck.manager.utils.ToastManager;
import com.cydalin.android.truck.manager.utils.WeakHandler;

public abstract class BaseNetErrorWebViewActivity extends BaseWebViewActivity {
    protected static final int MSG_SHOW_ERROR = 1;
    protected static final int MSG_SHOW_CONTENT = 2;
    protected static final int MSG_RELOAD = 3;
    protected static final int RELOAD_DELAY_MS = 1000;
    /**
     * Format template with one %s slot; MSG_RELOAD fills it with a single space so the old page
     * body is replaced before the reload starts.
     */
    private static final String HIDE_BODY_SCRIPT = "javascript:document.body." + "innerHTML='%s'";
    /**
     * Subclasses post the MSG_* codes to this handler; it calls back into this activity.
     */
    protected RetryHandler retryHandler = new RetryHandler(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    protected void showError(int errorCode) {
        // Must run first: a MSG_SHOW_CONTENT queued by an earlier reload would otherwise hide the
        // error page about a second later.
        retryHandler.removeMessages(MSG_SHOW_CONTENT);
        dismissLoadingDialog();
        errorPage.setVisibility(View.VISIBLE);
        webView.setVisibility(View.GONE);
        boolean network = AppUtils.isNetworkAvailable(this);
        if (network) {
            // With the network up, code -2 selects view type 1 with no toast; HTTP error codes
            // select type 2 with a server-error toast; every other code selects type 3 with a
            // retry toast.
            if (errorCode == -2) {
                errorPage.setViewType(1);
            } else if (AppUtils.isHttpErrorCode(errorCode)) {
                errorPage.setViewType(2);
                ToastManager.show(this, R.string.message_server_error);
            } else {
                errorPage.setViewType(3);
                ToastManager.show(this, R.string.message_net_error_and_try_again);
            }
        } else {
            // No network overrides the error code: type 4 and a network-unavailable toast.
            errorPage.setViewType(4);
            ToastManager.show(this, R.string.label_net_work_not_available);
        }
    }

    @Override
    public void onDestroy() {
        if (webView != null) {
            // The web view is removed from its parent before destroy() so the view hierarchy holds
            // no destroyed view.
            ViewGroup parent = (ViewGroup) webView.getParent();
            if (parent != null) {
                parent.removeView(webView);
            }
            webView.removeAllViews();
            webView.removeJavascriptInterface("native");
            webView.destroy();
        }
        // Called last so the web view teardown above still sees valid fields.
        super.onDestroy();
    }

    protected void clearWebView() {
        DialogUtils.hideKeyboard(webView);
    }

    @Override
    public Resources getResources() {
        return DialogUtils.wrapResources(super.getResources());
    }

    @Override
    public void onEventMainThread(BusEvent event) {
        if (!isActivityDestroyed()) {
            // Any bus event that reaches this override is handled and then closes the activity.
            handleBusEvent(event);
            finish();
        }
    }

    protected static class RetryHandler extends WeakHandler<BaseNetErrorWebViewActivity> {
        RetryHandler(BaseNetErrorWebViewActivity base) {
            super(base);
        }

        @Override
        protected void handleMessage(BaseNetErrorWebViewActivity base, Message msg) {
            switch (msg.what) {
                case MSG_SHOW_ERROR:
                    base.showError(msg.arg1);
                    break;
                case MSG_SHOW_CONTENT:
                    // Swaps back to page content; queued by MSG_RELOAD after RELOAD_DELAY_MS.
                    base.errorPage.setVisibility(View.GONE);
                    base.webView.setVisibility(View.VISIBLE);
                    break;
                case MSG_RELOAD:
                    boolean network = AppUtils.isNetworkAvailable(base);
                    if (network) {
                        base.webView.loadUrl(String.format(HIDE_BODY_SCRIPT, " "));
                        base.showLoadingDialog(base);
                        base.webView.reload();
                        // The content swap is time-based rather than tied to load completion:
                        // after 1000 ms the web view is shown again unless showError has removed
                        // this message first.
                        base.retryHandler.sendEmptyMessageDelayed(MSG_SHOW_CONTENT, RELOAD_DELAY_MS);
                    } else {
                        // Without network nothing reloads and the error page stays visible.
                        ToastManager.show(base, R.string.label_net_work_not_available);
                    }
                    break;
            }
        }
    }
}
