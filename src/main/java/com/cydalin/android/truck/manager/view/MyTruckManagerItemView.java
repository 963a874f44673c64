/*
 * A settings-style row made of an icon, a label and a separator line above and below, inflated
 * from item_settings_layout into this RelativeLayout. Every constructor ends in the three-argument
 * one, so the layout is inflated and the fields injected once, before any setter can run. Callers
 * then fill the row and choose which separators show.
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

public class MyTruckManagerItemView extends RelativeLayout {

    @InjectView(R.id.icn_item_settings)
    ImageView mIcnItem;
    @InjectView(R.id.label_item_settings)
    TextView mLabelItem;
    @InjectView(R.id.separate_line_top)
    ImageView mTopLine;
    @InjectView(R.id.separate_line_bottom)
    ImageView mBottomLine;

    public MyTruckManagerItemView(Context context) {
        this(context, null);
    }

    public MyTruckManagerItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MyTruckManagerItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    private void initView() {
        // Passing this as root attaches the inflated children to this view, so the returned view
        // is this layout itself and injection searches its children.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.item_settings_layout, this);
        ButterKnife.inject(this, view);
    }

    public void setTopLineVisible(boolean visible) {
        if (visible) {
            mTopLine.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the line's space, so hiding a separator does not
            // shift the icon or label.
            mTopLine.setVisibility(View.INVISIBLE);
        }
    }

    public void setBottomLineVisible(boolean visible) {
        if (visible) {
            mBottomLine.setVisibility(View.VISIBLE);
        } else {
            mBottomLine.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * labelRes is a string resource id; the String overload below sets literal text instead.
     */
    public void setItemLabel(int labelRes) {
        mLabelItem.setText(labelRes);
    }

    public void setItemLabel(String label) {
        mLabelItem.setText(label);
    }

    public void setItemIcon(int iconRes) {
        mIcnItem.setImageResource(iconRes);
    }
}
