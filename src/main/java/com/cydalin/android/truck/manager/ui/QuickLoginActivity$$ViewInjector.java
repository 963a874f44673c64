/*
 * Binds the user name, password and submit views into the activity's fields. Clicks on the submit
 * and cancel buttons are routed to login and cancel, and reset clears the three fields.
 */
package com.cydalin.android.truck.manager.ui;

import android.view.View;

import butterknife.ButterKnife;

import com.cydalin.android.truck.manager.R;

public class QuickLoginActivity$$ViewInjector<T extends QuickLoginActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.edt_user_name, "field 'mUserName'");
    target.mUserName = finder.castView(view, R.id.edt_user_name, "field 'mUserName'");
    view = finder.findRequiredView(source, R.id.edt_user_password, "field 'mUserPassword'");
    target.mUserPassword = finder.castView(view, R.id.edt_user_password, "field 'mUserPassword'");
    view = finder.findRequiredView(source, R.id.btn_positive, "field 'mSubmit' and method 'login'");
    target.mSubmit = finder.castView(view, R.id.btn_positive, "field 'mSubmit'");
    // The debouncing listener ignores a click that follows another too quickly, so a double tap
    // calls login once.
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.login(p0);
        }
      });
    // The cancel button is looked up only to attach its click; no field keeps it.
    view = finder.findRequiredView(source, R.id.btn_negative, "method 'cancel'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.cancel(p0);
        }
      });
  }

  @Override public void reset(T target) {
    target.mUserName = null;
    target.mUserPassword = null;
    target.mSubmit = null;
  }
}
