// Stand-in for the Baidu push SDK's entry point (com.baidu.android.pushservice.PushManager); no
// registry serves the SDK and there is no push server here. startWork registers this install: it
// hands the install's device id (made once, then kept in shared preferences) to the app as a
// broadcast limited to the app's own package.
package com.baidu.android.pushservice;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.UUID;

public class PushManager {
    /** Action of the broadcast that startWork sends with the registration result. */
    public static final String ACTION_BIND_RESULT = "com.baidu.android.pushservice.action.BIND_RESULT";
    /** int extra: 0 when registered. */
    public static final String EXTRA_ERROR_CODE = "error_code";
    /** String extra: the device (channel) id of this install. */
    public static final String EXTRA_CHANNEL_ID = "channel_id";
    /** String extra: the api key startWork was given. */
    public static final String EXTRA_API_KEY = "api_key";

    private static final String PREFS = "baidu_push_stand_in";
    private static final String KEY_CHANNEL_ID = "channel_id";
    private static final String KEY_STARTED = "started";

    private PushManager() {
    }

    public static void startWork(Context context, int loginType, String apiKey) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String channelId = prefs.getString(KEY_CHANNEL_ID, null);
        if (channelId == null) {
            channelId = UUID.randomUUID().toString().replace("-", "");
        }
        prefs.edit().putString(KEY_CHANNEL_ID, channelId).putBoolean(KEY_STARTED, true).apply();

        Intent intent = new Intent(ACTION_BIND_RESULT);
        intent.setPackage(context.getPackageName());
        intent.putExtra(EXTRA_ERROR_CODE, 0);
        intent.putExtra(EXTRA_CHANNEL_ID, channelId);
        intent.putExtra(EXTRA_API_KEY, apiKey);
        context.sendBroadcast(intent);
    }

    public static void stopWork(Context context) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
                .putBoolean(KEY_STARTED, false).apply();
    }
}
