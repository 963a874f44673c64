/*
 * Binds HelperActivity's two item views by resource id into its package-visible fields and sends
 * clicks on both to onSettingClick through debouncing click listeners. reset clears both fields.
 */
package com.cydalin.android.truck.manager.ui;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

public class HelperActivity$$ViewInjector<T extends HelperActivity> implements ButterKnife.Injector<T> {
  /**
   * Both views are required; the description strings name the field and method for the error
   * raised when one is missing.
   */
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, 2131558474, "field 'mFaqSettings' and method 'onSettingClick'");
    target.mFaqSettings = finder.castView(view, 2131558474, "field 'mFaqSettings'");
    ((View) view).setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View clickedView
        ) {
          target.onSettingClick(clickedView);
        }
      });
    view = finder.findRequiredView(source, 2131558475, "field 'mInstructSettings' and method 'onSettingClick'");
    target.mInstructSettings = finder.castView(view, 2131558475, "field 'mInstructSettings'");
    ((View) view).setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View clickedView
        ) {
          target.onSettingClick(clickedView);
        }
      });
  }

  /**
   * Only the field references are cleared; the click listeners stay on the views.
   */
  @Override public void reset(T target) {
    target.mFaqSettings = null;
    target.mInstructSettings = null;
  }
}
