/*
 * Connects the six views of the NotificationMorePopWindow content to its fields: the empty area,
 * the mileage, call-driver and notice texts, and the follow and message switches. inject finds
 * each required view by id in source and casts it to the field's type. reset sets all six fields
 * back to null.
 */
package com.cydalin.android.truck.manager.view;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.cydalin.android.truck.manager.R;

public class NotificationMorePopWindow$$ViewInjector<T extends NotificationMorePopWindow> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.empty_view, "field 'mEmptyView'");
    // No cast is needed because the field is declared as a plain View.
    target.mEmptyView = view;
    view = finder.findRequiredView(source, R.id.mileage_statistics, "field 'mMileage'");
    target.mMileage = finder.castView(view, R.id.mileage_statistics, "field 'mMileage'");
    view = finder.findRequiredView(source, R.id.call_driver, "field 'mCallDriver'");
    target.mCallDriver = finder.castView(view, R.id.call_driver, "field 'mCallDriver'");
    view = finder.findRequiredView(source, R.id.follow_switch, "field 'mFollow'");
    target.mFollow = finder.castView(view, R.id.follow_switch, "field 'mFollow'");
    view = finder.findRequiredView(source, R.id.message_switch, "field 'mMessage'");
    target.mMessage = finder.castView(view, R.id.message_switch, "field 'mMessage'");
    view = finder.findRequiredView(source, R.id.notification_specifications, "field 'mNotice'");
    target.mNotice = finder.castView(view, R.id.notification_specifications, "field 'mNotice'");
  }

  @Override public void reset(T target) {
    target.mEmptyView = null;
    target.mMileage = null;
    target.mCallDriver = null;
    target.mFollow = null;
    target.mMessage = null;
    target.mNotice = null;
  }
}
