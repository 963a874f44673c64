package com.cydalin.android.truck.manager.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * A photo thumbnail with a dot in its corner while the photo is unread.
 */
public class SmartEyeThumbnailItemView extends RelativeLayout {

    private ImageView mImageView;
    private View mUnreadDot;
    private int mPlaceholderRes;

    public SmartEyeThumbnailItemView(Context context) {
        super(context);
        init(context);
    }

    public SmartEyeThumbnailItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        mImageView = new ImageView(context);
        mImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(mImageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        int size = (int) (8 * getResources().getDisplayMetrics().density);
        mUnreadDot = new View(context);
        mUnreadDot.setBackgroundColor(0xFFE53935);
        LayoutParams dotParams = new LayoutParams(size, size);
        dotParams.addRule(ALIGN_PARENT_TOP);
        dotParams.addRule(ALIGN_PARENT_RIGHT);
        addView(mUnreadDot, dotParams);
    }

    public void setRead(boolean read) {
        mUnreadDot.setVisibility(read ? View.GONE : View.VISIBLE);
    }

    /**
     * Shown while the image loads and when it fails.
     */
    public void setPlaceholder(int resId) {
        mPlaceholderRes = resId;
    }

    /**
     * @param uri an image URL, or a local file path
     */
    public void loadImage(String uri) {
        if (mPlaceholderRes != 0) {
            mImageView.setImageResource(mPlaceholderRes);
        }
        if (uri == null || !ImageLoader.getInstance().isInited()) {
            return;
        }
        if (uri.startsWith("/")) {
            uri = "file://" + uri;
        }
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageOnLoading(mPlaceholderRes)
                .showImageOnFail(mPlaceholderRes)
                .showImageForEmptyUri(mPlaceholderRes)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();
        ImageLoader.getInstance().displayImage(uri, mImageView, options);
    }
}
