package com.cydalin.android.truck.manager.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * App settings kept beside the account data (same SharedPreferences file as AccountUtils).
 */
public final class PreferenceUtils {

    /**
     * Current layout of the stored preferences; older versions are upgraded once.
     */
    private static final int PREFERENCE_VERSION = 6;

    private static final String KEY_PREFERENCE_VERSION = "preference_version";
    private static final String KEY_LAST_LOCATION_UPLOAD = "last_location_upload_time";
    private static final String KEY_CACHE_TIME = "cache_time";
    private static final String KEY_CACHE_CONTENT = "cache_content";
    // the key SubscribeDialogActivity writes through AccountUtils.setSubscribePending once the offer is answered
    private static final String KEY_SUBSCRIBE_DIALOG_SHOWN = "subscribe_pending";

    private PreferenceUtils() {
    }

    private static SharedPreferences prefs(Context context) {
        return AccountUtils.prefs(context);
    }

    /**
     * Read by AccountUtils.isPhoneBound.
     */
    public static void setMobileBound(Context context, boolean bound) {
        prefs(context).edit().putBoolean(AccountUtils.KEY_MOBILE_BOUND, bound).apply();
    }

    /**
     * Sent back as "cc" with the next summary request (AccountUtils.getCc).
     */
    public static void setNotificationCheckCode(Context context, String checkCode) {
        prefs(context).edit().putString(AccountUtils.KEY_NOTIFICATION_CHECK_CODE, checkCode).apply();
    }

    /**
     * Forgets the check code, so the next summary request fetches everything.
     */
    public static void resetNotificationState(Context context) {
        prefs(context).edit().remove(AccountUtils.KEY_NOTIFICATION_CHECK_CODE).apply();
    }

    /**
     * In seconds.
     */
    public static long getLastLocationUploadTime(Context context) {
        return prefs(context).getLong(KEY_LAST_LOCATION_UPLOAD, 0L);
    }

    public static void setLastLocationUploadTime(Context context, long seconds) {
        prefs(context).edit().putLong(KEY_LAST_LOCATION_UPLOAD, seconds).apply();
    }

    public static void setCacheTime(Context context, long time) {
        prefs(context).edit().putLong(KEY_CACHE_TIME, time).apply();
    }

    public static void setCacheContent(Context context, String content) {
        prefs(context).edit().putString(KEY_CACHE_CONTENT, content).apply();
    }

    public static boolean isSubscribeDialogShown(Context context) {
        return prefs(context).getBoolean(KEY_SUBSCRIBE_DIALOG_SHOWN, false);
    }

    public static int getPreferenceVersion(Context context) {
        return prefs(context).getInt(KEY_PREFERENCE_VERSION, 0);
    }

    public static void savePreferenceVersion(Context context) {
        prefs(context).edit().putInt(KEY_PREFERENCE_VERSION, PREFERENCE_VERSION).apply();
    }

    /**
     * Drops the values older versions kept in another form: the notification check code and the
     * refresh times, so everything is fetched again.
     */
    public static void upgradePreferences(Context context) {
        resetNotificationState(context);
        RefreshTimer.clearAllRefreshTimes(context);
    }
}
