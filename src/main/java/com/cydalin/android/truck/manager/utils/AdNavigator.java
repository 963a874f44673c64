package com.cydalin.android.truck.manager.utils;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;
import com.umeng.analytics.social.UMPlatformData;

import java.util.HashMap;
import java.util.Map;

/**
 * Custom Umeng events: user actions, ad clicks and shares.
 */
public final class AdNavigator {

    private static final String EVENT_AD_CLICK = "ad_click";

    private static final String[] DATE_TYPE_LABELS = {"day", "week", "month", "year", "custom"};

    private AdNavigator() {
    }

    /**
     * An event with one label.
     */
    public static void trackEvent(Context context, String eventId, String label) {
        MobclickAgent.onEvent(context, eventId, label);
    }

    /**
     * An event with a label and, when extra is not null, the extra value under the label.
     */
    public static void trackEvent(Context context, String eventId, String label, String extra) {
        if (extra == null) {
            MobclickAgent.onEvent(context, eventId, label);
        } else {
            Map<String, String> map = new HashMap<String, String>();
            map.put(label, extra);
            MobclickAgent.onEvent(context, eventId, map);
        }
    }

    /**
     * A tap on an ad picture; source tells where the ad was shown (0 truck page, 1 violations).
     */
    public static void recordClick(Context context, int source, String pictureId, String url) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("source", String.valueOf(source));
        map.put("picture_id", pictureId == null ? "" : pictureId);
        map.put("url", url == null ? "" : url);
        MobclickAgent.onEvent(context, EVENT_AD_CLICK, map);
    }

    public static void trackShare(Context context, UMPlatformData.UMedia media) {
        MobclickAgent.onSocialEvent(context, new UMPlatformData(media, AccountUtils.getUserId(context)));
    }

    /**
     * The label of a report date type: 0 day, 1 week, 2 month, 3 year, 4 custom.
     */
    public static String dateTypeLabel(int dateType) {
        if (dateType >= 0 && dateType < DATE_TYPE_LABELS.length) {
            return DATE_TYPE_LABELS[dateType];
        }
        return String.valueOf(dateType);
    }
}
