package com.cydalin.android.truck.manager.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.baidu.android.pushservice.PushManager;
import com.cydalin.android.truck.manager.net.report.AliasOptionApi;
import com.cydalin.android.truck.manager.utils.BaiduPushUtils;
import com.cydalin.android.truck.manager.utils.PushState;

/**
 * Gets the Baidu push registration result that PushManager.startWork sends. On success it records
 * the binding, turns push on and sends the channel id to the server; on failure it records that
 * the install is not bound.
 */
public class BaiduPushMessageReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null || !PushManager.ACTION_BIND_RESULT.equals(intent.getAction())) {
            return;
        }
        boolean bound = intent.getIntExtra(PushManager.EXTRA_ERROR_CODE, -1) == 0;
        BaiduPushUtils.setBound(context, bound);
        PushState.getInstance().setEnabled(bound);
        if (bound) {
            AliasOptionApi.updatePushInfo(context, intent.getStringExtra(PushManager.EXTRA_API_KEY),
                    intent.getStringExtra(PushManager.EXTRA_CHANNEL_ID), true, null, null);
        }
    }
}
