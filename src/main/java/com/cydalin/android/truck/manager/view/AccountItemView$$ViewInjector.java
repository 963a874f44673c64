/*
 * Fills the divider lines and the label and value text fields of an AccountItemView by finding
 * each required view by id in source and casting it; reset sets those four fields back to null.
 */
package com.cydalin.android.truck.manager.view;

import android.view.View;

import butterknife.ButterKnife;

import com.cydalin.android.truck.manager.R;

public class AccountItemView$$ViewInjector<T extends com.cydalin.android.truck.manager.view.AccountItemView>
		implements ButterKnife.Injector<T> {

	@Override
	public void inject(final ButterKnife.Finder finder, final T target, Object source) {
		// The quoted string names the field, and the finder reports it when a view is missing or
		// has the wrong type.
		target.mTopLine = (android.widget.ImageView)finder.castView(
				(View) finder.findRequiredView(
						source, R.id.separate_line_top, "field 'mTopLine'"),
				R.id.separate_line_top, "field 'mTopLine'");
		target.mBottomLine = (android.widget.ImageView)finder.castView(
				(View) finder.findRequiredView(
						source, R.id.separate_line_bottom, "field 'mBottomLine'"),
				R.id.separate_line_bottom, "field 'mBottomLine'");
		target.mLabel = (android.widget.TextView)finder.castView(
				(View) finder.findRequiredView(
						source, R.id.account_item_label, "field 'mLabel'"),
				R.id.account_item_label, "field 'mLabel'");
		target.mValue = (android.widget.TextView)finder.castView(
				(View) finder.findRequiredView(
						source, R.id.account_item_value, "field 'mValue'"),
				R.id.account_item_value, "field 'mValue'");
	}

	@Override
	public void reset(T target) {
		target.mTopLine = null;
		target.mBottomLine = null;
		target.mLabel = null;
		target.mValue = null;
	}

}
