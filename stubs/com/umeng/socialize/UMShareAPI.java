// Stand-in for the Umeng share SDK's entry point (com.umeng.socialize.UMShareAPI); no registry serves the
// SDK and no share target app exists here. A share is never made: doShare reports it to the listener
// as started and then cancelled.
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;

public class UMShareAPI {
    private static UMShareAPI instance;

    private final Handler handler = new Handler(Looper.getMainLooper());

    private UMShareAPI() {
    }

    public static synchronized UMShareAPI get(Context context) {
        if (instance == null) {
            instance = new UMShareAPI();
        }
        return instance;
    }

    /**
     * Reports onStart and then onCancel for the platform, on the main thread.
     */
    public void doShare(Activity activity, final SHARE_MEDIA platform, final UMShareListener listener) {
        if (listener == null) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onStart(platform);
                listener.onCancel(platform);
            }
        });
    }

    /**
     * No share screen is ever opened, so there is no result to take from the activity result.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    /**
     * Drops any report not yet delivered.
     */
    public void release() {
        handler.removeCallbacksAndMessages(null);
    }
}
