package com.cydalin.android.truck.manager.utils;

import android.content.Context;

/**
 * Set-up that must run before the first screen that needs it (splash, login, quick login).
 */
public final class StartupHelper {

    private StartupHelper() {
    }

    /**
     * Safe to call more than once.
     */
    public static void init(Context context) {
        ImageLoader.init(context);
        TruckHelper.init(context);
    }
}
