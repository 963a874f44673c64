/*
 * Sends every message under one shared tag, prefixed with the calling class name, and writes only
 * when Log.isLoggable reports that level enabled for the tag.
 */
package com.cydalin.android.truck.manager.utils;

import android.text.TextUtils;
import android.util.Log;

public final class LogUtils {

    private static final String TAG = "truck_manager";

    private LogUtils() {

    }

    public static void debug(String fromClass, String message) {
        if (Log.isLoggable(TAG, Log.DEBUG)) {
            Log.d(TAG, formatMessage(fromClass, message));
        }
    }

    public static void error(String fromClass, String message) {
        if (Log.isLoggable(TAG, Log.ERROR)) {
            Log.e(TAG, formatMessage(fromClass, message));
        }
    }

    public static void error(String fromClass, Throwable t) {
        if (Log.isLoggable(TAG, Log.ERROR)) {
            // Uses the throwable's message, which may be null, as text, and passes t so the stack
            // trace is logged.
            Log.e(TAG, formatMessage(fromClass, t.getMessage()), t);
        }
    }

    public static void error(String fromClass, String message, Throwable t) {
        if (Log.isLoggable(TAG, Log.ERROR)) {
            Log.e(TAG, formatMessage(fromClass, message), t);
        }
    }

    /**
     * An empty or null from gives the bare message; otherwise "Foo : msg".
     */
    private static String formatMessage(String from, String msg) {
        return !TextUtils.isEmpty(from) ? from + " : " + msg : msg;
    }
}
