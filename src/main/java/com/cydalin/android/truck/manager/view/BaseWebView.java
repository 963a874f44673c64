package com.cydalin.android.truck.manager.view;

import android.content.Context;
import android.util.AttributeSet;

public class BaseWebView extends android.webkit.WebView {

    public BaseWebView(Context context) {
        super(context);
    }

    public BaseWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
