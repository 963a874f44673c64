/*
 * Runs a paged, pull-to-refresh report list inside an activity. onCreate builds the content view
 * and wires the PullToRefreshListView with a header container and an empty view, then lets the
 * subclass set up its title bar. Subclasses fetch rows in requestData and report back through
 * onDataLoaded and finishLoadPage or onLoadComplete, which reopen the loaded flag that gates both
 * pull gestures. pageIndex is shared state: the pulls change it before requesting, onDataLoaded
 * reads it to choose between replacing and appending rows, and finishLoadPage recomputes it from
 * the row count. Row views come from the subclass through getItemView.
 */
package com.cydalin.android.truck.manager.ui.reports;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.cydalin.android.truck.manager.R;
import com.cydalin.android.truck.manager.adapter.BaseListAdapter;
import com.cydalin.android.truck.manager.event.BusEvent;
import com.cydalin.android.truck.manager.ui.StatisticsActivity;
import com.cydalin.android.truck.manager.view.EmptyView;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.List;

public abstract class BaseReportListActivity<E> extends StatisticsActivity implements
        AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener2<ListView> {

    protected static final int DEFAULT_PAGE_SIZE = 10;
    protected static final int FIRST_PAGE = 1;

    protected static final int START_MODE = 1;
    protected static final int END_MODE = 2;

    protected PullToRefreshListView refreshListView;

    protected int pageIndex = FIRST_PAGE;

    /**
     * Set true only by onLoadComplete and cleared by each pull handler, so a pull is ignored until
     * the previous load has completed. It starts false, so pulls made before the first load
     * finishes do nothing.
     */
    private boolean loaded;

    protected int pageSize = DEFAULT_PAGE_SIZE;

    /**
     * Chooses the first-page pull mode in onDataLoaded: START_MODE allows only pull-from-start,
     * and any other value allows both directions.
     */
    private int pullMode = END_MODE;

    protected EmptyView emptyView;

    /**
     * Tracks whether headerContainer is currently in the list, so setHeaderEnabled(true) adds it
     * back only after it was removed.
     */
    private boolean headerShown = true;

    /**
     * Becomes true once attachEmptyView has run, so onLoadComplete attaches the header and empty
     * view at most once.
     */
    private boolean headerAttached = false;


    private ReportListAdapter adapter;
    private FrameLayout headerContainer;
    private View extraHeaderView;
    private View contentView;


    /**
     * Hook for row clicks. The position is the ListView position, which counts header rows, not
     * the adapter index.
     */
    protected void onItemPicked(Object item, int position) {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters here. createContentView must run before initListView, which looks the list
        // up in contentView. setupTitleBar runs last, so a subclass that starts loading there
        // finds the list and adapter ready.
        super.onCreate(savedInstanceState);
        contentView = createContentView();
        setContentView(contentView);
        initListView();
        setupTitleBar();
    }


    protected void initEmptyView() {
        // The layout must contain an EmptyView under getEmptyViewId(); without one, creation fails
        // with this exception.
        emptyView = (EmptyView) findViewById(getEmptyViewId());
        if (emptyView == null) {
            throw new RuntimeException("you must init empty with getEmptyViewId()");
        }
        emptyView.setVisibility(View.GONE);
        emptyView.setIconRes(R.drawable.img_placeholder_emptygray);
        emptyView.setLabel(getString(R.string.label_no_data_in_select_time));
        // When no header is needed up front, attaching waits for the first onLoadComplete, so
        // setEmptyView is not called until a load has finished.
        if (isEmptyHeaderNeeded()) {
            attachEmptyView();
        }
    }

    private void attachEmptyView() {
        // Puts the subclass header, if any, into the shared container, then registers the empty
        // view with the list.
        extraHeaderView = createHeaderView();
        if (extraHeaderView != null) {
            headerContainer.addView(extraHeaderView);
        }
        headerAttached = true;
        refreshListView.setEmptyView(emptyView);
    }

    protected void loadData(boolean init) {
        // Only an initial load shows the blocking loading dialog; onLoadComplete dismisses it.
        if (init) {
            showLoadingDialog(this);
        }
        loadFirstPage();
    }

    public PullToRefreshListView getListView() {
        return refreshListView;
    }

    private void initListView() {
        refreshListView = (PullToRefreshListView) contentView.findViewById(getListViewId());
        // getAdapter creates the adapter lazily, so this call makes the single adapter instance.
        refreshListView.getRefreshableView().setAdapter(getAdapter());
        refreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        refreshListView.setOnRefreshListener(this);
        refreshListView.setOnItemClickListener(this);

        // headerContainer serves as the list header, and subclass headers go inside it, so
        // setHeaderEnabled can add or remove them as one view.
        if (headerContainer == null) {
            headerContainer = new FrameLayout(this);
            headerContainer.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        refreshListView.getRefreshableView().addHeaderView(headerContainer);

        initEmptyView();

        // getLoadingLayoutProxy(true, false) targets the pull-from-start indicator and (false,
        // true) targets the pull-from-end one, so each direction gets its own labels.
        ILoadingLayout startLabels = refreshListView.getLoadingLayoutProxy(true, false);
        startLabels.setPullLabel(getString(R.string.refresh_pull_label));
        startLabels.setReleaseLabel(getString(R.string.refresh_release_label));
        startLabels.setRefreshingLabel(getString(R.string.refresh_refreshing_label));

        ILoadingLayout endLabels = refreshListView.getLoadingLayoutProxy(false, true);
        endLabels.setPullLabel(getString(R.string.refresh_down_label));
        endLabels.setReleaseLabel(getString(R.string.refresh_release_load_more_label));
        endLabels.setRefreshingLabel(getString(R.string.refresh_refreshing_label));

    }

    protected boolean isLoaded() {
        return loaded;
    }

    protected int getPageIndex() {
        return pageIndex;
    }

    protected void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    protected void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Pull down restarts from the first page. The mode is narrowed to pull-from-start during
        // the refresh, onPageReset runs before pageIndex is reset, and onDataLoaded later sets the
        // mode again.
        if (isLoaded()) {
            loaded = false;
            refreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            onPageReset();
            setPageIndex(FIRST_PAGE);
            requestData(pageSize, FIRST_PAGE, true);
        }
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Pull up advances pageIndex before requesting, so requestData and the later onDataLoaded
        // both see the new page and the rows are appended. If that page comes back short,
        // finishLoadPage moves the index back.
        if (isLoaded()) {
            loaded = false;
            refreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
            // refresh param
            setPageIndex(pageIndex + 1);
            requestData(pageSize, pageIndex, true);
        }
    }

    protected boolean isEmptyHeaderNeeded() {
        return false;
    }


    protected void onLoadComplete() {
        // When isEmptyHeaderNeeded is false, the header and empty view are attached here, on the
        // first completed load.
        if (!headerAttached && !isEmptyHeaderNeeded()) {
            attachEmptyView();
        }
        loaded = true;
        dismissLoadingDialog();
        // onRefreshComplete is called only while a pull refresh is showing, so this method also
        // serves the initial load, which had no pull.
        if (refreshListView.isRefreshing()) {
            refreshListView.onRefreshComplete();
        }
    }

    public void setHeaderEnabled(boolean headerEnabled) {
        if (headerEnabled) {
            // Adding is skipped when the header is already shown, so the same container is not
            // added twice; removal needs no such guard.
            if (!this.headerShown) {
                refreshListView.getRefreshableView().addHeaderView(headerContainer);
                headerShown = true;
            }
        } else {
            refreshListView.getRefreshableView().removeHeaderView(headerContainer);
            headerShown = false;
        }
    }

    protected void loadFirstPage() {
        // more=false tells requestData that this load was not started by a pull.
        requestData(DEFAULT_PAGE_SIZE, FIRST_PAGE, false);
    }

    public boolean isSameItem(E first, E second) {
        // Null-safe equality used by onDataLoaded: if either side is null, the items count as
        // different.
        return first != null && second != null && first.equals(second);
    }

    protected void setViewVisible(View view, boolean visible) {
        view.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * The mode set here decides which pulls stay possible. A later page that comes back empty
     * allows only pull-from-start, so the user cannot keep asking for pages past the end.
     */
    protected void onDataLoaded(boolean refresh, List<E> dataList) {
        if (dataList != null) {
            if (pageIndex > FIRST_PAGE) {
                if (dataList.size() == 0) {
                    refreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                    showToast(getString(R.string.label_no_more_data));
                } else {
                    refreshListView.setMode(PullToRefreshBase.Mode.BOTH);
                }

            } else {
                // first page
                if (pullMode == START_MODE) {
                    refreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                } else {
                    refreshListView.setMode(PullToRefreshBase.Mode.BOTH);
                }
                if (refresh) {
                    int lastIndex = getAdapter().getCount();
                    // On a first-page refresh, if the new first row equals the current first row,
                    // the toast says nothing newer arrived; the adapter is still replaced below.
                    if (dataList.size() > 0 && lastIndex > 0
                            && isSameItem(dataList.get(0), (E) getAdapter().getItem(0))) {
                        showToast(getString(R.string.msg_already_latest_notification));

                    }
                }
            }

            // A pageIndex above FIRST_PAGE means a pull-up page, whose rows are appended;
            // otherwise the rows replace the list.
            if (pageIndex > FIRST_PAGE) {
                getAdapter().addItems(dataList);
            } else {
                getAdapter().setItems(dataList);

            }
        } else {
            // A null list leaves the adapter untouched and allows only pull-from-start.
            refreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            if (pageIndex > FIRST_PAGE) {
                showToast(getString(R.string.label_no_more_data));
            }

        }
    }

    protected void setPullMode(int pullMode) {
        this.pullMode = pullMode;
    }

    protected void finishLoadPage() {
        onLoadComplete();
        // Example with pageSize 10: after 20 rows, a pull up sets pageIndex to 3. If that page is
        // empty, the count of 20 gives 20 % 10 == 0, so pageIndex becomes 2 and the next pull asks
        // for page 3 again. With 25 rows the result is 25 / 10 + 1 = 3. pageSize must not be zero
        // here.
        if (pageIndex > FIRST_PAGE) {
            // recompute the page index from the number of loaded items
            int adapterPage = getAdapter().getCount();
            setPageIndex(adapterPage % pageSize == 0 ? adapterPage / pageSize : adapterPage
                    / pageSize
                    + 1);
        }
    }

    protected BaseListAdapter getAdapter() {
        // Created on first use and then reused, so every caller sees the same adapter the list was
        // given.
        if (adapter == null) {
            adapter = new ReportListAdapter(this);
        }
        return adapter;
    }


    protected abstract void setupTitleBar();


    protected int getListViewId() {
        return R.id.list_view;
    }

    protected View createContentView() {
        return View.inflate(this, R.layout.base_report_list_activity, null);
    }

    protected int getEmptyViewId() {
        return R.id.empty_view;
    }


    protected abstract View createHeaderView();

    protected abstract View getItemView(int position, View convertView);

    protected void onPageReset() {

    }

    @Override
    public void onEventMainThread(BusEvent event) {
        // handleBusEvent runs first, then the activity finishes, for every event delivered here.
        handleBusEvent(event);
        finish();
    }

    /**
     * 继承 {@link BaseReportListActivity} 的类需要实现该抽象方法 来获取数据
     *
     * @param pageSize  每个页面的最大数量
     * @param pageIndex 要获取页面的索引
     * @param more      是否由下拉或上拉刷新触发
     */
    protected abstract void requestData(int pageSize, int pageIndex, boolean more);

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Header rows added through addHeaderView(View) carry null data, so clicks on them are
        // skipped.
        if (parent.getItemAtPosition(position) != null) {
            E item = (E) parent.getItemAtPosition(position);
            onItemPicked(item, position);
        }
    }

    /**
     * Supplies row views by delegating to the activity's getItemView; onDataLoaded fills the rows
     * through setItems and addItems.
     */
    private class ReportListAdapter<E> extends BaseListAdapter {

        ReportListAdapter(Context context) {
            super(context);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            return BaseReportListActivity.this.getItemView(position, convertView);
        }

    }

}
