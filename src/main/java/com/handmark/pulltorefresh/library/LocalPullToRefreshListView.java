package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.internal.EmptyViewMethodAccessor;

import java.lang.reflect.Field;

/**
 * Pull-to-refresh list that can keep the list in view while it refreshes with an empty adapter.
 * Normally the empty view replaces an empty list; with setShowViewWhileAdapterEmpty(true) the
 * empty view is hidden for the time of a refresh and comes back, if the list is still empty, once
 * the refresh completes.
 */
public class LocalPullToRefreshListView extends PullToRefreshListView {

    private boolean showViewWhileAdapterEmpty;

    public LocalPullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setShowViewWhileAdapterEmpty(boolean show) {
        showViewWhileAdapterEmpty = show;
    }

    @Override
    protected void onRefreshing(boolean doScroll) {
        ListView listView = getRefreshableView();
        ListAdapter adapter = listView.getAdapter();
        if (showViewWhileAdapterEmpty && (adapter == null || adapter.isEmpty())) {
            View emptyView = listView.getEmptyView();
            if (emptyView != null) {
                emptyView.setVisibility(View.GONE);
            }
            listView.setVisibility(View.VISIBLE);
        }
        super.onRefreshing(doScroll);
        if (getState() == State.MANUAL_REFRESHING) {
            Object listener = listener("mOnRefreshListener");
            Object listener2 = listener("mOnRefreshListener2");
            if (listener != null) {
                ((OnRefreshListener<ListView>) listener).onRefresh(this);
            } else if (listener2 != null) {
                ((OnRefreshListener2<ListView>) listener2).onPullDownToRefresh(this);
            }
        }
    }

    /** The listener the base class keeps (it has no getter). */
    private Object listener(String field) {
        try {
            Field f = PullToRefreshBase.class.getDeclaredField(field);
            f.setAccessible(true);
            return f.get(this);
        } catch (ReflectiveOperationException e) {
            return null;
        }
    }

    @Override
    protected void onReset() {
        super.onReset();
        ListView listView = getRefreshableView();
        View emptyView = listView.getEmptyView();
        // Setting the same empty view again makes the list decide afresh which of the two shows.
        if (showViewWhileAdapterEmpty && emptyView != null && listView instanceof EmptyViewMethodAccessor) {
            ((EmptyViewMethodAccessor) listView).setEmptyViewInternal(emptyView);
        }
    }
}
