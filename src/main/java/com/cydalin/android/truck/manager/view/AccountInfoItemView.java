/*
 * Row view for an account information screen. It inflates its layout into itself and binds an
 * icon, a label, a value and top and bottom divider lines, with a setter for each. Every
 * constructor ends in the three-argument one, so the views are bound before any setter can be
 * called.
 */
package com.cydalin.android.truck.manager.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.cydalin.android.truck.manager.R;

/**
 * 用于账户信息页面的ItemView
 */
public class AccountInfoItemView extends RelativeLayout {
    @InjectView(R.id.icn_item_settings)
    ImageView mIcnItem;
    @InjectView(R.id.label_item_settings)
    TextView mLabelItem;
    @InjectView(R.id.value_item_settings)
    TextView mItemValue;
    @InjectView(R.id.separate_line_top)
    ImageView mTopLine;
    @InjectView(R.id.separate_line_bottom)
    ImageView mBottomLine;

    public AccountInfoItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        injectViews();
    }

    public AccountInfoItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AccountInfoItemView(Context context) {
        this(context, null);
    }

    private void injectViews() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        // With this view as root, the inflated children are attached under this RelativeLayout and
        // the returned view is this layout itself, which ButterKnife then searches for the ids.
        final View containerView = inflater.inflate(R.layout.account_info_item_view, this);
        ButterKnife.inject(this, containerView);
    }

    public void setTopLineVisible(boolean visible) {
        if (visible)
            mTopLine.setVisibility(VISIBLE);
        else {
            // INVISIBLE rather than GONE keeps the line's space, so hiding a divider does not
            // change the row height.
            mTopLine.setVisibility(INVISIBLE);
        }
    }

    public void setBottomLineVisible(boolean visible) {
        if (visible)
            mBottomLine.setVisibility(VISIBLE);
        else {
            mBottomLine.setVisibility(INVISIBLE);
        }
    }

    public void setItemLabel(int idString) {
        mLabelItem.setText(idString);
    }

    /**
     * The argument goes to setImageResource, so it must be a drawable resource id; setItemLabel
     * likewise takes a string resource id.
     */
    public void setItemIcon(int idString) {
        mIcnItem.setImageResource(idString);
    }

    public void setItemValue(String value) {
        mItemValue.setText(value);
    }
}
