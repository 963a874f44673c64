/*
 * Builds the feedback page address from the configured server host, adds the channel id as a query
 * parameter when the request carries info, and opens it in the in-app web page with the channel
 * title. It then tells the request's callback, if one is set, that the page was started.
 */
package com.cydalin.android.truck.manager.feedback;

import android.app.Activity;
import android.net.Uri;

import com.cydalin.android.truck.manager.config.AppConfig;
import com.cydalin.android.truck.manager.ui.InnerWebViewActivity;

/**
 * Opens the feedback page on the server for the request's channel.
 */
public final class DataCleaner {

    private static final String FEEDBACK_PAGE = "/h5/feedback.html";

    private DataCleaner() {
    }

    /**
     * request must not be null; its info and its callback may each be null. For example, an info
     * with id 12 makes the page open with "?id=12" appended.
     */
    public static void startFeedback(Activity activity, FeedbackRequest request) {
        FeedbackInfo info = request.getInfo();
        Uri.Builder builder = Uri.parse(AppConfig.getServerHost(activity) + FEEDBACK_PAGE).buildUpon();
        // Stays null without info, so the page is opened with no title from here.
        String title = null;
        if (info != null) {
            builder.appendQueryParameter("id", String.valueOf(info.getId()));
            title = info.getTitle();
        }
        InnerWebViewActivity.openInnerPage(activity, builder.build().toString(), title, null, false);
        if (request.getCallback() != null) {
            request.getCallback().onFeedbackStarted();
        }
    }
}
