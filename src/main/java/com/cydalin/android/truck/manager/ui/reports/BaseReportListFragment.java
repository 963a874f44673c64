/*
 * A fragment version of the paged, pull-to-refresh report list, built in onCreateView: the content
 * view is inflated, the list is wired with a header container, the subclass header and the empty
 * view, and setupViews runs last. Subclasses fetch rows in requestData. listCallback() builds a
 * response callback that drops answers to superseded requests or to a detached fragment, then
 * feeds onLoadComplete and onDataLoaded. The loaded flag gates both pull gestures. pageIndex is
 * shared state: the pulls change it, onDataLoaded reads it to append or replace rows, and
 * finishLoadPage recomputes it from the row count.
 */
package com.cydalin.android.truck.manager.ui.reports;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.cydalin.android.truck.manager.R;
import com.cydalin.android.truck.manager.database.OrmDBHelper;
import com.cydalin.android.truck.manager.net.entity.DataResponse;
import com.cydalin.android.truck.manager.net.report.ApiCallbacks;
import com.cydalin.android.truck.manager.ui.BaseTitleActivity;
import com.cydalin.android.truck.manager.adapter.BaseListAdapter;
import com.cydalin.android.truck.manager.utils.AppUtils;
import com.cydalin.android.truck.manager.utils.ViewHolderUtils;
import com.cydalin.android.truck.manager.view.EmptyView;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.List;

public abstract class BaseReportListFragment<E> extends ReportFilterFragment implements AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener2<ListView> {

    /**
     * Default rows per request. setPageSize changes the value used by the pulls, loadFirstPage and
     * finishLoadPage.
     */
    protected static final int PAGE_SIZE = 30;
    protected static final int FIRST_PAGE = 1;

    protected static final int START_MODE = 1;
    protected static final int END_MODE = 2;


    protected int pageIndex = FIRST_PAGE;
    protected int pageSize = PAGE_SIZE;
    private int pullMode = END_MODE;
    // Counts the list requests, so that only the latest one's answer reaches the list.
    private int listRequests;

    protected PullToRefreshListView refreshListView;
    protected View contentView;
    protected EmptyView emptyView;


    /**
     * Starts false and is set by onLoadComplete or setLoaded. While it is false, both pull
     * handlers do nothing, so a pull is ignored until the previous load completes.
     */
    private boolean loaded;
    protected boolean headerShown = true;
    private boolean headerAttached = false;


    private ReportFragmentAdapter adapter;
    private FrameLayout headerContainer;
    private View extraHeaderView;


    protected void onItemPicked(Object item) {
    }

    /**
     * Returning false stops attachEmptyView from ever running, so the list never gets an empty
     * view registered.
     */
    protected boolean isEmptyViewEnabled() {
        return true;
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // createContentView must come first, because initListView and the default createEmptyView
        // both look views up in contentView. setupViews runs after the list is ready.
        contentView = createContentView();
        initListView();
        setupViews();
        return contentView;
    }

    protected OrmDBHelper getDbHelper() {
        // The host activity must be a BaseTitleActivity; otherwise the cast throws
        // ClassCastException.
        return ((BaseTitleActivity) getActivity()).getDbHelper();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops the container that was added to the destroyed view's list, so the next
        // onCreateView builds a new one.
        headerContainer = null;
    }

    private void attachEmptyView() {
        // Reuses the header made in initListView. The parent check avoids adding a view that
        // already has a parent, which Android rejects with an exception. When initListView has
        // already added the header, headerAttached stays false, and later calls only register the
        // empty view again.
        if (extraHeaderView == null) {
            extraHeaderView = createHeaderView();
        }
        if (extraHeaderView != null && extraHeaderView.getParent() == null) {
            headerContainer.addView(extraHeaderView);
            headerAttached = true;
        }
        refreshListView.setEmptyView(emptyView);
    }

    private void initEmptyView() {
        // Throws when createEmptyView returns null, so a subclass that overrides it must supply a
        // view.
        emptyView = createEmptyView();
        if (emptyView == null) {
            throw new RuntimeException("you must init empty");
        }
        emptyView.setVisibility(View.GONE);
        // Attaches now only when a header is wanted up front; otherwise onLoadComplete attaches
        // after the first load.
        if (!headerAttached && isEmptyViewEnabled() && isEmptyHeaderNeeded()) {
            attachEmptyView();
        }
    }

    protected boolean isEmptyHeaderNeeded() {
        return false;
    }

    public PullToRefreshListView getListView() {
        return refreshListView;
    }

    private void initListView() {
        refreshListView = (PullToRefreshListView) contentView.findViewById(getListViewId());
        refreshListView.getRefreshableView().setAdapter(getAdapter());
        refreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        refreshListView.setOnRefreshListener(this);
        refreshListView.setOnItemClickListener(this);

        // headerContainer is the list header, and the subclass header goes inside it, so
        // setHeaderEnabled can show or hide both as one unit.
        if (headerContainer == null) {
            headerContainer = new FrameLayout(getActivity());
            headerContainer.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        refreshListView.getRefreshableView().addHeaderView(headerContainer);
        // The subclass header is created and added here, before initEmptyView, so it appears even
        // when the empty view is disabled.
        extraHeaderView = createHeaderView();
        if (extraHeaderView != null) {
            headerContainer.addView(extraHeaderView);
        }
        initEmptyView();

        // The (true, false) proxy labels the pull-from-start indicator, and the (false, true)
        // proxy labels the pull-from-end one.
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
        // Pull down restarts from the first page. The mode is narrowed to pull-from-start while
        // refreshing, onPageReset runs before pageIndex is reset, and onDataLoaded sets the mode
        // again afterwards.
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
        // Pull up advances pageIndex before requesting, so onDataLoaded sees a page above
        // FIRST_PAGE and appends the rows.
        if (isLoaded()) {
            loaded = false;
            refreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
            // refresh param
            setPageIndex(pageIndex + 1);
            requestData(pageSize, pageIndex, true);
        }
    }


    protected void onLoadComplete() {
        loaded = true;
        // loaded is set first, so the pulls reopen even when the fragment is detached and the
        // block below is skipped.
        if (!headerAttached && isEmptyViewEnabled() && !isEmptyHeaderNeeded()) {
            attachEmptyView();
        }

        // getString and the dialog need an attached fragment, so these steps run only while
        // isAdded() is true.
        if (isAdded()) {
            dismissLoadingDialog();
            // The empty view's label is set only after a load has finished, not when the view is
            // created.
            emptyView.setLabel(getString(R.string.label_no_data_in_select_time));
            if (refreshListView.isRefreshing()) {
                refreshListView.onRefreshComplete();
            }
        }
    }

    /**
     * Lets a subclass open or close the pull gate without going through onLoadComplete.
     */
    protected void setLoaded(boolean loaded) {
        this.loaded = loaded;
    }

    public void setHeaderEnabled(boolean headerEnabled) {
        if (headerEnabled) {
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
        // Uses the configurable pageSize; more=false marks this load as not started by a pull.
        requestData(pageSize, FIRST_PAGE, false);
    }

    public boolean isSameItem(E first, E second) {
        // Returns false unless overridden, so the already-latest toast in onDataLoaded does not
        // show by default.
        return false;
    }

    protected void setViewVisible(View view, boolean visible) {
        view.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * The mode set here decides which pulls remain. An empty later page or a null list allows only
     * pull-from-start, so no more pages can be requested past the end.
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
                    if (dataList.size() > 0 && lastIndex > 0
                            && isSameItem(dataList.get(0), (E) getAdapter().getItem(0))) {
                        showToast(getString(R.string.label_already_latest_data));
                    }
                }
            }

            // First-page rows replace the list, and setSelection(0) scrolls back to the top; later
            // pages are appended without moving the scroll position.
            if (pageIndex > FIRST_PAGE) {
                getAdapter().addItems(dataList);
            } else {
                getAdapter().setItems(dataList);
                refreshListView.getRefreshableView().setSelection(0);
            }
        } else {
            // A null list leaves the adapter as it was.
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
        // Example with pageSize 30: after 60 rows, a pull up sets pageIndex to 3. If that page
        // fails or comes back empty, 60 % 30 == 0 gives pageIndex 2. With 75 rows the result is 75
        // / 30 + 1 = 3. pageSize must not be zero.
        if (pageIndex > FIRST_PAGE) {
            // recompute the page index from the number of loaded items
            int adapterPage = getAdapter().getCount();
            setPageIndex(adapterPage % pageSize == 0 ? adapterPage / pageSize : adapterPage
                    / pageSize + 1);
        }
    }

    protected BaseListAdapter getAdapter() {
        if (adapter == null) {
            // Kept for the fragment's lifetime, so each new list built after a view recreation is
            // given the same adapter instance.
            adapter = new ReportFragmentAdapter(getActivity());
        }
        return adapter;
    }

    protected int getListViewId() {
        return R.id.list_view;
    }

    protected View createContentView() {
        return View.inflate(getActivity(), R.layout.base_report_list_activity, null);
    }

    protected EmptyView createEmptyView() {
        // Looks up R.id.empty_view inside contentView; a subclass can override this to supply
        // another view.
        return (EmptyView) ViewHolderUtils.get(contentView, R.id.empty_view);
    }

    protected abstract View createHeaderView();

    protected abstract void setupViews();

    protected abstract View getItemView(int position, View convertView);

    protected void onPageReset() {

    }

    protected abstract void requestData(int pageSize, int pageIndex,
                                        boolean more);

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (parent.getItemAtPosition(position) != null) {
            // Header rows added through addHeaderView(View) have null data, so clicks on them
            // never reach onItemPicked.
            onItemPicked( parent.getItemAtPosition(position));
        }
    }


    /**
     * Supplies row views by delegating to the fragment's getItemView.
     */
    private class ReportFragmentAdapter<E> extends BaseListAdapter {

        ReportFragmentAdapter(Context context) {
            super(context);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            return BaseReportListFragment.this.getItemView(position, convertView);
        }

    }

    /** Hands a page of rows to the list, or shows the server's message and clears it. */
    protected <T extends DataResponse<List<E>>> ApiCallbacks.ResponseCallback<T> listCallback() {
        // Pre-increment gives each callback its own number, and any later call to listCallback
        // makes every earlier number stale.
        final int request = ++listRequests;
        return new ApiCallbacks.ResponseCallback<T>() {
            @Override
            public void onSuccess(int statusCode, T data) {
                // Dropped when the fragment is detached or a newer callback exists. Example:
                // callbacks 1 and 2 are made and answer 2 arrives first; when answer 1 comes,
                // listRequests is 2, so it returns without touching the list.
                if (!isAdded() || request != listRequests) {
                    return;
                }
                // This path calls onLoadComplete directly rather than finishLoadPage, so pageIndex
                // keeps the value the last pull gave it.
                onLoadComplete();
                if (data != null && data.isSuccess()) {
                    // refresh is passed as true for every answer delivered through this callback.
                    onDataLoaded(true, data.getData());
                } else {
                    // A null body shows no message but still passes null to setItems.
                    if (data != null) {
                        showResponseError(data.getMessage(), data.getCode());
                    }
                    getAdapter().setItems(null);
                }
            }

            @Override
            public void onFailure(int statusCode, Throwable throwable) {
                if (isAdded() && request == listRequests) {
                    AppUtils.showServerError(getActivity(), statusCode);
                    // finishLoadPage reopens the pulls. After a failed pull up, it recomputes
                    // pageIndex from the rows still held at that moment, before setItems(null)
                    // runs.
                    finishLoadPage();
                    getAdapter().setItems(null);
                }
            }
        };
    }
}
