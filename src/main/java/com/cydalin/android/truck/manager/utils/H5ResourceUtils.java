package com.cydalin.android.truck.manager.utils;

import android.app.Activity;
import android.webkit.WebView;

import com.cydalin.android.truck.manager.storage.StorageUtils;

/**
 * Resets what the app keeps of its web pages: the WebView cache and the pages' stored items, so
 * the next start loads them fresh from the server.
 */
public final class H5ResourceUtils {

    public interface ResetCallback {
        void onResetFinished();
    }

    private H5ResourceUtils() {
    }

    /**
     * Runs on the UI thread; the callback follows once everything is cleared.
     */
    public static void reset(final Activity activity, final ResetCallback callback) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                WebView webView = new WebView(activity);
                webView.clearCache(true);
                webView.destroy();
                StorageUtils.clearStorage(activity);
                if (callback != null) {
                    callback.onResetFinished();
                }
            }
        });
    }
}
