/*
 * Looks up each view the fragment needs in the inflated source by id, casts it, assigns it to the
 * matching fragment field and attaches the buy-product click handler. reset later clears those
 * fields again.
 */
package com.cydalin.android.truck.manager.ui;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.cydalin.android.truck.manager.R;
import com.cydalin.android.truck.manager.view.EmptyView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

public class ManualPhotoListFragment$$ViewInjector<T extends com.cydalin.android.truck.manager.ui.ManualPhotoListFragment> implements ButterKnife.Injector<T> {
  /**
   * Each findRequiredView fails with the quoted field description if source lacks that id. The
   * cast then stores the typed view, so a layout whose view has a different class fails here
   * rather than later.
   */
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.error_page, "field 'mErrorPage'");
    target.mErrorPage = finder.castView(view, R.id.error_page, "field 'mErrorPage'");
    view = finder.findRequiredView(source, R.id.rlMainContent, "field 'mMainContent'");
    target.mMainContent = finder.castView(view, R.id.rlMainContent, "field 'mMainContent'");
    view = finder.findRequiredView(source, R.id.buy_product_layout, "field 'mBuyProduct' and method 'onViewClick'");
    target.mBuyProduct = finder.castView(view, R.id.buy_product_layout, "field 'mBuyProduct'");
    // The click goes through a debouncing listener, which suppresses rapid repeated taps before
    // forwarding the tapped view to onViewClick.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onViewClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.empty_view, "field 'mEmptyView'");
    target.mEmptyView = finder.castView(view, R.id.empty_view, "field 'mEmptyView'");
    view = finder.findRequiredView(source, R.id.photo_list_view, "field 'mPullToRefreshListView'");
    target.mPullToRefreshListView = finder.castView(view, R.id.photo_list_view, "field 'mPullToRefreshListView'");
  }

  /**
   * Drops every bound view reference so the fragment no longer points at the old hierarchy. The
   * click listener set in inject stays on the view itself.
   */
  @Override public void reset(T target) {
    target.mErrorPage = null;
    target.mMainContent = null;
    target.mBuyProduct = null;
    target.mEmptyView = null;
    target.mPullToRefreshListView = null;
  }
}
