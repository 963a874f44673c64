/*
 * Hosts a single BaseWebView page and drives it from intent extras and event-bus callbacks.
 * setupViews shows a cancellable loading dialog, binds the views, syncs cookies for the full page
 * URL, installs a WebViewClient that keeps navigation in this view and swaps to a blank or error
 * page on load errors, and a WebChromeClient that closes the dialog when a pending load reaches
 * 100%. The loading dialog is reference counted through dialogDepth, so every show must be paired
 * with a dismiss. Scan requests from the page start a barcode scan whose outcome is returned to
 * page JavaScript in onActivityResult. Analytics page start and end are reported only when the
 * intent carries a page name.
 */
package com.cydalin.android.truck.manager.ui;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.cydalin.android.truck.manager.R;
import com.cydalin.android.truck.manager.entity.ScanResultEntity;
import com.cydalin.android.truck.manager.event.FinishActivityEvent;
import com.cydalin.android.truck.manager.event.GoBackEvent;
import com.cydalin.android.truck.manager.event.JsPageEvent;
import com.cydalin.android.truck.manager.event.ScanEvent;
import com.cydalin.android.truck.manager.storage.StorageUtils;
import com.cydalin.android.truck.manager.utils.AnalyticsUtils;
import com.cydalin.android.truck.manager.utils.AppUtils;
import com.cydalin.android.truck.manager.utils.DialogUtils;
import com.cydalin.android.truck.manager.utils.JsonUtils;
import com.cydalin.android.truck.manager.utils.LogUtils;
import com.cydalin.android.truck.manager.utils.ToastManager;
import com.cydalin.android.truck.manager.utils.WebJsHandler;
import com.cydalin.android.truck.manager.view.BaseWebView;
import com.cydalin.android.truck.manager.view.NetErrorPage;
import com.cydalin.android.truck.manager.view.TitleBar;

public abstract class BaseWebViewActivity extends BaseWebFragment {
    public static final String UMENG_PAGE_NAME = "umeng_page_name";
    private static final String TAG = "BaseWebViewActivity";
    private static final int ERROR_VIEW_NONE = 0;
    private static final int ERROR_VIEW_SERVER = 2;
    protected static final int HTTP_NOT_FOUND = 404;
    protected static final int PAGE_TYPE_NORMAL = 0;
    protected static final int PAGE_TYPE_ERROR = 1;
    /**
     * PAGE_TYPE_BLANK and PAGE_TYPE_NORMAL share the value 0, so getPageType() returning either
     * one gets the white page on load errors.
     */
    protected static final int PAGE_TYPE_BLANK = 0;
    // Number of pending show requests for the shared loading dialog
    protected int dialogDepth = 0;
    protected BaseWebView webView;
    protected NetErrorPage errorPage;
    protected View whitePage;
    protected WebJsHandler jsBridge;
    protected ScanEvent scanEvent;
    /**
     * Set true at setup, and again before a reload from the error view; cleared at the next load
     * that reaches 100%, which alone dismisses the loading dialog.
     */
    protected boolean progressPending;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.base_webpage_activity);
        setupViews();
    }

    protected void setupViews() {
        // Set before the dialog is shown so the first load reaching 100% dismisses it.
        progressPending = true;
        // This show raises dialogDepth to 1; cancelling the dialog goes back in web history, or
        // leaves the activity when there is none.
        showLoadingDialog(this, true).setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                goBack();
            }
        });

        webView = (BaseWebView) findViewById(R.id.show_content);
        errorPage = (NetErrorPage) findViewById(R.id.net_error);
        whitePage = findViewById(R.id.white_page);
        jsBridge = getWebHelper();
        // Clears any JavaScript interface registered under "native" before the first page loads.
        webView.removeJavascriptInterface("native");
        // headerTitle receives the full URL built from the PAGE_URL extra; cookies are synced for
        // that URL, with the token included unless need_token is false.
        headerTitle = StorageUtils.getFullUrl(this, getIntent().getStringExtra("PAGE_URL"));
        AppUtils.syncCookies(headerTitle, this, getIntent().getBooleanExtra("need_token", true));

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true after loading the URL here keeps every link inside this web view
                // instead of handing it to another app.
                return loadInPlace(url);
            }

            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                super.onReceivedHttpError(view, request, errorResponse);
                // Only a 404 whose request URL equals the page's current URL counts, so a missing
                // image or script does not replace the page.
                if ((errorResponse.getStatusCode() == HTTP_NOT_FOUND) && view.getUrl().equals(request.getUrl().toString())) {
                    showErrorPage(errorResponse.getStatusCode());
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode,

                                        String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                // This callback shows the error page for every error code it receives.
                showErrorPage(errorCode);
            }

            private boolean loadInPlace(String url) {
                webView.loadUrl(url);
                return true;
            }

            private void showErrorPage(int errorCode) {
                // Page type decides what replaces the web view: blank (0) shows the white page,
                // error (1) shows the error page, any other value hides both.
                whitePage.setVisibility(getPageType() == PAGE_TYPE_BLANK ? View.VISIBLE : View.GONE);
                errorPage.setVisibility(getPageType() == PAGE_TYPE_ERROR ? View.VISIBLE : View.GONE);
                webView.setVisibility(View.GONE);
                // Only the error page gets a view type and toast; for example, network up with
                // code -2 gives type 1 and no toast.
                if (getPageType() == PAGE_TYPE_ERROR) {
                    boolean network = AppUtils.isNetworkAvailable(BaseWebViewActivity.this);
                    if (network) {
                        if (errorCode == -2) {
                            errorPage.setViewType(1);
                        } else if (AppUtils.isHttpErrorCode(errorCode)) {
                            errorPage.setViewType(2);
                            ToastManager.show(BaseWebViewActivity.this, R.string.message_server_error);
                        } else {
                            errorPage.setViewType(3);
                            ToastManager.show(BaseWebViewActivity.this, R.string.message_net_error_and_try_again);
                        }
                    } else {
                        errorPage.setViewType(4);
                        ToastManager.show(BaseWebViewActivity.this, R.string.label_net_work_not_available);
                    }
                }
            }
        });

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // Progress can reach 100 more than once; the flag limits dismissal to one per
                // pending load, e.g. dialogDepth 1 drops to 0 and the dialog closes.
                if ((newProgress == 100) && progressPending) {
                    progressPending = false;
                    dismissLoadingDialog();
                }
            }
        });

        titleBar = TitleBar.from(this);
        titleBar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // Loads the TITLE_VALUE extra only after both clients are installed, so progress and
        // errors from this first load reach them.
        loadUrl(getIntent().getStringExtra("TITLE_VALUE"));
    }

    /**
     * Subclasses choose how load errors are shown; see the mapping in showErrorPage.
     */
    protected abstract int getPageType();

    @Override
    public void onResume() {
        super.onResume();
        Bundle bundle = getIntent().getExtras();
        String name;
        if (bundle != null) {
            // The analytics page name defaults to empty, and an empty name skips reporting here
            // and in onPause, keeping start and end calls paired.
            name = bundle.getString(UMENG_PAGE_NAME, "");
            if (!TextUtils.isEmpty(name)) {
                AnalyticsUtils.onPageStart(name);
                AnalyticsUtils.onResume(this);
            }
        }
    }

    @Override
    public void onPause() {
        Bundle bundle = getIntent().getExtras();
        String name;
        if (bundle != null) {
            name = bundle.getString(UMENG_PAGE_NAME, "");
            if (!TextUtils.isEmpty(name)) {
                AnalyticsUtils.onPageEnd(name);
                AnalyticsUtils.onPause(this);
            }
        }
        // Page end is reported before the superclass pause runs.
        super.onPause();
    }

    public void onEventMainThread(JsPageEvent event) {
        if (!isActivityDestroyed()) {
            // Events from another helper's bridge are logged and dropped, so only this page's
            // bridge can trigger a load.
            if (!event.isFrom(getWebHelper())) {
                LogUtils.error(TAG, "ignore event:" + event);
                return;
            }
            loadUrlWithTitle(event.getTitle(), event.getSubTitle());
        }
    }

    public void onEventMainThread(GoBackEvent event) {
        if (!isActivityDestroyed()) {
            goBack();
        }
    }

    protected void goBack() {
        // Steps back through web history first and leaves the activity only when there is none.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onEventMainThread(FinishActivityEvent event) {
        if (!isActivityDestroyed()) {
            finish();
        }
    }

    @Override
    public WebView getWebView() {
        return webView;
    }

    @Override
    public ProgressDialog showLoadingDialog(Activity activity, boolean cancelable) {
        // Counted even when no new dialog is created, so each call needs a matching
        // dismissLoadingDialog; two shows then one dismiss leave the dialog open.
        dialogDepth++;
        if (isActivityDestroyed() || isDialogShowing()) {
            // When destroyed or already showing, the current dialog is returned; it may be null if
            // none was ever shown.
            return progressDialog;
        }
        progressDialog = DialogUtils.showProgressDialog(activity, cancelable);
        return progressDialog;
    }

    @Override
    public ProgressDialog showLoadingDialog(Activity activity) {
        // The activity argument is not used; the dialog is always shown for this activity and is
        // cancelable.
        return showLoadingDialog(this, true);
    }

    @Override
    public ProgressDialog showLoadingDialog(boolean cancelable) {
      return showLoadingDialog(this, cancelable);
    }

    @Override
    public void dismissLoadingDialog() {
        dialogDepth--;
        // Clamped at 0 so extra dismiss calls cannot push the count negative and keep a later
        // single show/dismiss pair from closing the dialog.
        if (dialogDepth <= 0) {
            dialogDepth = 0;
            if (!isActivityDestroyed() && progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
                // The reference is dropped after dismissal.
                progressDialog = null;
            }
        }
    }

    public void onEventMainThread(ScanEvent event) {
        if (!isActivityDestroyed()) {
            // Stored so onActivityResult can find the JavaScript callback name for this scan.
            scanEvent = event;
            IntentIntegrator builder = new IntentIntegrator(this);
            builder.setPrompt(getResources().getString(R.string.scan_text));
            // Requests camera 0, no beep, and ScanActivity as the capture screen.
            builder.setCameraId(0);
            builder.setBeepEnabled(false);
            builder.setCaptureActivity(ScanActivity.class);
            builder.initiateScan();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Returns null for request codes not started by IntentIntegrator, so unrelated activity
        // results are skipped.
        IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, intent);
        if (result != null) {
          ScanResultEntity scanResultEntity = new ScanResultEntity();
          // Null contents means the scan was cancelled, reported with code 2; a scan with data is
          // reported with code 0 and the scanned text.
          if (result.getContents() == null) {
              LogUtils.debug(TAG, "Scan Cancelled");
              scanResultEntity.setCode(2);
          } else {
              LogUtils.debug(TAG, "Scan data :" + result.getContents());
              ScanResultEntity.ResultEntity resultEntity = new ScanResultEntity.ResultEntity();
              resultEntity.setData(result.getContents());
              scanResultEntity.setCode(0);
              scanResultEntity.setResult(resultEntity);
          }
          // Sends the JSON result to the page through the callback of the ScanEvent stored
          // earlier, which must have been received before this result.
          webView.loadUrl(WebJsHandler.getJsMethod(scanEvent.getCallback(), JsonUtils.toJson(scanResultEntity)));
        }
    }
}
