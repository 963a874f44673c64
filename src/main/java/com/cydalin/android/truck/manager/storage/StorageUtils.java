package com.cydalin.android.truck.manager.storage;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.text.TextUtils;

import com.cydalin.android.truck.manager.config.AppConfig;
import com.cydalin.android.truck.manager.utils.JsonUtils;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

import java.util.Map;

/**
 * Web pages: their full address on the server, and the key-value storage the pages keep
 * through the "native" bridge (setStorageItem/getStorageItem/...), kept per page.
 */
public final class StorageUtils {

    /**
     * Folder of the app's web pages on the server.
     */
    private static final String H5_PATH = "/h5/";

    private static final String PREFS_NAME = "web_storage";

    /**
     * Separates the page from the item key in a stored name.
     */
    private static final char KEY_SEPARATOR = '#';

    private StorageUtils() {
    }

    /**
     * An address with a scheme is used as it is; a page name or path ("index.html",
     * "/h5/faq.html") is resolved on the server from AppConfig.
     */
    public static String getFullUrl(Context context, String url) {
        if (TextUtils.isEmpty(url) || !TextUtils.isEmpty(Uri.parse(url).getScheme())) {
            return url;
        }
        String host = AppConfig.getServerHost(context);
        if (url.startsWith("/")) {
            return host + url;
        }
        return host + H5_PATH + url;
    }

    /**
     * One storage item as the page sends it: {"key": ..., "value": ...}.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class StorageItem {
        private String key;
        private String value;

        public String getKey() {
            return key;
        }

        public void setKey(String key) {
            this.key = key;
        }

        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            this.value = value;
        }
    }

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * The page an item belongs to: the URL without query and fragment.
     */
    private static String pageOf(String url) {
        Uri uri = Uri.parse(url);
        return uri.buildUpon().clearQuery().fragment(null).build().toString();
    }

    private static String nameOf(String url, String key) {
        return pageOf(url) + KEY_SEPARATOR + key;
    }

    /**
     * Stores the item in json ({"key","value"}) for the page at url.
     */
    public static void setItem(Context context, String url, String json) {
        StorageItem item = JsonUtils.fromJsonQuietly(json, StorageItem.class);
        if (item != null && !TextUtils.isEmpty(item.getKey())) {
            prefs(context).edit().putString(nameOf(url, item.getKey()), item.getValue()).apply();
        }
    }

    /**
     * The value stored under key for the page at url, or null.
     */
    public static String getItem(Context context, String url, String key) {
        return prefs(context).getString(nameOf(url, key), null);
    }

    public static void removeItem(Context context, String url, String key) {
        prefs(context).edit().remove(nameOf(url, key)).apply();
    }

    /**
     * Removes every item of the page at url.
     */
    public static void clear(Context context, String url) {
        String prefix = pageOf(url) + KEY_SEPARATOR;
        SharedPreferences preferences = prefs(context);
        SharedPreferences.Editor editor = preferences.edit();
        for (Map.Entry<String, ?> entry : preferences.getAll().entrySet()) {
            if (entry.getKey().startsWith(prefix)) {
                editor.remove(entry.getKey());
            }
        }
        editor.apply();
    }

    /**
     * Removes the items of every page.
     */
    public static void clearStorage(Context context) {
        prefs(context).edit().clear().apply();
    }
}
