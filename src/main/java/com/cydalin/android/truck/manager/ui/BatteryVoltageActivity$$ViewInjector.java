/*
 * Binds BatteryVoltageActivity's views. txt_voltage is stored into mVoltage, and clicks on
 * layout_voltage_change are sent through a debouncing listener to onSettingClick.
 */
package com.cydalin.android.truck.manager.ui;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.cydalin.android.truck.manager.R;

public class BatteryVoltageActivity$$ViewInjector<T extends BatteryVoltageActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.txt_voltage, "field 'mVoltage'");
    target.mVoltage = finder.castView(view, R.id.txt_voltage, "field 'mVoltage'");
    // This row has no field; it is bound only for its click handler.
    view = finder.findRequiredView(source, R.id.layout_voltage_change, "method 'onSettingClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View clickedView
        ) {
          target.onSettingClick(clickedView);
        }
      });
  }

  /**
   * Only mVoltage is cleared; the click listener stays attached.
   */
  @Override public void reset(T target) {
    target.mVoltage = null;
  }
}
