// Stand-in for the Umeng share SDK's entry point (com.umeng.socialize.UMShareAPI); no registry serves the
// SDK. A share is handed on through Android's share intent (ACTION_SEND) to the platform's app, started for a
// result; the screen that started it hands that result on (onActivityResult), and the outcome goes to the
// listener: done, cancelled, or an error when no app takes the intent.
package com.umeng.socialize;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;

import com.umeng.socialize.bean.SHARE_MEDIA;

public class UMShareAPI {
    /** The request code of the share intent. */
    public static final int REQUEST_SHARE = 0x5eae;

    private static UMShareAPI instance;

    private UMShareListener listener;
    private SHARE_MEDIA platform;

    private UMShareAPI() {
    }

    public static synchronized UMShareAPI get(Context context) {
        if (instance == null) {
            instance = new UMShareAPI();
        }
        return instance;
    }

    /**
     * Hands the title and text to the platform's app through the share intent; the listener hears onStart now and
     * the outcome once the activity result comes back.
     */
    public void doShare(Activity activity, SHARE_MEDIA platform, String title, String text, UMShareListener listener) {
        Intent intent = new Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_SUBJECT, title)
                .putExtra(Intent.EXTRA_TEXT, text)
                .setPackage(platform == SHARE_MEDIA.QQ ? "com.tencent.mobileqq" : "com.tencent.mm");
        if (listener != null) {
            listener.onStart(platform);
        }
        try {
            activity.startActivityForResult(intent, REQUEST_SHARE);
            this.listener = listener;
            this.platform = platform;
        } catch (ActivityNotFoundException e) {
            if (listener != null) {
                listener.onError(platform, e);
            }
        }
    }

    /**
     * The share app's result: RESULT_OK is a share made, anything else a cancelled one.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_SHARE || listener == null) {
            return;
        }
        UMShareListener done = listener;
        listener = null;
        if (resultCode == Activity.RESULT_OK) {
            done.onResult(platform);
        } else {
            done.onCancel(platform);
        }
    }

    /**
     * Forgets a share whose result has not come back.
     */
    public void release() {
        listener = null;
    }
}
