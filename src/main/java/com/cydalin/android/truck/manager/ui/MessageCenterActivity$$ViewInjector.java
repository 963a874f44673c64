/*
 * Binds the activity's list field for ButterKnife: inject finds the required view with id
 * list_view in the source, casts it to LocalPullToRefreshListView and stores it in mPullListView,
 * and reset sets that field back to null.
 */
package com.cydalin.android.truck.manager.ui;

import android.view.View;

import butterknife.ButterKnife;

import com.cydalin.android.truck.manager.R;
import com.handmark.pulltorefresh.library.LocalPullToRefreshListView;

public class MessageCenterActivity$$ViewInjector<T extends MessageCenterActivity> implements ButterKnife.Injector<T> {
	@Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
		View view;
		view = finder.findRequiredView(source, R.id.list_view, "field 'mPullListView'");
		target.mPullListView = (LocalPullToRefreshListView) finder.castView(view, R.id.list_view, "field 'mPullListView'");
	}

	@Override public void reset(T target) {
		target.mPullListView = null;
	}
}
