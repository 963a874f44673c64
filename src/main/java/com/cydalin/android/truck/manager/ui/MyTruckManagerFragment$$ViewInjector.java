/*
 * Binds the eleven settings rows of MyTruckManagerFragment's layout to its fields, routes each
 * row's click to onSettingItemClick, and later unbinds them. inject looks up each view by id in
 * the source, casts it into the matching target field and attaches a debouncing click listener.
 * reset nulls the same eleven fields. The fragment calls ButterKnife.inject in onCreateView and
 * ButterKnife.reset in onDestroyView, so the fields are non-null only between those two calls.
 */
package com.cydalin.android.truck.manager.ui;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.cydalin.android.truck.manager.R;
import com.cydalin.android.truck.manager.view.MyTruckManagerItemView;

public class MyTruckManagerFragment$$ViewInjector<T extends MyTruckManagerFragment> implements ButterKnife.Injector<T> {
  /**
   * One local view is reused for every id, so the object stored in each field is also the one that
   * gets the listener. findRequiredView throws if the layout lacks the id. The description string
   * only feeds the error message when the lookup or the cast fails.
   */
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.account_settings, "field 'mAccount' and method 'onSettingItemClick'");
    target.mAccount = finder.castView(view, R.id.account_settings, "field 'mAccount'");
    // ButterKnife's DebouncingOnClickListener drops taps that arrive while an earlier click is
    // still being handled, so a quick double tap does not open two screens.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onSettingItemClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.my_wallet, "field 'mMyWallet' and method 'onSettingItemClick'");
    target.mMyWallet = finder.castView(view, R.id.my_wallet, "field 'mMyWallet'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onSettingItemClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.my_drivers, "field 'mMyDrivers' and method 'onSettingItemClick'");
    target.mMyDrivers = finder.castView(view, R.id.my_drivers, "field 'mMyDrivers'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onSettingItemClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.setting, "field 'mSetting' and method 'onSettingItemClick'");
    target.mSetting = finder.castView(view, R.id.setting, "field 'mSetting'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onSettingItemClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.clear_cache, "field 'mClearCache' and method 'onSettingItemClick'");
    target.mClearCache = finder.castView(view, R.id.clear_cache, "field 'mClearCache'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onSettingItemClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.buy_again, "field 'mBuyAgain' and method 'onSettingItemClick'");
    target.mBuyAgain = finder.castView(view, R.id.buy_again, "field 'mBuyAgain'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onSettingItemClick(v);
      }
    });
    // The id upgrade_settings feeds the field mVersionUpgrade; the id and field names differ, so a
    // rename must keep this pairing.
    view = finder.findRequiredView(source, R.id.upgrade_settings, "field 'mVersionUpgrade' and method 'onSettingItemClick'");
    target.mVersionUpgrade = finder.castView(view, R.id.upgrade_settings, "field 'mVersionUpgrade'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onSettingItemClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.feedback_settings, "field 'mFeedback' and method 'onSettingItemClick'");
    target.mFeedback = finder.castView(view, R.id.feedback_settings, "field 'mFeedback'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onSettingItemClick(v);
      }
    });
    // The id helper_settings feeds the field mQuestion, another pair whose names differ.
    view = finder.findRequiredView(source, R.id.helper_settings, "field 'mQuestion' and method 'onSettingItemClick'");
    target.mQuestion = finder.castView(view, R.id.helper_settings, "field 'mQuestion'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onSettingItemClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.about_settings, "field 'mAbout' and method 'onSettingItemClick'");
    target.mAbout = finder.castView(view, R.id.about_settings, "field 'mAbout'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onSettingItemClick(v);
      }
    });
    // This is the last of the eleven bindings; each one has a matching null assignment in reset.
    view = finder.findRequiredView(source, R.id.reset_h5_resource, "field 'mResetH5Resource' and method 'onSettingItemClick'");
    target.mResetH5Resource = finder.castView(view, R.id.reset_h5_resource, "field 'mResetH5Resource'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onSettingItemClick(v);
      }
    });
  }

  /**
   * Only the fields are cleared here; the click listeners stay on the views.
   */
  @Override public void reset(T target) {
    target.mAccount = null;
    target.mMyWallet = null;
    target.mMyDrivers = null;
    target.mSetting = null;
    target.mClearCache = null;
    target.mBuyAgain = null;
    target.mVersionUpgrade = null;
    target.mFeedback = null;
    target.mQuestion = null;
    target.mAbout = null;
    target.mResetH5Resource = null;
  }
}
