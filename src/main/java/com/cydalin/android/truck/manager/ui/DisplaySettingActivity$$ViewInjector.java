/*
 * Binds the three views that DisplaySettingActivity needs into its fields, and clears them again:
 * inject looks up each id in the source, casts the view to the field's type and names the field in
 * the error if the view is missing, while reset nulls the same three fields.
 */
package com.cydalin.android.truck.manager.ui;

import android.view.View;
import android.widget.ListView;

import butterknife.ButterKnife;

import com.cydalin.android.truck.manager.R;
import com.cydalin.android.truck.manager.view.ConfirmableCheckBox;

public class DisplaySettingActivity$$ViewInjector<T extends com.cydalin.android.truck.manager.ui.DisplaySettingActivity>
		implements ButterKnife.Injector<T> {
	@Override
	public void inject(final ButterKnife.Finder finder, final T target, Object source) {
		View view;
		// One local variable is reused for each lookup; the quoted field name is the text reported
		// when the id is absent or the view has the wrong type.
		view = (View) finder.findRequiredView(source, R.id.alias_list_view, "field 'mAliasListView'");
		target.mAliasListView = (ListView) finder.castView(view, R.id.alias_list_view, "field 'mAliasListView'");
		view = (View) finder.findRequiredView(source, R.id.light_setting, "field 'mDoKeepWaking'");
		target.mDoKeepWaking = (ConfirmableCheckBox) finder.castView(view, R.id.light_setting, "field 'mDoKeepWaking'");
		view = (View) finder.findRequiredView(source, R.id.polymerization_list_view, "field 'mPolymerizationListView'");
		target.mPolymerizationListView = (ListView) finder.castView(view, R.id.polymerization_list_view,
				"field 'mPolymerizationListView'");
	}

	@Override
	public void reset(T target) {
		// After reset the target holds no references to these views.
		target.mAliasListView = null;
		target.mDoKeepWaking = null;
		target.mPolymerizationListView = null;
	}
}
