/*
 * Shows a message-type icon with a count badge over it, inflating its two child views once at
 * construction. Both binding methods share one badge rule: a positive count is shown as its
 * number, a count above 99 as a fixed label string, and zero or less hides the badge. The icon is
 * either the per-type drawable chosen through TruckHelper, optionally replaced by a remote image
 * loaded through ImageLoader, or a plain URL with the system-message drawable as fallback. When a
 * load started by bindNotification completes, the resource configuration for that type is updated
 * in the message-center group.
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
import com.cydalin.android.truck.manager.utils.TruckHelper;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.LoadedFrom;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;

/**
 * Message Icon
 */
public class MessageCenterIcon extends RelativeLayout {

    /**
     * Largest count shown as digits: 99 shows "99", while 100 switches to the fixed label.
     */
    private static final int MAX_BADGE_COUNT = 99;

    private TextView countText;

    private ImageView typeIcon;

    public MessageCenterIcon(Context context) {
        this(context, null);
    }

    public MessageCenterIcon(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MessageCenterIcon(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    /**
     * Inflating with this view as parent makes the layout's children part of this view;
     * findViewById returns null if an id is absent, so both fields must resolve or later calls
     * throw a NullPointerException.
     */
    private void initView() {
        View root = LayoutInflater.from(getContext()).inflate(R.layout.message_item_icon_layout, this);
        countText = (TextView) root.findViewById(R.id.cnt_notification);
        typeIcon = (ImageView) root.findViewById(R.id.type_notification);
    }

    
    public void setTypeIcon(int type) {
        typeIcon.setImageResource(TruckHelper.getMessageTypeIcon(type));
    }
    
    /**
     * Sets the badge and the icon for a message type. With a config, the type's drawable becomes
     * both the loading and the error image, and it is set right away when the URL is empty or not
     * valid; the icon is then displayed and loaded through ImageLoader. dbHelper is used only
     * inside the load callback, so it must be non-null whenever config is non-null. Without a
     * config, the type drawable is set directly.
     */
    public void bindNotification(final int type, int count, ImageLoader.IconConfig config, final OrmDBHelper dbHelper) {
        // count
        if (count > 0) {
            countText.setVisibility(VISIBLE);
            if (count > MAX_BADGE_COUNT) {
                countText.setText(R.string.label_max_notification_size);
            } else {
                countText.setText(String.valueOf(count));
            }
        } else {
            // INVISIBLE rather than GONE keeps the badge's space in the layout.
            countText.setVisibility(INVISIBLE);
        }

        // type icon
        if (config != null) {
            config.setLoadingImageRes(TruckHelper.getMessageTypeIcon(type));
            config.setErrorImageRes(TruckHelper.getMessageTypeIcon(type));
            if (TextUtils.isEmpty(config.getUrl())||!ImageLoader.isValidUrl(config.getUrl())) {
                typeIcon.setImageResource(TruckHelper.getMessageTypeIcon(type));
            }
            ImageLoader.displayIcon(typeIcon, config);
            ImageLoader.loadIcon(config, new ImageLoader.ImageLoadListener() {
                @Override
                public void onLoadingComplete(String url, Bitmap bitmap, ImageAware loadingInfo, LoadedFrom failReason) {
                    // Runs when loading completes and records this type under the MESSAGE_CENTER
                    // group through the DAO.
                    OrmDBUtils.updateResourceConfigure(dbHelper.getResourceConfigureDao(), type, ResourceConfigure.Group.MESSAGE_CENTER.getGroup());
                }
            });
        } else {
            typeIcon.setImageResource(TruckHelper.getMessageTypeIcon(type));
        }

    }

    /**
     * Uses the same badge rule as bindNotification: 150 shows the label, 7 shows "7", and 0 hides
     * the badge. A non-empty URL is displayed with options built from the system-message drawable;
     * a null or empty URL sets that drawable directly.
     */
    public void setCountAndImage(int count,String imageUrl){
        // count
        if (count > 0) {
            countText.setVisibility(VISIBLE);
            if (count > MAX_BADGE_COUNT) {
                countText.setText(R.string.label_max_notification_size);
            } else {
                countText.setText(String.valueOf(count));
            }
        } else {
            countText.setVisibility(INVISIBLE);
        }

        // type icon
        if(!TextUtils.isEmpty(imageUrl)){
            DisplayImageOptions options = ImageLoader.buildOptions(R.drawable.ic_message_system);
            ImageLoader.displayImage(typeIcon, imageUrl,options);
        }else{
            typeIcon.setImageResource(R.drawable.ic_message_system);
        }
    }
}
