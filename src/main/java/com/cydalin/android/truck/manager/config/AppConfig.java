package com.cydalin.android.truck.manager.config;

import android.content.Context;
import android.os.Environment;

import com.cydalin.android.truck.manager.R;

/**
 * App-wide settings. The server address is the one setting R.string.server_host; the web pages
 * are served by the same server.
 */
public final class AppConfig {

    /**
     * Cache file left on external storage by older versions, deleted at start (MainActivity).
     */
    public static final String CACHE_FILE_PATH =
            Environment.getExternalStorageDirectory().getPath() + "/truckmanager/cache";

    private AppConfig() {
    }

    /**
     * The server address without a trailing slash, e.g. "http://127.0.0.1:18080".
     */
    public static String getServerHost(Context context) {
        String host = context.getString(R.string.server_host).trim();
        while (host.endsWith("/")) {
            host = host.substring(0, host.length() - 1);
        }
        return host;
    }
}
