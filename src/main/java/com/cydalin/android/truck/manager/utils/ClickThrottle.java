/*
 * Throttles repeated actions app-wide with one shared timestamp: a call within 500 ms of the last
 * accepted call counts as rapid.
 */
package com.cydalin.android.truck.manager.utils;

/**
 * 用于控制操作的频率
 */
public final class ClickThrottle {

    private ClickThrottle() {}

    private static final long MIN_INTERVAL_MS = 500;

    private static long lastClickTime;

    /**
     * 判断按钮是否被快速点击
     *
     * @return 返回true表示当前操作为快速点击行为
     */
    public static boolean isRapidClick() {
        long currentTime = System.currentTimeMillis();
        // Rejected calls keep the old timestamp: calls at 0, 300 and 600 ms give false, true,
        // false.
        if (currentTime - lastClickTime < MIN_INTERVAL_MS) {
            return true;
        } else {
            lastClickTime = currentTime;
            return false;
        }
    }

}
