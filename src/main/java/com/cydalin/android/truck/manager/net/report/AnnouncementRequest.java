/*
 * Offers a single static call that asks for the announcement and hands an AnnouncementResponse to
 * the given callback.
 */
package com.cydalin.android.truck.manager.net.report;

import android.content.Context;

import com.cydalin.android.truck.manager.net.entity.AnnouncementResponse;
import com.network.http.client.request.core.RequestHandle;

/**
 * The home page announcement ("truck.announcement.getAnnouncement").
 */
public final class AnnouncementRequest extends ApiCallbacks {

    /**
     * Package-private, so other request code in this package can reuse the method name.
     */
    static final String getAnnouncementMethod = "truck.announcement.getAnnouncement";

    /**
     * Private constructor: the class holds only static members and is never instantiated.
     */
    private AnnouncementRequest() {
    }

    /**
     * Builds the URL with the inherited buildUrl from the method name and context, sends no
     * parameters (null), and returns the handle from sendRequest.
     */
    public static RequestHandle requestAnnouncement(Context context, ResponseCallback<AnnouncementResponse> callback) {
        return sendRequest(context, buildUrl(getAnnouncementMethod, context), null, AnnouncementResponse.class, callback, true);
    }
}
