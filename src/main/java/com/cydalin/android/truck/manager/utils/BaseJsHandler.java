package com.cydalin.android.truck.manager.utils;

import android.app.Activity;
import android.support.v4.app.FragmentManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.cydalin.android.truck.manager.event.NfcEvent;

/**
 * The bridge of the app's own and plugin pages: everything ThirdPartyJsHandler offers the
 * pages, and the plugin pages' NFC calls. InternalJsHandler adds the calls only the app's pages make.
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

    /** Starts reading cards; params {"callBack": ...} names the function told of each card. */
    @JavascriptInterface
    public void enableNfc(String params) {
        postNfcEvent(0, params);
    }

    /** Stops reading cards; params {"callBack": ...} is told when done. */
    @JavascriptInterface
    public void disableNfc(String params) {
        postNfcEvent(1, params);
    }

    /** The data to write to the next card tapped. */
    @JavascriptInterface
    public void writeNfcData(String data) {
        postNfcEvent(2, data);
    }

    private void postNfcEvent(int type, String data) {
        NfcEvent event = new NfcEvent();
        event.setType(type);
        event.setData(data);
        de.greenrobot.event.EventBus.getDefault().post(event);
    }
}
