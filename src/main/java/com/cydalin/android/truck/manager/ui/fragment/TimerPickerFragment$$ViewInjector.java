/*
 * Binds TimerPickerFragment's three annotated fields to views found by id in the source: the
 * cancel title view, the confirm title view and the time picker. inject looks each one up as a
 * required view, failing with the quoted field name if it is absent, and casts it to the field's
 * type. reset sets all three fields to null.
 */
package com.cydalin.android.truck.manager.ui.fragment;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.cydalin.android.truck.manager.R;
import com.cydalin.android.truck.manager.view.TimePickerView;

public class TimerPickerFragment$$ViewInjector<T extends TimerPickerFragment> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.title_cancel, "field 'mCancel'");
    target.mCancel = finder.castView(view, R.id.title_cancel, "field 'mCancel'");
    view = finder.findRequiredView(source, R.id.title_confirm, "field 'mConfirm'");
    target.mConfirm = finder.castView(view, R.id.title_confirm, "field 'mConfirm'");
    view = finder.findRequiredView(source, R.id.etc_report_calender, "field 'mPicker'");
    target.mPicker = finder.castView(view, R.id.etc_report_calender, "field 'mPicker'");
  }

  @Override public void reset(T target) {
    target.mCancel = null;
    target.mConfirm = null;
    target.mPicker = null;
  }
}
