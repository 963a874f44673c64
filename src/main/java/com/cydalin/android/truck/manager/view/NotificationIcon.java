/*
 * Notification badge: a type icon with a count overlaid, inflated from
 * notification_item_icon_layout. showNotification sets the count and the icon. The icon may come
 * from a URL through ImageLoader, with the type's local drawable as the loading and error image,
 * and a completed load updates the resource configure table. setNotificationCount uses only local
 * drawables and also sets the icon background according to whether the count is positive. Both
 * methods apply the same count rule, capped at MAX_DISPLAY_COUNT.
 */
package com.cydalin.android.truck.manager.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cydalin.android.truck.manager.R;
import com.cydalin.android.truck.manager.database.OrmDBHelper;
import com.cydalin.android.truck.manager.database.OrmDBUtils;
import com.cydalin.android.truck.manager.database.ResourceConfigure;
import com.cydalin.android.truck.manager.utils.ImageLoader;
import com.cydalin.android.truck.manager.utils.ImageLoader.IconConfig;
import com.cydalin.android.truck.manager.utils.TruckHelper;

public class NotificationIcon extends RelativeLayout {

    /**
     * A count above this, e.g. 150, shows the label_max_notification_size string instead of the
     * number; 99 itself still prints as 99.
     */
    private static final int MAX_DISPLAY_COUNT = 99;


    private TextView mCountText;
    private ImageView mTypeIcon;

    public NotificationIcon(Context context) {
        this(context, null);
    }

    public NotificationIcon(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NotificationIcon(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    private void initView() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.notification_item_icon_layout, this);
        mCountText = (TextView) view.findViewById(R.id.cnt_notification);
        mTypeIcon = (ImageView) view.findViewById(R.id.type_notification);
    }

    /**
     * type picks the local drawable through TruckHelper and the row updated after a load.
     * iconConfig may be null, in which case only the local drawable is used. The count is hidden
     * for zero or any negative value.
     */
    public void showNotification(final int type,
                                 IconConfig iconConfig,
                                 final OrmDBHelper ormDBHelper,
                                 final int notificationCnt) {

        if (notificationCnt > 0) {
            mCountText.setVisibility(VISIBLE);
            if (notificationCnt > MAX_DISPLAY_COUNT) {
                mCountText.setText(R.string.label_max_notification_size);
            } else {
                mCountText.setText(String.valueOf(notificationCnt));
            }

        } else {
            mCountText.setVisibility(INVISIBLE);
        }
        // The fallback drawable is stored on the config before displayIcon and loadIcon read it,
        // so both calls see it.
        if (iconConfig != null) {
            iconConfig.setLoadingImageRes(TruckHelper.getNotificationIconRes(type));
            iconConfig.setErrorImageRes(TruckHelper.getNotificationIconRes(type));
            // With an empty or invalid URL the local drawable is set directly, but displayIcon and
            // loadIcon are still called below.
            if (TextUtils.isEmpty(iconConfig.getUrl()) || !ImageLoader.isValidUrl(iconConfig.getUrl())) {

                mTypeIcon.setImageResource(TruckHelper.getNotificationIconRes(type));
            }

            ImageLoader.displayIcon(mTypeIcon, iconConfig);
            // Runs only when a load completes. It updates the type's entry in the NOTICE_CENTER
            // group through the helper's DAO, so ormDBHelper must be non-null whenever iconConfig
            // is.
            ImageLoader.loadIcon(iconConfig, new ImageLoader.ImageLoadListener() {
                @Override
                public void onLoadingComplete(String imageUri, Bitmap loadedImage, com.nostra13.universalimageloader.core.imageaware.ImageAware loadingTarget, com.nostra13.universalimageloader.core.assist.LoadedFrom failReason) {
                    OrmDBUtils.updateResourceConfigure(ormDBHelper.getResourceConfigureDao(),
                            type, ResourceConfigure.Group.NOTICE_CENTER.getGroup());
                }
            });

        } else {
            mTypeIcon.setImageResource(TruckHelper.getNotificationIconRes(type));
        }
    }

    /**
     * Unlike showNotification, this always shows the local drawable for type. Example: count 5
     * prints "5" over TruckHelper's rounded background for type. Count 0 hides the number and uses
     * grey_rounded_rectangle as the background.
     */
    public void setNotificationCount(int type, int count) {

        if (count > 0) {
            mCountText.setVisibility(VISIBLE);
            if (count > MAX_DISPLAY_COUNT) {
                mCountText.setText(R.string.label_max_notification_size);
            } else {
                mCountText.setText(String.valueOf(count));
            }
            mTypeIcon.setBackgroundResource(TruckHelper.getRoundedRectangleRes(type));
        } else {
            mCountText.setVisibility(INVISIBLE);
            mTypeIcon.setBackgroundResource(R.drawable.grey_rounded_rectangle);
        }

        mTypeIcon.setImageResource(TruckHelper.getNotificationIconRes(type));

    }

}
