/*
 * Binds five view fields of the event photo list fragment to views found by id in the given
 * source, wires the buy-product click, and clears the fields again on reset.
 */
package com.cydalin.android.truck.manager.ui;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.cydalin.android.truck.manager.R;

public class EventPhotoListFragment$$ViewInjector<T extends EventPhotoListFragment> implements ButterKnife.Injector<T> {
  /**
   * findRequiredView fails at once when the layout lacks one of these ids, so no field is left
   * null; the quoted text names the field in that failure message.
   */
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    target.mErrorPage = finder.castView(finder.findRequiredView(source, R.id.error_page, "field 'mErrorPage'"), R.id.error_page, "field 'mErrorPage'");
    target.mMainContent = finder.castView(finder.findRequiredView(source, R.id.rlMainContent, "field 'mMainContent'"), R.id.rlMainContent, "field 'mMainContent'");
    // The buy-product view is kept in a local so that one lookup both fills the field and receives
    // the click listener.
    view = finder.findRequiredView(source, R.id.buy_product_layout, "field 'mBuyProduct' and method 'onViewClick'");
    target.mBuyProduct = finder.castView(view, R.id.buy_product_layout, "field 'mBuyProduct'");
    // Clicks go through a debouncing listener to onViewClick, so rapid repeated taps are filtered.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View v
        ) {
          target.onViewClick(v);
        }
      });
    target.mEmptyView = finder.castView(finder.findRequiredView(source, R.id.empty_view, "field 'mEmptyView'"), R.id.empty_view, "field 'mEmptyView'");
    target.mPullToRefreshListView = finder.castView(finder.findRequiredView(source, R.id.photo_list_view, "field 'mPullToRefreshListView'"), R.id.photo_list_view, "field 'mPullToRefreshListView'");
  }

  /**
   * Nulls every bound field so the fragment keeps no views once its layout is gone; the click
   * listener set in inject stays on the view itself.
   */
  @Override public void reset(T target) {
    target.mErrorPage = null;
    target.mMainContent = null;
    target.mBuyProduct = null;
    target.mEmptyView = null;
    target.mPullToRefreshListView = null;
  }
}
