package com.cydalin.android.truck.manager.utils;

import android.app.Activity;
import android.support.v4.app.FragmentManager;
import android.webkit.WebView;

/**
 * The bridge of the app's own and plugin pages: everything ThirdPartyJsHandler offers the
 * pages. InternalJsHandler adds the calls only the app's pages make.
 */
public class BaseJsHandler extends ThirdPartyJsHandler {
    private static final String TAG = "BaseJsHandler";

    public BaseJsHandler(Activity activity, WebView webView, FragmentManager fragmentManager) {
        super(activity, webView, fragmentManager);
    }

    @Override
    protected String getLogTag() {
        return TAG;
    }
}
