package com.cydalin.android.truck.manager.adapter;

import android.app.Activity;
import android.text.TextUtils;

import com.cydalin.android.truck.manager.ui.ExternalWebViewActivity;
import com.cydalin.android.truck.manager.ui.InnerWebViewActivity;
import com.cydalin.android.truck.manager.ui.ThirdPartyWebPageActivity;

/**
 * Opens a link from a message, banner, advertisement or home grid by its link type:
 * 1 = a page of the app's own server, 2 = a partner's page, any other type = an outside page.
 * Type 3 (LINK_TYPE_IN_APP) names an in-app page by the URL's scheme; the callers route it before they get here.
 */
public class LinkOpener {
    public static final int LINK_TYPE_INNER = 1;
    public static final int LINK_TYPE_THIRD_PARTY = 2;
    public static final int LINK_TYPE_IN_APP = 3;

    private LinkOpener() {
    }

    /**
     * @param source   where the link was tapped (1 message, 2 banner, 3 home grid, 4 wallet...)
     * @param linkType how to open it
     * @param title    page title, may be null
     * @param pageName analytics page name, may be null or empty
     */
    public static void open(int source, int linkType, Activity activity, String url, String title, String pageName) {
        if (activity == null || TextUtils.isEmpty(url)) {
            return;
        }
        switch (linkType) {
            case LINK_TYPE_INNER:
                InnerWebViewActivity.openInnerPage(activity, url, title, pageName, false);
                break;
            case LINK_TYPE_THIRD_PARTY:
                ThirdPartyWebPageActivity.launch(activity, url, title, pageName, false);
                break;
            default:
                ExternalWebViewActivity.openExternalPage(activity, url, title, pageName, false);
                break;
        }
    }
}
