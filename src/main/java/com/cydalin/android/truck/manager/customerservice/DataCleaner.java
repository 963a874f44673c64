/*
 * Builds the customer service URL from the configured server host plus SERVICE_PAGE. It adds the
 * source and target of a CustomerServiceInfo as query parameters and opens the URL in
 * InnerWebViewActivity with no title or page name.
 */
package com.cydalin.android.truck.manager.customerservice;

import android.app.Activity;
import android.net.Uri;

import com.cydalin.android.truck.manager.config.AppConfig;
import com.cydalin.android.truck.manager.ui.InnerWebViewActivity;

/**
 * Opens customer service: the service page on the server, told the session's source and
 * target.
 */
public final class DataCleaner {

    private static final String SERVICE_PAGE = "/h5/customer_service.html";

    private DataCleaner() {
    }

    /**
     * info must not be null. Its source and target may be null, and then they add no parameters.
     * With only sourceId "home" set, the page opened is the host +
     * "/h5/customer_service.html?sourceId=home".
     */
    public static void startCustomerService(Activity activity, CustomerServiceInfo info) {
        Uri.Builder builder = Uri.parse(AppConfig.getServerHost(activity) + SERVICE_PAGE).buildUpon();
        ServiceSource source = info.getSource();
        if (source != null) {
            appendIfSet(builder, "sourceId", source.getSourceId());
            appendIfSet(builder, "sourceDetail", source.getSourceDetail());
        }
        ServiceTarget target = info.getTarget();
        if (target != null) {
            appendIfSet(builder, "targetTitle", target.getTitle());
            appendIfSet(builder, "targetDetail", target.getDetail());
            appendIfSet(builder, "targetExtra", target.getExtra());
        }
        InnerWebViewActivity.openInnerPage(activity, builder.build().toString(), null, null, false);
    }

    private static void appendIfSet(Uri.Builder builder, String name, String value) {
        // Only null is skipped: an empty string is still sent as an empty parameter. Uri.Builder
        // encodes the value.
        if (value != null) {
            builder.appendQueryParameter(name, value);
        }
    }
}
