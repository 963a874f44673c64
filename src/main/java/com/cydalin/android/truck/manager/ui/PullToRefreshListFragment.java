/*
 * Fragment form of the paged pull-to-refresh list. onCreateView checks the empty view and sets up
 * the list, header, loading labels and first load. The subclass's loadData answers through
 * onDataReceived and one of the finishLoading methods. The loaded flag keeps pulls from starting
 * while a load is pending, and currentPage is the last page requested. The list mode toggles
 * between both directions and start-only to turn load-more on and off, and the empty view is
 * placed below the header once the header's height is known.
 */
package com.cydalin.android.truck.manager.ui;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.cydalin.android.truck.manager.R;
import com.cydalin.android.truck.manager.adapter.BaseListAdapter;
import com.cydalin.android.truck.manager.utils.DialogUtils;
import com.cydalin.android.truck.manager.utils.ViewHolderUtils;
import com.cydalin.android.truck.manager.view.EmptyView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import java.util.List;

public abstract class PullToRefreshListFragment<E> extends BaseFragment2
        implements PullToRefreshBase.OnRefreshListener2<ListView> {

    protected static final int PAGE_SIZE = 10;

    protected static final int FIRST_PAGE = 1;

    protected static final int MODE_PULL_FROM_START = 1;

    protected static final int MODE_BOTH = 2;

    protected static final long DEFAULT_ID = 0;

    // 上一次加载是否已完成
    private boolean loaded;

    /**
     * isPageUp is false for the first load and for updateRefreshMode, and true for pull-down and
     * pull-up.
     */
    protected abstract void loadData(int pageSize, int currentPage, boolean isPageUp);

    public abstract boolean isSameItem(E e1, E e2);

    protected abstract BaseListAdapter createAdapter();

    protected abstract int getListViewId();

    protected abstract void reloadData();

    protected abstract int getSeparateLineId();

    protected abstract View createHeaderView();

    protected abstract int getEmptyViewId2();

    protected PullToRefreshListView listView;

    protected EmptyView emptyView;

    /**
     * Starts at 1. Pull-up raises it before the request, and the finish methods correct it from
     * the adapter count.
     */
    protected int currentPage = FIRST_PAGE;

    // 分页大小
    protected int pageSize = PAGE_SIZE;

    private View separateLine;

    private View headerView;

    private FrameLayout headerContainer;

    /**
     * MODE_PULL_FROM_START keeps load-more off after first-page loads; MODE_BOTH lets users pull
     * up for more.
     */
    private int refreshMode = MODE_BOTH;

    // 默认在app的主布局的最顶部
    private int emptyTopPosition = 0;

    protected boolean isLoaded() {
        return loaded;
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The base class must return an inflated view here, because the empty view is looked up
        // inside it.
        View view = super.onCreateView(inflater, container, savedInstanceState);
        emptyView = (EmptyView) view.findViewById(getEmptyViewId2());
        // Checked here because the layout listener casts the empty view's layout params to
        // RelativeLayout.LayoutParams.
        if (null == emptyView) {
            throw new RuntimeException("you must init empty with getEmptyViewId()");
        } else if (!(emptyView.getParent() instanceof RelativeLayout)) {
            throw new RuntimeException("the parent of emptyView is must be a RelativeLayout");
        }
        initListView(view);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cleared so that the next onCreateView builds a new header container for the new list
        // instead of reusing the one tied to the destroyed list.
        headerContainer = null;
    }

    protected void updateEmptyState() {
        // Throws when no separator id is given. The separator view itself comes from the header
        // during initListView.
        if (0 == getSeparateLineId()) {
            throw new RuntimeException("you must init separateLine view with getSeparateLineId");
        } else {
            emptyView.reset();
            if (0 == createAdapter().getCount()) {
                separateLine.setVisibility(View.INVISIBLE);
                emptyView.setVisibility(View.VISIBLE);
            } else {
                separateLine.setVisibility(View.VISIBLE);
                emptyView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * For lists without a separator; it only toggles the empty view between VISIBLE and GONE.
     */
    protected void updateEmptyStateWithoutSeparator() {
        emptyView.reset();
        if (0 == createAdapter().getCount()) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
        }
    }

    public PullToRefreshListView getListView() {
        return listView;
    }

    private void initListView(View view) {
        // 创建与初始化ListView
        listView = (PullToRefreshListView) view.findViewById(getListViewId());
        ((ListView) listView.getRefreshableView()).setAdapter(createAdapter());
        // Both directions at first; onDataReceived narrows the mode when pages run out.
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        listView.setOnRefreshListener(this);

        // 创建一个headerView容器
        if (null == headerContainer) {
            headerContainer = new FrameLayout(getActivity());
            headerContainer.setLayoutParams(
                    new AbsListView.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        ((ListView) listView.getRefreshableView()).addHeaderView(headerContainer);

        this.headerView = createHeaderView();
        if (null != headerView) {
            headerContainer.addView(headerView);
        }

        // 设置listener用来改变emptyView的位置
        setupEmptyViewPosition();

        int separateId = getSeparateLineId();
        if (0 != separateId) {
            // Searched inside headerView, so a non-zero separator id requires a header.
            separateLine = ViewHolderUtils.get(headerView, separateId);
        }

        // 设置上部刷新控件
        ILoadingLayout headerLoadingLayout = listView.getLoadingLayoutProxy(true, false);
        // 下拉刷新时显示的文字
        headerLoadingLayout.setPullLabel(getString(R.string.refresh_pull_label));
        // 释放刷新时显示的文字
        headerLoadingLayout.setReleaseLabel(getString(R.string.refresh_release_label));
        // 刷新时显示的文字
        headerLoadingLayout.setRefreshingLabel(getString(R.string.refresh_refreshing_label));

        // 设置底部刷新控件
        ILoadingLayout footerLoadingLayout = listView.getLoadingLayoutProxy(false, true);
        // 上拉刷新时显示的文字
        footerLoadingLayout.setPullLabel(getString(R.string.refresh_down_label));
        // 释放刷新时显示的文字
        footerLoadingLayout.setReleaseLabel(getString(R.string.refresh_release_load_more_label));
        // 刷新时显示的文字
        footerLoadingLayout.setRefreshingLabel(getString(R.string.refresh_refreshing_label));

        // loaded stays false until completeLoading, so pulls during this first load are ignored.
        // The request uses the pageSize field.
        showLoadingDialog(getActivity());
        loadData(pageSize, FIRST_PAGE, false);
    }

    private void setupEmptyViewPosition() {
        emptyView.configure(true, 1);
        if (null != headerView) {
            // 设置headerView的listener，用来设置emptyView的位置
            headerView.getViewTreeObserver().addOnGlobalLayoutListener(
                    new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            if (null != emptyView) {
                                RelativeLayout.LayoutParams emptyViewLp = (RelativeLayout.LayoutParams) emptyView
                                        .getLayoutParams();
                                // The header's measured height becomes the empty view's top
                                // margin, so the empty message sits under the header instead of
                                // behind it.
                                int top = headerView.getHeight();
                                emptyViewLp.topMargin = top;
                                emptyTopPosition = top;
                                emptyView.setLayoutParams(emptyViewLp);
                                emptyView.setViewInitTopPosition(top);

                                // 位置确定后移除listener
                                if (emptyTopPosition != 0) {
                                    // The newer remove method exists from API 16; earlier releases
                                    // only have removeGlobalOnLayoutListener.
                                    if (Build.VERSION.SDK_INT < 16) {
                                        headerView.getViewTreeObserver()
                                                .removeGlobalOnLayoutListener(this);
                                    } else {
                                        headerView.getViewTreeObserver()
                                                .removeOnGlobalLayoutListener(this);
                                    }
                                }
                            }
                        }
                    });
        }
    }

    protected int getCurrentPage() {
        return currentPage;
    }

    protected void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    protected void setCurrentPage(int currentPage) {
        this.currentPage = currentPage;
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> pullRefreshListView) {
        // A pull made while a load is still running is dropped.
        if (!isLoaded()) {
            return;
        }
        loaded = false;
        // The subclass reset runs first. Then the page goes back to 1, and only pull-from-start
        // stays enabled until the data arrives.
        reloadData();
        currentPage = FIRST_PAGE;
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        loadData(pageSize, FIRST_PAGE, true);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> pullRefreshListView) {
        if (!isLoaded()) {
            return;
        }
        loaded = false;
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        // Increments before requesting, so a list on page 1 asks for page 2.
        loadData(pageSize, ++currentPage, true);
    }

    // 加载完成
    protected void completeLoading() {
        // Must run when every load ends, whether it succeeds or fails; otherwise loaded stays
        // false and all later pulls are ignored.
        loaded = true;
        dismissLoadingDialog();

        if (listView.isRefreshing()) {
            listView.onRefreshComplete();
        }
    }

    /**
     * Applies refreshMode, resets to page 1 and reloads with a loading dialog. isPageUp is false,
     * as for the first load.
     */
    protected void updateRefreshMode() {
        if (refreshMode == MODE_PULL_FROM_START) {
            listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        } else {
            listView.setMode(PullToRefreshBase.Mode.BOTH);
        }
        currentPage = FIRST_PAGE;
        showLoadingDialog(getActivity());
        loadData(pageSize, FIRST_PAGE, false);
    }

    protected void onDataReceived(boolean showAlready, List<E> datas) {
        if (datas != null) {
            // currentPage above 1 means this was a pull-up. An empty page ends load-more with a
            // toast, and a non-empty one keeps both directions.
            if (currentPage > FIRST_PAGE) {
                if (datas.size() == 0) {// 数据为空或加载最后一页
                    listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                    showToast(getString(R.string.label_no_more_data));
                } else {
                    listView.setMode(PullToRefreshBase.Mode.BOTH);
                }
            } else {
                if (refreshMode == MODE_PULL_FROM_START) {
                    listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                } else {
                    listView.setMode(PullToRefreshBase.Mode.BOTH);
                }
                // Compares the new first item with the adapter's current first item, so it works
                // only if called before the adapter is refilled. Equal items mean nothing newer
                // arrived.
                if (showAlready) {
                    int oldSize = createAdapter().getCount();
                    // 刷新之后如果第一条数据相同，则提示已是最新消息
                    if (datas.size() > 0 && oldSize > 0) {
                        E lastDatas = datas.get(0);
                        E oldDatas = (E) createAdapter().getItem(0);
                        if (isSameItem(lastDatas, oldDatas)) {
                            showToast(getString(R.string.msg_already_latest_notification));
                        }
                    }
                }
            }
        } else {
            // A null list leaves only pull-down; later pages also get the no-more-data toast.
            listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            if (currentPage > FIRST_PAGE) {
                showToast(getString(R.string.label_no_more_data));
            }
        }
    }

    protected void setRefreshMode(int refreshMode) {
        this.refreshMode = refreshMode;
    }

    /**
     * After a later page, currentPage is recomputed with the pageSize field, rounding up. With a
     * page size of 10, 25 items gives page 3 and 20 gives 2.
     */
    protected void finishLoadingWithPages() {
        completeLoading();
        updateEmptyState();
        if (currentPage > FIRST_PAGE) {
            int count = createAdapter().getCount();
            setCurrentPage(count % pageSize == 0 ? (count / pageSize) : (count / pageSize + 1));
        }
    }

    /**
     * Same completion and page correction as finishLoadingWithPages, but for lists that have no
     * separator line.
     */
    protected void finishLoadingEmpty() {
        completeLoading();
        updateEmptyStateWithoutSeparator();
        if (currentPage > FIRST_PAGE) {
            int count = createAdapter().getCount();
            setCurrentPage(count % pageSize == 0 ? (count / pageSize) : (count / pageSize + 1));
        }
    }

    protected void showEmptyMessage(Context context, int resId, EmptyView.EmptyViewListener l) {
        DialogUtils.showEmptyView(context, resId,
                emptyView, l);
    }
}
