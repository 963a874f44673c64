/*
 * Shows stored notifications, of any BaseNotificationDetail subclass, in the
 * notification_detail_list_item row layout. getView fills the text fields from the item and calls
 * bindIcon, which chooses between the bundled icon for the notification type and a remote icon
 * described in iconConfigMap. Replacing the map through setIconConfigMap redraws the visible rows.
 */
package com.cydalin.android.truck.manager.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cydalin.android.truck.manager.R;
import com.cydalin.android.truck.manager.database.BaseNotificationDetail;
import com.cydalin.android.truck.manager.utils.AppUtils;
import com.cydalin.android.truck.manager.utils.ImageLoader;
import com.cydalin.android.truck.manager.utils.TruckHelper;
import com.cydalin.android.truck.manager.utils.ViewHolderUtils;

import java.util.HashMap;

/**
 * Rows of the stored notifications of a truck or driver: type icon and name, time, text and
 * address.
 */
public class NotificationDetailListAdapter<T extends BaseNotificationDetail> extends BaseListAdapter<T> {
    private static final String TIME_PATTERN = "MM-dd HH:mm";

    /**
     * Keyed by notification type. It may be null, and then every row uses the bundled icon.
     */
    private HashMap<Integer, ImageLoader.IconConfig> iconConfigMap;
    // 0 = plain list (no row selection)
    private int status;

    public NotificationDetailListAdapter(Context context, HashMap<Integer, ImageLoader.IconConfig> iconConfigMap) {
        super(context);
        this.iconConfigMap = iconConfigMap;
    }

    public void setIconConfigMap(HashMap<Integer, ImageLoader.IconConfig> iconConfigMap) {
        this.iconConfigMap = iconConfigMap;
        // Redraws so that rows already on screen switch to the new icons.
        notifyDataSetChanged();
    }

    public int getStatus() {
        return status;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.notification_detail_list_item, parent, false);
        }
        T detail = getItem(position);
        ImageView iconView = ViewHolderUtils.get(convertView, R.id.type_notification);
        TextView titleView = ViewHolderUtils.get(convertView, R.id.item_title);
        TextView dateView = ViewHolderUtils.get(convertView, R.id.item_date);
        TextView descView = ViewHolderUtils.get(convertView, R.id.item_desc);
        TextView addressView = ViewHolderUtils.get(convertView, R.id.item_address);
        bindIcon(iconView, detail.getType());
        titleView.setText(detail.getTypeName());
        // startTimeStamp goes to formatMillis unchanged, unlike the divide by 1000 in the message
        // adapter. The pattern leaves out the year.
        dateView.setText(AppUtils.formatMillis(detail.getStartTimeStamp(), TIME_PATTERN));
        descView.setText(detail.getContentDesc());
        addressView.setText(detail.getAddress());
        // Set on every bind, because a recycled row hidden for an empty address must be shown
        // again for an item that has one.
        addressView.setVisibility(TextUtils.isEmpty(detail.getAddress()) ? View.GONE : View.VISIBLE);
        return convertView;
    }

    private void bindIcon(ImageView iconView, int type) {
        // The bundled icon of the type is the fallback. With a remote icon it is also the
        // placeholder while loading and the image shown on error.
        int iconRes = TruckHelper.getNotificationIconRes(type);
        ImageLoader.IconConfig config = iconConfigMap != null ? iconConfigMap.get(type) : null;
        if (config == null || TextUtils.isEmpty(config.getUrl())) {
            iconView.setImageResource(iconRes);
        } else {
            // This writes into the IconConfig held in the shared map, so the same object keeps
            // these resources for later rows too.
            config.setLoadingImageRes(iconRes);
            config.setErrorImageRes(iconRes);
            ImageLoader.displayIcon(iconView, config);
        }
    }
}
