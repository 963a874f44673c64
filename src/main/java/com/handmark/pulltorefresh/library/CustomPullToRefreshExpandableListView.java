package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ExpandableListView;

import com.cydalin.android.truck.manager.view.PineExpandableListView;

/**
 * Pull-to-refresh expandable list whose refreshable view is a PineExpandableListView, so the
 * header of the group in view stays pinned at the top.
 */
public class CustomPullToRefreshExpandableListView extends PullToRefreshExpandableListView {

    public CustomPullToRefreshExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ExpandableListView createRefreshableView(Context context, AttributeSet attrs) {
        PineExpandableListView listView = new PineExpandableListView(context, attrs);
        // Same id as the library's own list, so it also works in a ListActivity or ListFragment.
        listView.setId(android.R.id.list);
        return listView;
    }
}
