/*
 * Throttles periodic refreshes by storing, for each RefreshKey, the time of the last refresh as a
 * long under a fixed name through AccountUtils. isDue reads that time and reports whether the
 * interval has passed: ten minutes unless the caller passes another. The advertisement image key
 * is the exception and is due once per calendar day instead. markRefreshed stores the current
 * time; resetRefresh and clearAllRefreshTimes store 0, so the next default isDue check reports
 * due. The key-to-name mapping is written out in isDue, setRefreshTime and clearAllRefreshTimes
 * and must match in all three.
 */
package com.cydalin.android.truck.manager.utils;

import android.content.Context;
import android.text.format.DateUtils;

public final class RefreshTimer {
    /**
     * Ten minutes in milliseconds, used by the two-argument isDue.
     */
    private static final long DEFAULT_INTERVAL = 10 * DateUtils.MINUTE_IN_MILLIS;

    private RefreshTimer() {
    }

    public enum RefreshKey {
        MANAGE_TRUCK_BANNER, MANAGE_TRUCK_ANNOUNCEMENT, MANAGE_TRUCK_CONFIG,
        VIOLATION_AD_CONFIG, MANGE_UPDATE_HOST, MANGE_REPAYMENT_IMAGE,MANGE_PINGAN_APP_CONFIG,MANAGE_ADVERTISEMENT_TYPE_IMAGE
    }

    /**
     * The third parameter shadows the class constant and is the interval actually used. A key
     * without a case falls through to return true, so it counts as due.
     */
    public static boolean isDue(Context context, RefreshKey key,long DEFAULT_INTERVAL) {
        long time;
        switch (key) {
            case MANAGE_TRUCK_BANNER:
                time = AccountUtils.getLong(context, "truck_banner_time");
                return isExpired(time,DEFAULT_INTERVAL);
            case MANAGE_TRUCK_ANNOUNCEMENT:
                time = AccountUtils.getLong(context, "truck_announcement_time");
                return isExpired(time,DEFAULT_INTERVAL);
            case MANAGE_TRUCK_CONFIG:
                time = AccountUtils.getLong(context, "truck_config_time");
                return isExpired(time,DEFAULT_INTERVAL);
            case VIOLATION_AD_CONFIG:
                time = AccountUtils.getLong(context, "violation_ad_time");
                return isExpired(time,DEFAULT_INTERVAL);
            case MANGE_UPDATE_HOST:
                time = AccountUtils.getLong(context, "host_url_update_time");
                return isExpired(time,DEFAULT_INTERVAL);
            case MANGE_REPAYMENT_IMAGE:
                time = AccountUtils.getLong(context, "etc_repayment_image_time");
                return isExpired(time,DEFAULT_INTERVAL);
            case MANGE_PINGAN_APP_CONFIG:
                time = AccountUtils.getLong(context, "pingan_config_time");
                return isExpired(time,DEFAULT_INTERVAL);
            case MANAGE_ADVERTISEMENT_TYPE_IMAGE:
                time = AccountUtils.getLong(context, "advertisement_typed_image");
                // Ignores the interval. The key is due unless its stored time falls today and is
                // not ahead of the clock. For example, a refresh marked yesterday at 23:59 is due
                // at 00:01 today, though only two minutes have passed.
                return !wasSyncedToday(time);
        }
        return true;
    }

    private static boolean wasSyncedToday(long lastSyncTime) {
        long now = System.currentTimeMillis();
        boolean equalsToday = DateUtils.isToday(lastSyncTime);
        boolean currentTimeLargerThanTime = now >= lastSyncTime ? true : false;
        return equalsToday && currentTimeLargerThanTime;
    }

    public static boolean isDue(Context context, RefreshKey key) {
        return isDue(context,key,DEFAULT_INTERVAL);
    }

    /**
     * A stored time ahead of the clock gives a negative difference, which is never due. Example:
     * stored 1,000,000, now 1,600,000, period 600,000 gives 600,000 >= 600,000, so the key is due.
     */
    private static boolean isExpired(long timeStamp, long expirePeriod) {
        long now = System.currentTimeMillis();
        return now - timeStamp >= expirePeriod;
    }

    public static void markRefreshed(Context context, RefreshKey key) {
        long now = System.currentTimeMillis();
        setRefreshTime(context, key, now);
    }

    public static void resetRefresh(Context context, RefreshKey key) {
        setRefreshTime(context, key, 0L);
    }

    /**
     * The names here must stay identical to those in isDue; the default branch stores nothing.
     */
    private static void setRefreshTime(Context context, RefreshKey key, long time) {
        switch (key) {
            case MANAGE_TRUCK_BANNER:
                AccountUtils.putLong(context, "truck_banner_time", time);
                break;
            case MANAGE_TRUCK_ANNOUNCEMENT:
                AccountUtils.putLong(context, "truck_announcement_time", time);
                break;
            case MANAGE_TRUCK_CONFIG:
                AccountUtils.putLong(context, "truck_config_time", time);
                break;
            case VIOLATION_AD_CONFIG:
                AccountUtils.putLong(context, "violation_ad_time", time);
                break;
            case MANGE_UPDATE_HOST:
                AccountUtils.putLong(context, "host_url_update_time", time);
                break;
            case MANGE_REPAYMENT_IMAGE:
                AccountUtils.putLong(context, "etc_repayment_image_time", time);
                break;
            case MANGE_PINGAN_APP_CONFIG:
                AccountUtils.putLong(context, "pingan_config_time", time);
                break;
            case MANAGE_ADVERTISEMENT_TYPE_IMAGE:
                AccountUtils.putLong(context, "advertisement_typed_image", time);
                break;
            default:
        }
    }

    /**
     * Writes each name directly rather than going through the enum, so any new key needs a line
     * here too.
     */
    public static void clearAllRefreshTimes(Context context) {
        AccountUtils.putLong(context, "truck_banner_time", 0L);
        AccountUtils.putLong(context, "truck_announcement_time", 0L);
        AccountUtils.putLong(context, "truck_config_time", 0L);
        AccountUtils.putLong(context, "violation_ad_time", 0L);
        AccountUtils.putLong(context, "host_url_update_time", 0L);
        AccountUtils.putLong(context, "etc_repayment_image_time", 0L);
        AccountUtils.putLong(context, "pingan_config_time", 0L);
        AccountUtils.putLong(context, "advertisement_typed_image", 0L);
    }
}
