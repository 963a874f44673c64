/*
 * Binds ApplyLeaguerActivity's views. btn_apply is stored into mApplyBtn and, like btn_get_score,
 * forwards clicks to onViewClick through a debouncing listener. reset only clears the stored
 * field.
 */
package com.cydalin.android.truck.manager.ui;

import android.view.View;
import android.widget.Button;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.cydalin.android.truck.manager.R;

public class ApplyLeaguerActivity$$ViewInjector<T extends ApplyLeaguerActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with this description if the layout lacks the view, so the layout
    // must contain both buttons.
    view = finder.findRequiredView(source, R.id.btn_apply, "field 'mApplyBtn' and method 'onViewClick'");
    target.mApplyBtn = finder.castView(view, R.id.btn_apply, "field 'mApplyBtn'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View clickedView
        ) {
          target.onViewClick(clickedView);
        }
      });
    // This button has no field; it is bound only for its click handler.
    view = finder.findRequiredView(source, R.id.btn_get_score, "method 'onViewClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View clickedView
        ) {
          target.onViewClick(clickedView);
        }
      });
  }

  /**
   * Only the field is nulled; the click listeners stay attached to the views.
   */
  @Override public void reset(T target) {
    target.mApplyBtn = null;
  }
}
