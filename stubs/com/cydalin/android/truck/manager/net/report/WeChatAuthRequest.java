// Stand-in for WeChat sign-in (the WeChat SDK's authorization, which no registry serves and which is a sign-in
// service): it asks no one. The signed-in WeChat user's union id is a setting, the system property
// "wechat.unionid" (default below); the sign-in answers with it at once, as WeChat does on the user's consent, by
// posting the LoginEvent (type 0, data the union id) the caller waits for. An empty setting stands for a cancelled
// sign-in: nothing is posted.
package com.cydalin.android.truck.manager.net.report;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.cydalin.android.truck.manager.event.LoginEvent;

import de.greenrobot.event.EventBus;

public final class WeChatAuthRequest {

    public static final String PROPERTY_UNION_ID = "wechat.unionid";
    private static final String DEFAULT_UNION_ID = "wx-union-0001";

    private WeChatAuthRequest() {
    }

    public static void loginWithWeChat(Activity activity) {
        final String unionId = System.getProperty(PROPERTY_UNION_ID, DEFAULT_UNION_ID).trim();
        if (unionId.isEmpty()) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                LoginEvent event = new LoginEvent();
                event.setType(0);
                event.setData(unionId);
                EventBus.getDefault().post(event);
            }
        });
    }
}
