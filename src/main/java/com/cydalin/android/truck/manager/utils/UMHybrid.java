/*
 * Turns statistics calls that web pages send as URLs into MobclickAgent calls, using one shared
 * instance that holds the application context. execute reads the JSON after the scheme prefix,
 * picks the call by its functionName and reads its arguments by position. A bad JSON body, or a
 * missing or mistyped argument, throws JSONException to the caller.
 */
package com.cydalin.android.truck.manager.utils;

import android.content.Context;
import android.webkit.WebView;

import com.umeng.analytics.MobclickAgent;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Statistics from web pages: a page loads "umanalytics:{json}" with
 * {"functionName": ..., "arguments": [...]}, which is handed to MobclickAgent.
 */
public final class UMHybrid {
    private static final String TAG = "UMHybrid";
    private static final String SCHEME = "umanalytics:";

    private static UMHybrid sInstance;

    private final Context context;

    private UMHybrid(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized UMHybrid getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new UMHybrid(context);
        }
        return sInstance;
    }

    /**
     * Runs the statistics call in url; other URLs are ignored.
     */
    public void execute(String url, WebView webView) throws JSONException {
        if (url == null || !url.startsWith(SCHEME)) {
            return;
        }
        // Example: umanalytics:{"functionName":"onEvent","arguments":["tap","home"]} gives
        // MobclickAgent.onEvent(context, "tap", "home").
        JSONObject call = new JSONObject(url.substring(SCHEME.length()));
        // A missing name reads as empty and falls through to the unknown-function log.
        String function = call.optString("functionName");
        JSONArray args = call.optJSONArray("arguments");
        // A missing list becomes empty, so any call that reads an argument then throws
        // JSONException instead of NullPointerException.
        if (args == null) {
            args = new JSONArray();
        }
        if ("onEvent".equals(function)) {
            if (args.length() > 1) {
                MobclickAgent.onEvent(context, args.getString(0), args.getString(1));
            } else {
                MobclickAgent.onEvent(context, args.getString(0));
            }
        } else if ("onEventWithParameters".equals(function)) {
            MobclickAgent.onEvent(context, args.getString(0), toMap(args.getJSONObject(1)));
        } else if ("onEventWithCounter".equals(function)) {
            // The arguments are the event id, an object of attributes, then the counted value.
            MobclickAgent.onEventValue(context, args.getString(0), toMap(args.getJSONObject(1)),
                    args.getInt(2));
        } else if ("onPageBegin".equals(function)) {
            MobclickAgent.onPageStart(args.getString(0));
        } else if ("onPageEnd".equals(function)) {
            MobclickAgent.onPageEnd(args.getString(0));
        } else {
            LogUtils.debug(TAG, "unknown function: " + function);
        }
    }

    /**
     * Reads every key of the object with its value as a string, for the attribute maps.
     */
    private static Map<String, String> toMap(JSONObject object) throws JSONException {
        Map<String, String> map = new HashMap<String, String>();
        Iterator<String> keys = object.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            map.put(key, object.getString(key));
        }
        return map;
    }
}
