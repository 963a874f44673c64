package com.cydalin.android.truck.manager.utils;

import android.app.Activity;

import com.cydalin.android.truck.manager.net.entity.ShareEntity;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

/**
 * Shares one entity (title, content, link, image) to a platform through Umeng share.
 */
public class ShareHelper {
    private final Activity activity;
    private final ShareEntity shareEntity;

    public ShareHelper(Activity activity, ShareEntity shareEntity) {
        this.activity = activity;
        this.shareEntity = shareEntity;
    }

    public ShareEntity getShareEntity() {
        return shareEntity;
    }

    /**
     * The listener hears how the share ended.
     */
    public void share(SHARE_MEDIA platform, UMShareListener listener) {
        UMShareAPI.get(activity).doShare(activity, platform, listener);
    }
}
