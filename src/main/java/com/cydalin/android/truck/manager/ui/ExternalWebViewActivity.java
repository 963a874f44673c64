/*
 * Web page screen on top of BaseWebViewActivity that exposes jsBridge to page scripts under the
 * name "native" and calls loadUrl with headerTitle. The title bar's right item becomes a close
 * button that finishes the activity. openExternalPage is the entry point: it ignores an empty URL
 * and otherwise passes the URL and title as extras with need_token set to false. It can also add a
 * page name and record an analytics event.
 */
package com.cydalin.android.truck.manager.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.cydalin.android.truck.manager.R;
import com.cydalin.android.truck.manager.event.BusEvent;
import com.cydalin.android.truck.manager.utils.DefaultWebHelper;
import com.cydalin.android.truck.manager.utils.WebJsHandler;

public class ExternalWebViewActivity extends BaseWebViewActivity {

    @Override
    protected WebJsHandler getWebHelper() {
        return getWebHelper2();
    }

    @Override
    protected int getPageType() {
        return 0;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initWebView();
    }

    private void initWebView() {
        webView.addJsInterface(jsBridge, "native");
        webView.loadUrl(headerTitle);
        titleBar.setItemText(getString(R.string.title_close), 2);
        titleBar.setItemVisibility(0, 2);
        titleBar.setRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    protected DefaultWebHelper getWebHelper2() {
        // Reuses jsBridge, cast to DefaultWebHelper, when it is set; otherwise a new helper is
        // built on every call.
        return jsBridge == null ? new DefaultWebHelper(this, webView, getSupportFragmentManager())
                : (DefaultWebHelper) jsBridge;
    }

    @Override
    public void onEventMainThread(BusEvent event) {
    }

    public static void openExternalPage(Context context, String pageUrl, String title, String eventName, boolean needPageName) {
        // A null or empty URL starts nothing and records no event.
        if (!TextUtils.isEmpty(pageUrl)) {
            Intent intent = new Intent(context, ExternalWebViewActivity.class);
            intent.putExtra("PAGE_URL", pageUrl);
            intent.putExtra("TITLE_VALUE", title);
            intent.putExtra("need_token", false);
            // The page name extra is added only when the caller asks for it, and the value is
            // always the message center external page name.
            if (needPageName) {
                intent.putExtra("umeng_page_name", context.getString(R.string.page_name_message_center_external));
            }
            if (!TextUtils.isEmpty(eventName)) {
                com.umeng.analytics.MobclickAgent.onEvent(context, eventName);
            }
            context.startActivity(intent);
        }
    }
}
