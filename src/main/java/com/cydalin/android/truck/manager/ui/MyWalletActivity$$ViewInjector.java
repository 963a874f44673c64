/*
 * Binds the single pingan_yibao row of MyWalletActivity to mPinganYibao and sends its debounced
 * clicks to onSettingClick; reset nulls the field again.
 */
package com.cydalin.android.truck.manager.ui;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.cydalin.android.truck.manager.R;
import com.cydalin.android.truck.manager.view.MyTruckManagerItemView;

public class MyWalletActivity$$ViewInjector<T extends MyWalletActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws if the activity's layout has no pingan_yibao view.
    view = finder.findRequiredView(source, R.id.pingan_yibao, "field 'mPinganYibao' and method 'onSettingClick'");
    target.mPinganYibao = finder.castView(view, R.id.pingan_yibao, "field 'mPinganYibao'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onSettingClick(v);
      }
    });
  }

  @Override public void reset(T target) {
    target.mPinganYibao = null;
  }
}
