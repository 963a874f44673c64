package com.cydalin.android.truck.manager.ui.etc;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.cydalin.android.truck.manager.config.AppConfig;

/**
 * The ETC screens that are server web pages: fills in the page address and title that
 * InnerWebViewActivity reads, unless the starter gave them.
 */
final class EtcPages {
    private static final String H5_PATH = "/h5/";

    private EtcPages() {
    }

    /** page is the server page name; extraParams are copied from the intent as query parameters. */
    static void attach(Activity activity, String page, int titleRes, String... extraParams) {
        Intent intent = activity.getIntent();
        if (intent.getStringExtra("PAGE_URL") == null) {
            Uri.Builder builder = Uri.parse(AppConfig.getServerHost(activity) + H5_PATH + page + ".html").buildUpon();
            for (String name : extraParams) {
                Object value = intent.getExtras() != null ? intent.getExtras().get(name) : null;
                if (value != null) {
                    builder.appendQueryParameter(name, String.valueOf(value));
                }
            }
            intent.putExtra("PAGE_URL", builder.build().toString());
        }
        if (intent.getStringExtra("TITLE_VALUE") == null) {
            intent.putExtra("TITLE_VALUE", activity.getString(titleRes));
        }
        intent.putExtra("need_token", true);
    }
}
