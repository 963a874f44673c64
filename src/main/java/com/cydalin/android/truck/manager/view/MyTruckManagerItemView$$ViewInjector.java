/*
 * Binds the four child views of a MyTruckManagerItemView to its fields and clears them again.
 * inject looks up each view by resource id in source, casts it to the field's type and stores it
 * on target; reset sets the same four fields back to null. ButterKnife.inject on the item view
 * finds this class through the target's class name.
 */
package com.cydalin.android.truck.manager.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.cydalin.android.truck.manager.R;

public class MyTruckManagerItemView$$ViewInjector<T extends MyTruckManagerItemView> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The quoted field name only labels the failure if no view with this id exists or its type
    // does not match the field.
    view = finder.findRequiredView(source, R.id.icn_item_settings, "field 'mIcnItem'");
    target.mIcnItem = finder.castView(view, R.id.icn_item_settings, "field 'mIcnItem'");
    view = finder.findRequiredView(source, R.id.label_item_settings, "field 'mLabelItem'");
    target.mLabelItem = finder.castView(view, R.id.label_item_settings, "field 'mLabelItem'");
    view = finder.findRequiredView(source, R.id.separate_line_top, "field 'mTopLine'");
    target.mTopLine = finder.castView(view, R.id.separate_line_top, "field 'mTopLine'");
    view = finder.findRequiredView(source, R.id.separate_line_bottom, "field 'mBottomLine'");
    target.mBottomLine = finder.castView(view, R.id.separate_line_bottom, "field 'mBottomLine'");
  }

  @Override public void reset(T target) {
    target.mIcnItem = null;
    target.mLabelItem = null;
    target.mTopLine = null;
    target.mBottomLine = null;
  }
}
