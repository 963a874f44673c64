/*
 * Fills the five view fields of an AccountInfoItemView by finding each required view by id in
 * source and casting it to the field's type; reset clears those fields again. Each lookup passes a
 * description of its field, which the finder reports when the view is missing or has the wrong
 * type.
 */
package com.cydalin.android.truck.manager.view;

import android.view.View;

import butterknife.ButterKnife;

import com.cydalin.android.truck.manager.R;

public class AccountInfoItemView$$ViewInjector<T extends com.cydalin.android.truck.manager.view.AccountInfoItemView>
		implements ButterKnife.Injector<T> {

	@Override
	public void inject(final ButterKnife.Finder finder, final T target, Object source) {
		target.mIcnItem = (android.widget.ImageView)finder.castView(
				(View) finder.findRequiredView(
						source, R.id.icn_item_settings, "field 'mIcnItem'"),
				R.id.icn_item_settings, "field 'mIcnItem'");
		target.mLabelItem = (android.widget.TextView)finder.castView(
				(View) finder.findRequiredView(
						source, R.id.label_item_settings, "field 'mLabelItem'"),
				R.id.label_item_settings, "field 'mLabelItem'");
		target.mItemValue = (android.widget.TextView)finder.castView(
				(View) finder.findRequiredView(
						source, R.id.value_item_settings, "field 'mItemValue'"),
				R.id.value_item_settings, "field 'mItemValue'");
		target.mTopLine = (android.widget.ImageView)finder.castView(
				(View) finder.findRequiredView(
						source, R.id.separate_line_top, "field 'mTopLine'"),
				R.id.separate_line_top, "field 'mTopLine'");
		target.mBottomLine = (android.widget.ImageView)finder.castView(
				(View) finder.findRequiredView(
						source, R.id.separate_line_bottom, "field 'mBottomLine'"),
				R.id.separate_line_bottom, "field 'mBottomLine'");
	}

	/**
	 * Sets every bound field back to null so the target no longer holds references to its views.
	 */
	@Override
	public void reset(T target) {
		target.mIcnItem = null;
		target.mLabelItem = null;
		target.mItemValue = null;
		target.mTopLine = null;
		target.mBottomLine = null;
	}

}
