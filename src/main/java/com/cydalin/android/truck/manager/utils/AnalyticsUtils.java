package com.cydalin.android.truck.manager.utils;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

/**
 * Page and session statistics through Umeng MobclickAgent.
 */
public final class AnalyticsUtils {

    private AnalyticsUtils() {
    }

    public static void onResume(Context context) {
        MobclickAgent.onResume(context);
    }

    public static void onPause(Context context) {
        MobclickAgent.onPause(context);
    }

    public static void onPageStart(String pageName) {
        MobclickAgent.onPageStart(pageName);
    }

    public static void onPageEnd(String pageName) {
        MobclickAgent.onPageEnd(pageName);
    }

    /**
     * Statistics from now on are counted for this user.
     */
    public static void setUserId(Context context, String userId) {
        MobclickAgent.onProfileSignIn(userId);
    }

    public static void onLogout() {
        MobclickAgent.onProfileSignOff();
    }

    /**
     * Saves the statistics before the process ends.
     */
    public static void onKillProcess(Context context) {
        MobclickAgent.onKillProcess(context);
    }
}
