/*
 * Shows each MessageDetailTable as one row of the message_detail_item layout, reusing recycled row
 * views. BaseListAdapter holds the items and asks getView for each visible position. The row's
 * picture is loaded through ImageLoader only when the message has a thumb URL.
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
import com.cydalin.android.truck.manager.database.MessageDetailTable;
import com.cydalin.android.truck.manager.utils.AppUtils;
import com.cydalin.android.truck.manager.utils.ImageLoader;
import com.cydalin.android.truck.manager.utils.ViewHolderUtils;

/**
 * Rows of a promotion message: date, title, picture and text.
 */
public class MessageDetailAdapter extends BaseListAdapter<MessageDetailTable> {
    private static final String DATE_PATTERN = "yyyy-MM-dd HH:mm";

    public MessageDetailAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Only a null convertView is inflated. A recycled row still holds the values of the
        // message it showed before, so every view below is set again.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.message_detail_item, parent, false);
        }
        MessageDetailTable message = getItem(position);
        TextView dateView = ViewHolderUtils.get(convertView, R.id.item_date);
        TextView titleView = ViewHolderUtils.get(convertView, R.id.item_title);
        ImageView imageView = ViewHolderUtils.get(convertView, R.id.message_icon);
        TextView descView = ViewHolderUtils.get(convertView, R.id.item_desc);
        // createTime is divided by 1000 before formatting, so 1500000123456 becomes 1500000123.
        // The pattern then prints the date down to minutes.
        dateView.setText(AppUtils.formatTimestamp(message.getCreateTime() / 1000, DATE_PATTERN));
        titleView.setText(message.getTitle());
        descView.setText(message.getDescription());
        // Visibility is set in both branches because a recycled row may still be GONE from an
        // earlier message that had no thumb.
        if (TextUtils.isEmpty(message.getThumb())) {
            imageView.setVisibility(View.GONE);
        } else {
            imageView.setVisibility(View.VISIBLE);
            ImageLoader.displayImage(imageView, message.getThumb(),
                    ImageLoader.buildOptions(R.drawable.ic_promotion_default));
        }
        return convertView;
    }
}
