package com.cydalin.android.truck.manager.net.report;

import android.content.Context;

import com.cydalin.android.truck.manager.config.AppConfig;

/**
 * Prepares the request classes: reads the server address setting once for every later request.
 */
public final class ApiInitializer {

    private ApiInitializer() {
    }

    public static void init(Context context) {
        ApiCallbacks.setServerHost(AppConfig.getServerHost(context.getApplicationContext()));
    }
}
