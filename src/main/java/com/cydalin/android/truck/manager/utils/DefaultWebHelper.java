package com.cydalin.android.truck.manager.utils;

import android.app.Activity;
import android.support.v4.app.FragmentManager;
import android.webkit.WebView;

/**
 * The bridge of external pages: only the common calls of WebJsHandler.
 */
public class DefaultWebHelper extends WebJsHandler {
    private static final String TAG = "DefaultWebHelper";

    public DefaultWebHelper(Activity activity, WebView webView, FragmentManager fragmentManager) {
        super(activity, webView, fragmentManager);
    }

    @Override
    protected String getLogTag() {
        return TAG;
    }
}
