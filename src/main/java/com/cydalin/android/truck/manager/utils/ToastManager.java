/*
 * Shows toasts but skips a message equal to the last one shown if it comes within three seconds of
 * it. A different message always shows and becomes the new last message. The state lives in two
 * static fields shared by all callers.
 */
package com.cydalin.android.truck.manager.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * the util to show toast which can ignore the same message in a period of time
 */
final public class ToastManager {
    private static final String TAG = "ToastManager";

    private static final long MIN_REPEAT_INTERVAL_MS = 3000;//3000ms

    /**
     * Updated only when a toast is actually shown, so suppressed repeats do not extend the window.
     * For the same text at 0, 2000 and 3000 ms, toasts show at 0 and 3000, because 3000 − 0 ≥
     * 3000.
     */
    private static long lastShowTime;
    private static String lastMessage;

    private ToastManager() {
    }

    public static void show(Context context, String message) {
        show(context, message, Toast.LENGTH_SHORT);
    }

    public static void show(Context context, String message, int duration) {
        boolean show = true;
        // A null message is neither shown nor logged.
        if (message != null) {
            if (message.equals(lastMessage)) {
                show = System.currentTimeMillis() - lastShowTime >= MIN_REPEAT_INTERVAL_MS;
            }
            if (show) {
                lastMessage = message;
                lastShowTime = System.currentTimeMillis();
                Toast.makeText(context, message, duration).show();
            } else
                LogUtils.error(TAG, "same message ignored within " + MIN_REPEAT_INTERVAL_MS + " ms:" + message);
        }
    }

    public static void show(Context context, int stringId) {
        show(context, stringId, Toast.LENGTH_SHORT);
    }

    public static void show(Context context, int stringId, int duration) {
        String message = context.getString(stringId);
        show(context, message, duration);
    }
}
