/*
 * Wraps the server's notification calls in the same pattern as MessageApi: it fills a parameter
 * map, builds the URL from a truck.notification. method name, and passes both to sendRequest with
 * the response class and the callback. The two list reads go through layers. getNoticesByDriver
 * and getNoticesByTruck go through loadNotices to requestNotices, and getTruckNotifications goes
 * through loadTruckNotifications to requestTruckNotifications. The package-visible request methods
 * take the URL as a parameter, so other code in this package can call them with a URL it builds
 * itself. The public list entry points return void, so their callers get results only through the
 * callback.
 */
package com.cydalin.android.truck.manager.net.report;

import android.content.Context;
import android.text.TextUtils;

import com.cydalin.android.truck.manager.net.entity.NotificationDetailListResponse;
import com.cydalin.android.truck.manager.net.entity.NotificationSummaryListResponse;
import com.cydalin.android.truck.manager.net.entity.SimpleNumResponse;
import com.cydalin.android.truck.manager.net.entity.SimpleResponse;
import com.cydalin.android.truck.manager.net.entity.TruckNotificationDetailListResponse;
import com.cydalin.android.truck.manager.utils.AccountUtils;
import com.network.http.client.request.core.RequestHandle;

import java.util.HashMap;
import java.util.Map;

public final class NotificationApi extends ApiCallbacks {

    /**
     * Each method-name constant is this prefix plus the operation, for example
     * "truck.notification.doRead".
     */
    static final String notificationPrefix = "truck.notification.";
    static final String getNoticeSummaryMethod = notificationPrefix + "getNoticeSummary";
    static final String getNoticeMethod = notificationPrefix + "getNotice";
    static final String doReadMethod = notificationPrefix + "doRead";
    static final String readAllNoticeMethod = notificationPrefix + "readAllNotice";
    static final String doReadByDriverMethod = notificationPrefix + "doReadByDriver";
    static final String updatePushedStatusMethod = notificationPrefix + "updatePushedStatus";
    static final String getSilentMethod = notificationPrefix + "getSillent";
    static final String setSilentMethod = notificationPrefix + "setSilent";
    /**
     * Parameter key under which setSilent sends the silent flag.
     */
    private static final String silentKey = "issilent";

    /**
     * Private constructor, because the class is used only through its static methods.
     */
    private NotificationApi() {
    }

    public static RequestHandle getNoticeSummary(Context context, ResponseCallback<NotificationSummaryListResponse> callback) {
        return requestNoticeSummary(context, buildUrl(getNoticeSummaryMethod, context), callback);
    }

    /**
     * Always sends the account's cc taken from AccountUtils, so callers pass no filter of their
     * own; the URL is used as given.
     */
    static RequestHandle requestNoticeSummary(Context context, String url, ResponseCallback<NotificationSummaryListResponse> callback) {
        Map<String, String> params = new HashMap<>();
        params.put("cc", AccountUtils.getCc(context));
        return sendRequest(context, url, params, NotificationSummaryListResponse.class, callback, true);
    }

    private static void loadNotices(Context context, String truckId, String driverId,
                          ResponseCallback<NotificationDetailListResponse> callback, String startId, String endId) {
        requestNotices(context, truckId, driverId, buildUrl(getNoticeMethod, context), callback, startId, endId);
    }

    /**
     * Builds the notice list query. truckid is always put in the map, even when it is null as it
     * is from getNoticesByDriver. endid, driverid and startid are added only when non-empty, and
     * TextUtils.isEmpty treats null and "" alike. For example, driverId "7" with startId "" and
     * endId "40" sends truckid as null, endid "40", driverid "7" and limit "10", and no startid.
     */
    static RequestHandle requestNotices(Context context, String truckId, String driverId, String url,
                                 ResponseCallback<NotificationDetailListResponse> callback, String startId, String endId) {
        Map<String, String> requestParams = new HashMap<String, String>();
        requestParams.put("truckid", truckId);
        if (!TextUtils.isEmpty(endId)) {
            requestParams.put("endid", endId);
        }
        if (!TextUtils.isEmpty(driverId)) {
            requestParams.put("driverid", driverId);
        }
        // The page size is fixed at 10 for notice lists, and callers cannot change it.
        requestParams.put("limit", String.valueOf(10));
        if (!TextUtils.isEmpty(startId)) {
            requestParams.put("startid", startId);
        }
        return sendRequest(context, url,
                requestParams, NotificationDetailListResponse.class, callback, true);
    }

    private static void loadTruckNotifications(Context context, String truckId,
                          ResponseCallback<TruckNotificationDetailListResponse> callback, String maxId, long startTime, boolean hasMaxId) {
        requestTruckNotifications(context, truckId, buildUrl(getNoticeMethod, context), callback, maxId, startTime, hasMaxId);
    }

    /**
     * Truck notifications page with maxid and starttime instead of startid and endid, and send the
     * page size under pageSize rather than limit.
     */
    static RequestHandle requestTruckNotifications(Context context, String truckId, String url,
                                 ResponseCallback<TruckNotificationDetailListResponse> callback, String maxId, long startTime, boolean hasMaxId) {
        Map<String, String> requestParams = new HashMap<>();
        requestParams.put("truckid", truckId);
        // maxid is only sent when the caller asks for it
        if (hasMaxId && !TextUtils.isEmpty(maxId)) {
            requestParams.put("maxid", maxId);
        }
        // A startTime of 0 means no start time, so the key is left out; any other value, including
        // a negative one, is sent in decimal.
        if (startTime != 0) {
            requestParams.put("starttime", String.valueOf(startTime));
        }
        // The page size here is fixed at 10, matching the notice lists.
        requestParams.put("pageSize", String.valueOf(10));
        return sendRequest(context, url,
                requestParams, TruckNotificationDetailListResponse.class, callback, true);
    }

    public static void getNoticesByDriver(Context context, String driverId,
                         ResponseCallback<NotificationDetailListResponse> callback, String startId, String endId) {
        // The null truckId still reaches the map, because requestNotices puts truckid
        // unconditionally.
        loadNotices(context, null, driverId, callback, startId, endId);
    }

    public static void getNoticesByTruck(Context context, String truckId,
                         ResponseCallback<NotificationDetailListResponse> callback, String startId, String endId) {
        // The null driverId is skipped by the isEmpty check, so a truck query sends no driverid
        // key.
        loadNotices(context, truckId, null, callback, startId, endId);
    }

    /**
     * For example, hasMaxId false with maxId "99" sends no maxid, and hasMaxId true with an empty
     * maxId sends none either.
     */
    public static void getTruckNotifications(Context context, String truckId,
                         ResponseCallback<TruckNotificationDetailListResponse> callback, String maxId, long startTime, boolean hasMaxId) {
        loadTruckNotifications(context, truckId, callback, maxId, startTime, hasMaxId);
    }

    /**
     * Marks the notices of one truck as read; truckId is sent as given.
     */
    public static RequestHandle doRead(Context context, String truckId, ResponseCallback<SimpleResponse> callback) {
        Map<String, String> params = new HashMap<>();
        params.put("truckid", truckId);
        return sendRequest(context, buildUrl(doReadMethod, context), params, SimpleResponse.class, callback, true);
    }

    public static RequestHandle readAllNotice(Context context, ResponseCallback<SimpleResponse> callback) {
        // Passes null in place of a parameter map, because marking everything read names no truck
        // or driver.
        return sendRequest(context, buildUrl(readAllNoticeMethod, context), null, SimpleResponse.class, callback, true);
    }

    /**
     * Marks as read the notices tied to one driver, matched through the driverid key that
     * getNoticesByDriver also uses.
     */
    public static RequestHandle doReadByDriver(Context context, String driverId, ResponseCallback<SimpleResponse> callback) {
        Map<String, String> params = new HashMap<>();
        params.put("driverid", driverId);
        return sendRequest(context, buildUrl(doReadByDriverMethod, context), params, SimpleResponse.class, callback, true);
    }

    /**
     * Reports push delivery of one notification for a truck, sending all four strings as given.
     */
    public static RequestHandle updatePushedStatus(Context context,
                                        String truckId,
                                        String notificationId,
                                        String platform,
                                        String source,
                                        ResponseCallback<SimpleResponse> callback) {
        Map<String, String> params = new HashMap<>();
        params.put("truckid", truckId);
        params.put("notification_id", notificationId);
        params.put("platform", platform);
        params.put("source", source);
        return sendRequest(context, buildUrl(updatePushedStatusMethod, context), params, SimpleResponse.class, callback, true);
    }

    /**
     * Reads the truck's silent setting; the reply is parsed as SimpleNumResponse, while setSilent
     * expects a SimpleResponse.
     */
    public static RequestHandle getSilent(Context context, String truckId, ResponseCallback<SimpleNumResponse> callback) {
        Map<String, String> params = new HashMap<>();
        params.put("truckid", truckId);
        return sendRequest(context, buildUrl(getSilentMethod, context), params, SimpleNumResponse.class, callback, true);
    }

    /**
     * isSilent is sent in decimal under issilent, and the code accepts any int, not only 0 or 1.
     */
    public static RequestHandle setSilent(Context context, String truckId, int isSilent, ResponseCallback<SimpleResponse> callback) {
        Map<String, String> params = new HashMap<>();
        params.put("truckid", truckId);
        params.put(silentKey, String.valueOf(isSilent));
        return sendRequest(context, buildUrl(setSilentMethod, context), params, SimpleResponse.class, callback, true);
    }
}
