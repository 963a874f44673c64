package com.cydalin.android.truck.manager.utils;

import android.content.Context;
import android.net.Uri;

import com.cydalin.android.truck.manager.R;
import com.cydalin.android.truck.manager.config.AppConfig;

/**
 * Addresses of the web pages the app opens (all on the server from AppConfig, under /h5/) and
 * the built-in icons for notification, message and mileage point types.
 */
public final class TruckHelper {

    private static final String H5_PATH = "/h5/";

    /**
     * Server address for the pages opened without a Context; set by init.
     */
    private static String sHost = "";

    private TruckHelper() {
    }

    /**
     * Reads the server address once (StartupHelper.init).
     */
    public static void init(Context context) {
        sHost = AppConfig.getServerHost(context);
    }

    private static Uri.Builder page(String host, String name) {
        return Uri.parse(host + H5_PATH + name + ".html").buildUpon();
    }

    private static Uri.Builder page(Context context, String name) {
        return page(AppConfig.getServerHost(context), name);
    }

    private static Uri.Builder page(String name) {
        return page(sHost, name);
    }

    /**
     * The mall page; source names the entry point, type and from tell the server where it was
     * opened from.
     */
    public static String getMallUrl(Context context, String source, int type, int from) {
        return page(context, "mall")
                .appendQueryParameter("source", source)
                .appendQueryParameter("type", String.valueOf(type))
                .appendQueryParameter("from", String.valueOf(from))
                .build().toString();
    }

    public static String getFaqUrl(Context context) {
        return page(context, "faq").build().toString();
    }

    public static String getGuideUrl(Context context) {
        return page(context, "guide").build().toString();
    }

    public static String getGpsUrl(Context context) {
        return page(context, "gps").build().toString();
    }

    public static String getTeamsUrl(Context context) {
        return page(context, "teams").build().toString();
    }

    public static String getSmarteyeUrl(Context context) {
        return page(context, "smarteye").build().toString();
    }

    public static String getScoreIndexUrl(Context context) {
        return page(context, "score_index").build().toString();
    }

    public static String getScoreIntroUrl(Context context) {
        return page(context, "score_intro").build().toString();
    }

    public static String getMessageMonitorUrl(Context context) {
        return page(context, "message_monitor").build().toString();
    }

    public static String getRiskDetailUrl(Context context, String truckId) {
        return page(context, "risk_detail")
                .appendQueryParameter("truckid", truckId)
                .build().toString();
    }

    /**
     * The event location page; the callers add the event's parameters.
     */
    public static String getEventMapUrl(Context context) {
        return page(context, "event_map").build().toString();
    }

    public static String getMileagePlaybackUrl(Context context, String truckId, String carNum,
                                               long from, long to) {
        return page(context, "mileage_playback")
                .appendQueryParameter("truckid", truckId)
                .appendQueryParameter("carnum", carNum)
                .appendQueryParameter("from", String.valueOf(from))
                .appendQueryParameter("to", String.valueOf(to))
                .build().toString();
    }

    public static String getNoticeExplainUrl(Context context) {
        return page(context, "notice_explain").build().toString();
    }

    public static String getPhotoLocationUrl(Context context, double lat, double lng, String photoUrl) {
        return page(context, "photo_location")
                .appendQueryParameter("lat", String.valueOf(lat))
                .appendQueryParameter("lng", String.valueOf(lng))
                .appendQueryParameter("url", photoUrl)
                .build().toString();
    }

    /**
     * The driving trail of a driver's truck between two times.
     */
    public static String buildTrailUrl(Context context, String driverId, String truckId,
                                       long startTime, long endTime) {
        return page(context, "trail")
                .appendQueryParameter("driverid", driverId)
                .appendQueryParameter("truckid", truckId)
                .appendQueryParameter("from", String.valueOf(startTime))
                .appendQueryParameter("to", String.valueOf(endTime))
                .build().toString();
    }

    public static String getPracticeUrl(Context context) {
        return page(context, "practice").build().toString();
    }

    /**
     * A report page, e.g. "driver_rank".
     */
    public static String getReportUrl(Context context, String report) {
        return page(context, "report")
                .appendQueryParameter("type", report)
                .build().toString();
    }

    public static String getBrandPickerUrl(Context context) {
        return page(context, "brand_picker").build().toString();
    }

    public static String getOilHelpUrl() {
        return page("oil_help").build().toString();
    }

    public static String getEtcBillUrl() {
        return page("etc_bill").build().toString();
    }

    public static String getCreditListUrl() {
        return page("etc_credit_list").build().toString();
    }

    public static String getCardDetailUrl(String cardNum) {
        return page("etc_card_detail")
                .appendQueryParameter("cardnum", cardNum)
                .build().toString();
    }

    /**
     * The built-in icon of a notification type, also its loading and error image.
     */
    public static int getNotificationIconRes(int type) {
        return R.drawable.icon_information;
    }

    /**
     * The icon background of a notification type with unread items.
     */
    public static int getRoundedRectangleRes(int type) {
        return R.drawable.grey_rounded_rectangle;
    }

    /**
     * The built-in icon of a message centre type.
     */
    public static int getMessageTypeIcon(int type) {
        return R.drawable.ic_message_system;
    }

    /**
     * The built-in marker of a mileage point, by the notification type of the point.
     */
    public static int getPointTypeIcon(int type) {
        return R.drawable.ic_first_mileage_point;
    }
}
