/*
 * Holds Baidu push constants and small helpers around them. The bound state and a log text live in
 * default SharedPreferences: isBound and setBound share the bind_flag key, and getLogText and
 * setLogText share log_text. startPush starts the push service with the API key read from manifest
 * meta-data under API_KEY_KEY. The other string constants name actions and keys for other callers.
 */
package com.cydalin.android.truck.manager.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.baidu.android.pushservice.PushManager;

import java.util.ArrayList;
import java.util.List;

public final class BaiduPushUtils {

    private BaiduPushUtils() {}

    public static final  String TAG = "BaiduPushUtils";

    // 用于接收push消息的action
    public static final  String ACTION_MESSAGE = "com.baiud.pushdemo.action.MESSAGE";
    // 用于接收bind、unbind、fetch、delete等接口的返回消息的action
    public static final  String ACTION_RESPONSE = "bccsclient.action.RESPONSE";
    public static final  String ACTION_SHOW_MESSAGE = "bccsclient.action.SHOW_MESSAGE";

    protected static final String ACCESS_TOKEN_KEY = "access_token";

    public static final String API_KEY_KEY = "api_key";

    public static final String ERRCODE_KEY = "errcode";

    public static final String MESSAGE_KEY = "message";

    public static final String CONTENT_KEY = "content";

    public static final String METHOD_KEY = "method";

    protected static final String ACTION_LOGIN = "com.baidu.pushdemo.action.LOGIN";

    /**
     * Mutable and shared process-wide; nothing in this class reads or writes it.
     */
    public static String pendingText = "";

    /**
     * 用share preference来实现是否绑定了的功能。
     */
    public static boolean isBound(Context context) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        // Only a stored "ok", in any letter case, counts as bound; a missing key reads as "" and
        // so as unbound.
        String flag = sp.getString("bind_flag", "");
        if ("ok".equalsIgnoreCase(flag)) {
            return true;
        }
        return false;
    }

    /**
     * 来更新SP的绑定状态。
     */
    public static void setBound(Context context, boolean flag) {
        String flagStr = "not";
        if (flag) {
            flagStr = "ok";
        }
        // apply writes to disk asynchronously, but the in-memory preferences already return the
        // new value to an immediate isBound call.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("bind_flag", flagStr).apply();
    }

    /**
     * 根据key的名字获取meta-data中的值
     */
    public static String getMetaValue(Context context, String key) {
        return AppUtils.getMetaDataString(context, key);
    }

    // 按逗号拆分字符串
    public static List<String> splitCommaList(String text) {
        // Returns null rather than an empty list for null or empty input. Empty pieces are kept:
        // "a,,b" gives "a", "" and "b", and "a," gives "a" and "".
        List<String> list = null;
        if (text != null && !text.equals("")) {
            list = new ArrayList<String>();
            int i = text.indexOf(',');
            while (i != -1) {
                list.add(text.substring(0, i));
                text = text.substring(i + 1);
                i = text.indexOf(',');
            }
            list.add(text);
        }
        return list;
    }

    /**
     * 获取log
     */
    public static String getLogText(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString("log_text", "");
    }

    /**
     * 设置log
     *
     * @param context Context
     * @param text    log
     */
    public static void setLogText(Context context, String text) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("log_text", text);
        editor.apply();
    }

    /**
     * 开启baidu推送服务
     */
    public static void startPush(Context context) {
        // Passes the application context and the api_key meta-data value to the push service.
        PushManager.startWork(context.getApplicationContext(), 0,
                BaiduPushUtils.getMetaValue(context, API_KEY_KEY));
    }
}
