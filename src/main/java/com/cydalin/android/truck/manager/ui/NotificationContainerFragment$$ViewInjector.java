/*
 * Binds the fragment's view pager, tab host and tab container from a source view by id, failing
 * through the finder when a required view is absent or has the wrong type, and clears those
 * references again on reset.
 */
package com.cydalin.android.truck.manager.ui;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TabHost;

import butterknife.ButterKnife;

import com.cydalin.android.truck.manager.R;
import com.cydalin.android.truck.manager.view.CustomViewPager;

public class NotificationContainerFragment$$ViewInjector<T extends NotificationContainerFragment> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.viewPager, "field 'mViewPager'");
    target.mViewPager = finder.castView(view, R.id.viewPager, "field 'mViewPager'");
    view = finder.findRequiredView(source, android.R.id.tabhost, "field 'mTabHost'");
    target.mTabHost = finder.castView(view, android.R.id.tabhost, "field 'mTabHost'");
    view = finder.findRequiredView(source, R.id.tab_container, "field 'mTabContainer'");
    target.mTabContainer = finder.castView(view, R.id.tab_container, "field 'mTabContainer'");
  }

  /**
   * Nulls the three view fields so the fragment holds no views after its view is torn down.
   */
  @Override public void reset(T target) {
    target.mViewPager = null;
    target.mTabHost = null;
    target.mTabContainer = null;
  }
}
