/*
 * Binds the view with id list into the activity's mListView field, failing through
 * findRequiredView if the layout lacks it; reset clears that field again.
 */
package com.cydalin.android.truck.manager.ui;

import android.view.View;

import butterknife.ButterKnife;

import com.cydalin.android.truck.manager.R;
import com.handmark.pulltorefresh.library.LocalPullToRefreshListView;

public class PromotionMessageDetailActivity$$ViewInjector<T extends PromotionMessageDetailActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.list, "field 'mListView'");
    target.mListView = finder.castView(view, R.id.list, "field 'mListView'");
  }

  @Override public void reset(T target) {
    target.mListView = null;
  }
}
