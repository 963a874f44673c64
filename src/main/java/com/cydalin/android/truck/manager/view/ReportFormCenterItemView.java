/*
 * One report form entry: an image and a caption inflated from report_form_center_item into this
 * LinearLayout. Each constructor calls super and then initView, so the children exist and are
 * injected before either setter runs. Both setters take resource ids, not literal text or bitmaps.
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

public class ReportFormCenterItemView extends LinearLayout {

    @InjectView(R.id.report_form_item_image)
    ImageView mImageView;

    @InjectView(R.id.report_form_item_text)
    TextView mTextView;

    public ReportFormCenterItemView(Context context) {
        super(context);
        initView(context);
    }

    public ReportFormCenterItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public ReportFormCenterItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater mLayoutInflater = LayoutInflater.from(context);
        // With this as root the children are attached directly to the item, and injection searches
        // them there.
        View layout = mLayoutInflater.inflate(R.layout.report_form_center_item, this);
        ButterKnife.inject(this, layout);
    }

    public void setReportFormItemImage(int drawableId) {
        mImageView.setImageResource(drawableId);
    }

    /**
     * textId is a string resource id; a number meant as literal text would be looked up as a
     * resource.
     */
    public void setReportFormItemText(int textId) {
        mTextView.setText(textId);
    }
}
