// Stand-in for the Alibaba cloud push SDK's factory (com.alibaba.sdk.android.push.noonesdk.PushServiceFactory);
// no registry serves the SDK and there is no push server here. Registration always succeeds and
// gives this install's device id, made once and then kept in shared preferences.
package com.alibaba.sdk.android.push.noonesdk;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.sdk.android.push.CloudPushService;
import com.alibaba.sdk.android.push.CommonCallback;

import java.util.UUID;

public class PushServiceFactory {
    private static final String PREFS = "ali_push_stand_in";
    private static final String KEY_DEVICE_ID = "device_id";

    private static CloudPushService service;

    private PushServiceFactory() {
    }

    public static synchronized void init(Context context) {
        if (service == null) {
            service = new LocalCloudPushService(context.getApplicationContext());
        }
    }

    /**
     * The service made by init, or null before init.
     */
    public static synchronized CloudPushService getCloudPushService() {
        return service;
    }

    private static class LocalCloudPushService implements CloudPushService {
        private final Context context;
        private final Handler handler = new Handler(Looper.getMainLooper());
        private volatile String deviceId;

        LocalCloudPushService(Context context) {
            this.context = context;
        }

        @Override
        public void register(Context context, final CommonCallback callback) {
            SharedPreferences prefs = this.context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
            String id = prefs.getString(KEY_DEVICE_ID, null);
            if (id == null) {
                id = UUID.randomUUID().toString().replace("-", "");
                prefs.edit().putString(KEY_DEVICE_ID, id).apply();
            }
            deviceId = id;
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (callback != null) {
                        callback.onSuccess("success");
                    }
                }
            });
        }

        @Override
        public String getDeviceId() {
            return deviceId;
        }
    }
}
