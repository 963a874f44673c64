/*
 * Account row with a label, a value and optional top and bottom divider lines. It is built by
 * inflating the webank_account_item layout into this LinearLayout and binding its views with
 * ButterKnife. Both constructors run injectViews, so the fields are set before any setter is
 * called.
 */
package com.cydalin.android.truck.manager.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.cydalin.android.truck.manager.R;

public class AccountItemView extends LinearLayout{
    @InjectView(R.id.account_item_label)
    TextView mLabel;
    @InjectView(R.id.account_item_value)
    TextView mValue;
    @InjectView(R.id.separate_line_top)
    ImageView mTopLine;
    @InjectView(R.id.separate_line_bottom)
    ImageView mBottomLine;


    public AccountItemView(Context context) {
        this(context,null);
    }

    public AccountItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        injectViews();

    }

    private void injectViews(){
        LayoutInflater inflater = LayoutInflater.from(getContext());
        // Attaching to this makes the returned view this layout itself, so ids are looked up among
        // the inflated children.
        final View containerView = inflater.inflate(R.layout.webank_account_item,this);
        ButterKnife.inject(this,containerView);
    }

    public void setTopLineVisible(boolean visible) {
        if (visible)
            mTopLine.setVisibility(VISIBLE);
        else {
            mTopLine.setVisibility(INVISIBLE);
        }
    }

    public void setBottomLineVisible(boolean visible) {
        if (visible)
            mBottomLine.setVisibility(VISIBLE);
        else {
            // INVISIBLE keeps the divider's space, so the row height stays the same when a line is
            // hidden.
            mBottomLine.setVisibility(INVISIBLE);
        }
    }

    public void setLabelText(String label){
        mLabel.setText(label);
    }

    public void setValueText(String value){
        mValue.setText(value);
    }
}
