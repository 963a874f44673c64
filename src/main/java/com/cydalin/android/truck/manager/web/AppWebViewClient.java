package com.cydalin.android.truck.manager.web;

import android.content.Context;
import android.webkit.WebViewClient;

/**
 * Base WebViewClient of the app's in-app web pages; keeps the page's Context for subclasses.
 */
public class AppWebViewClient extends WebViewClient {
    protected final Context context;

    public AppWebViewClient(Context context) {
        this.context = context;
    }
}
