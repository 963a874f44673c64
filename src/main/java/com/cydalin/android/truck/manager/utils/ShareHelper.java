package com.cydalin.android.truck.manager.utils;

import android.app.Activity;
import android.text.TextUtils;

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
     * Shares the entity's title, and its content with its link as the text; the listener hears how the share ended.
     */
    public void share(SHARE_MEDIA platform, UMShareListener listener) {
        String text = shareEntity.getContent();
        if (!TextUtils.isEmpty(shareEntity.getLinkUrl())) {
            text = TextUtils.isEmpty(text) ? shareEntity.getLinkUrl() : text + "\n" + shareEntity.getLinkUrl();
        }
        UMShareAPI.get(activity).doShare(activity, platform, shareEntity.getTitle(), text, listener);
    }
}
