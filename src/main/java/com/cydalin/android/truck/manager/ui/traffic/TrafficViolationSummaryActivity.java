/*
 * Shows a pull-to-refresh list of per-truck violation summaries below a header that holds an
 * auto-scrolling image pager. The list is fetched by initListView, which runs on a pull (through
 * loadData), on an empty-view retry, and when the violation screen returns RESULT_OK in
 * onActivityResult. The shared refreshing flag tells onDataReceived whether that load counts as a
 * first load. Pager images are shown from the local cache and are refetched and stored again only
 * when RefreshTimer says the cache is due. Tapping a status-30 row first looks up the truck's
 * product type, which decides between a download prompt and the violation screen opened for a
 * result.
 */
package com.cydalin.android.truck.manager.ui.traffic;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.cydalin.android.truck.manager.R;
import com.cydalin.android.truck.manager.event.BusEvent;
import com.cydalin.android.truck.manager.adapter.BaseListAdapter;
import com.cydalin.android.truck.manager.adapter.LinkOpener;
import com.cydalin.android.truck.manager.database.AppImageResource;
import com.cydalin.android.truck.manager.database.OrmDBUtils;
import com.cydalin.android.truck.manager.net.report.ApiCallbacks;
import com.cydalin.android.truck.manager.net.report.ImageRequest;
import com.cydalin.android.truck.manager.net.report.TruckApi;
import com.cydalin.android.truck.manager.net.entity.CustomImageEntity;
import com.cydalin.android.truck.manager.net.entity.CustomImageResponse;
import com.cydalin.android.truck.manager.net.entity.TruckProduceTypeResponse;
import com.cydalin.android.truck.manager.net.entity.TruckProductTypeEntity;
import com.cydalin.android.truck.manager.net.entity.TruckSummaryViolationEntity;
import com.cydalin.android.truck.manager.net.entity.TruckSummaryViolationListEntity;
import com.cydalin.android.truck.manager.net.entity.TruckSummaryViolationResponse;
import com.cydalin.android.truck.manager.ui.PullToRefreshListActivity;
import com.cydalin.android.truck.manager.utils.ActivityUtils;
import com.cydalin.android.truck.manager.utils.AdNavigator;
import com.cydalin.android.truck.manager.utils.AppImageUtils;
import com.cydalin.android.truck.manager.utils.AppUtils;
import com.cydalin.android.truck.manager.utils.DialogUtils;
import com.cydalin.android.truck.manager.utils.LogUtils;
import com.cydalin.android.truck.manager.utils.RefreshTimer;
import com.cydalin.android.truck.manager.utils.ViewHolderUtils;
import com.cydalin.android.truck.manager.view.EmptyView;
import com.cydalin.android.truck.manager.view.SimpleMessageDialog;
import com.cydalin.android.truck.manager.view.TitleBar;
import com.cydalin.android.truck.manager.view.ViewPagerContainer;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements EmptyView.EmptyViewListener so taps on the empty view come back through
 * onEmptyViewClick, where the module code given when the empty view was shown decides between
 * reloading and opening a product page.
 */
public class TrafficViolationSummaryActivity extends PullToRefreshListActivity<TruckSummaryViolationEntity> implements EmptyView.EmptyViewListener {
    private static final String TAG = "TrafficViolationSummaryActivity";
    /**
     * Passed to the header pager's setCircleDuration as its auto-scroll period.
     */
    private static final long CIRCLE_DURATION = 5000;
    private static final String PLACEHOLDER = "-";
    /**
     * Request code for the violation screen opened from this list; onActivityResult reloads only
     * when a result with this code comes back as RESULT_OK.
     */
    public static final int REQUEST_CODE = 1001;

    private ViewPagerContainer pagerContainer;
    private TrafficViolationAdapter adapter;
    private ListView listView2;
    /**
     * Handed to onDataReceived as its first-load flag: loadData copies isFirst into it, while
     * retries and returns from the violation screen reset it to false before calling initListView.
     */
    private boolean refreshing = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate so the title bar is configured and createAdapter() already
        // has a non-null adapter to return if the base class asks for it during creation.
        setupEmptyViewPosition();
        super.onCreate(savedInstanceState);
        // listView is the pull-to-refresh wrapper; row clicks are registered on the inner ListView
        // it wraps.
        listView2 = (ListView) listView.getRefreshableView();
        setRefreshMode(1);
        // loadData ignores page and skip and always fetches the whole summary, so only pulling
        // from the start is enabled.
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        listView2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                TruckSummaryViolationEntity e = (TruckSummaryViolationEntity) parent.getAdapter().getItem(position);
                // Only status 30 starts the product-type lookup; rows with status 10, 20 or any
                // other value do nothing on tap.
                if (e.getViolationStatus() == TrafficViolationSummaryActivity.TrafficViolationAdapter.STATUS_UNRESOLVED) {
                    queryProductTypeAndNavigate(e);
                }
            }
        });
        // pagerContainer is assigned in createHeaderView, so this depends on the header having
        // been built inside super.onCreate. A click records the ad click first, then opens the
        // item's redirect URL according to its link type.
        pagerContainer.setOnPagerItemClickListener(new ViewPagerContainer.PagerItemClickListener() {
            @Override
            public void onPagerItemClick(int position, ViewPagerContainer.PagerItem item) {
                if (item != null) {
                    AdNavigator.recordClick(TrafficViolationSummaryActivity.this, 1, item.getPictureId(), item.getRedirectUrl());
                    LinkOpener.open(2, item.getLinkType(), TrafficViolationSummaryActivity.this, item.getRedirectUrl(), null, "");
                }
            }
        });

        // Cached images go on screen at once; a network refresh follows only when the refresh
        // timer is due.
        loadAdvertiseImage();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other request code or a cancelled result leaves the list as it is.
        if (requestCode == REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            // Shows a loading dialog and fetches the summary again as a non-first load.
            showLoadingDialog(this);
            refreshing = false;
            initListView();
        }
    }

    /**
     * Sets the title text, makes the title bar's left button act as back, and creates the adapter
     * that createAdapter() returns.
     */
    private void setupEmptyViewPosition() {
        TitleBar bar = TitleBar.from(this);
        bar.setItemText(getString(R.string.title_traffic_violation_query), 1);
        bar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        adapter = new TrafficViolationAdapter(this);
    }

    @Override
    protected BaseListAdapter createAdapter() {
        return adapter;
    }

    @Override
    protected int getListViewId() {
        return R.id.traffic_violation_summary_list;
    }

    @Override
    protected void reloadData() {

    }


    @Override
    protected View createContentView() {
        return LayoutInflater.from(this).inflate(R.layout.traffic_violation_summary_main, null);
    }

    @Override
    protected View createHeaderView() {
        View view = LayoutInflater.from(this).inflate(R.layout.traffic_violation_summary_header, null);
        // Kept in the field that onCreate, loadAdvertiseImage and onDestroy all use.
        pagerContainer = (ViewPagerContainer) view.findViewById(R.id.pager_container);
        pagerContainer.setCircleDuration(CIRCLE_DURATION);
        pagerContainer.setPagerDefaultImage(R.drawable.ic_violation_default);
        pagerContainer.setIndicatorGravity(Gravity.END);
        // Auto-scroll starts as soon as the header is built; onDestroy stops it.
        pagerContainer.startAutoScroll();
        return view;
    }

    @Override
    protected int getSeparateLineId() {
        return R.id.seprate_line;
    }

    @Override
    protected void loadData(int page, int skip, boolean isFirst) {
        // page and skip are ignored; isFirst is only remembered so the reply can pass it to
        // onDataReceived.
        refreshing = isFirst;
        initListView();
    }

    private void initListView() {
        ApiCallbacks.ResponseCallback<TruckSummaryViolationResponse> callback = new ApiCallbacks.ResponseCallback<TruckSummaryViolationResponse>() {
            @Override
            public void onSuccess(int statusCode, TruckSummaryViolationResponse response) {
                // Replies that arrive while isActivityDestroyed() is true are dropped completely, including
                // the updateEmptyState call.
                if (!isActivityDestroyed()) {
                    // completeLoading runs for every reply, including null or unsuccessful ones,
                    // so the pull-to-refresh state always ends.
                    completeLoading();
                    if (response != null) {
                        if (response.isSuccess()) {
                            TruckSummaryViolationListEntity data = response.getData();
                            if (data != null) {
                                List<TruckSummaryViolationEntity> entities = data.getList();
                                // The same list goes both to the base class through onDataReceived
                                // and straight to the adapter through setItems.
                                onDataReceived(refreshing, entities);
                                adapter.setItems(entities);
                                // An empty list shows the empty view with module code 4, which
                                // onEmptyViewClick turns into opening a product page; a non-empty
                                // list hides the empty view.
                                if (entities.size() == 0) {
                                    emptyView.show(4, TrafficViolationSummaryActivity.this);
                                } else {

                                    dismissLoading();
                                }

                            }
                        } else {
                            // A server-side rejection shows the message and code and hides the
                            // empty view; the adapter keeps whatever items it had before.
                            showResponseError(response.getMessage(),response.getCode());
                            dismissLoading();
                        }
                    }
                    // Runs even for a null response or null data, and picks list or empty view
                    // from the adapter's current count.
                    updateEmptyState();
                }
            }

            @Override
            public void onFailure(int statusCode, Throwable throwable) {
                if (!isActivityDestroyed()) {
                    // With nothing listed yet, the empty view shows an error message whose taps
                    // come back through onEmptyViewClick; with rows already shown, they stay and
                    // only a message appears.
                    finishLoading();
                    if (adapter.isEmpty()) {
                        showEmptyMessage(TrafficViolationSummaryActivity.this, statusCode, TrafficViolationSummaryActivity.this);
                    } else {
                        // HTTP error codes get a generic server-error toast; any other code goes
                        // to AppUtils.showServerError.
                        if (AppUtils.isHttpErrorCode(statusCode)) {
                            showToast(getString(R.string.message_server_error));
                        } else {
                            AppUtils.showServerError(TrafficViolationSummaryActivity.this, statusCode);
                        }
                    }
                }
            }
        };
        TruckApi.requestViolationSummary(this, null, callback);
    }

    @Override
    protected void updateEmptyState() {
        // getSeparateLineId here returns a layout id, so this check passes.
        if (getSeparateLineId() == 0) {
            throw new RuntimeException("you must init seperateline view with getSeparateLineId");
        }
        // Zero items hides the list and shows the empty view; the separator is made INVISIBLE
        // rather than GONE, so it keeps its space in the layout.
        if (createAdapter().getCount() == 0) {
            listView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
            getSeparateLine().setVisibility(View.INVISIBLE);
        } else {
            listView.setVisibility(View.VISIBLE);
            getSeparateLine().setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        }
    }

    /**
     * Hides the empty view; called when rows arrive and after a server rejection has been
     * reported.
     */
    private void dismissLoading() {
        emptyView.hide();
    }

    private void loadAdvertiseImage() {
        //加载缓存图片数据
        List<ViewPagerContainer.PagerItem> pagerItems = AppImageUtils.getViewPagerItems(this, AppImageResource.ResourceGroup.VIOLATION_IMAGE.getType());
        // The pager is filled from the local cache first, so it has content even when no refresh
        // is due or the request fails.
        pagerContainer.setPagerItems(pagerItems);
        // 网络加载图片数据
        if (RefreshTimer.isDue(this, RefreshTimer.RefreshKey.VIOLATION_AD_CONFIG)) {

            // markRefreshed runs after both success and failure, so RefreshTimer holds off the
            // next fetch until the key is due again.
            ImageRequest.requestAppImage(this, AppImageResource.ResourceGroup.VIOLATION_IMAGE.getType(), new ApiCallbacks.ResponseCallback<CustomImageResponse>() {
                @Override
                public void onSuccess(int statusCode, CustomImageResponse response) {
                    if (!isActivityDestroyed()) {
                        // A null or unsuccessful response leaves the cache untouched but still
                        // marks the refresh done.
                        if (response != null && response.isSuccess()) {
                            List<CustomImageEntity> items = response.getList();
                            if (items != null) {
                                // A non-empty list replaces the stored images, an empty list
                                // deletes every cached image of the group, and a null list leaves
                                // the cache as it is.
                                if (items.size() > 0) {
                                    List<AppImageResource> resources = new ArrayList<AppImageResource>();
                                    for (int i = 0; i < items.size(); i++) {
                                        CustomImageEntity entity = items.get(i);
                                        if (entity != null) {
                                            AppImageResource resource = entity.createEntity(AppImageResource.ResourceGroup.VIOLATION_IMAGE.getType());
                                            // The index is the position in the server list, so
                                            // null entries leave gaps: for [A, null, B], A gets 0
                                            // and B gets 2.
                                            resource.setPictureIndex(i);
                                            resources.add(resource);
                                        }
                                    }
                                    // Only the database is updated here; the pager keeps showing
                                    // the cached items set above.
                                    OrmDBUtils.saveAppImageResource(getDbHelper(), resources);
                                } else {
                                    OrmDBUtils.deleteAllAppImageResource(TrafficViolationSummaryActivity.this, AppImageResource.ResourceGroup.VIOLATION_IMAGE.getType());
                                }

                            }
                        }
                        RefreshTimer.markRefreshed(TrafficViolationSummaryActivity.this, RefreshTimer.RefreshKey.VIOLATION_AD_CONFIG);
                    }
                }

                @Override
                public void onFailure(int statusCode, Throwable throwable) {
                    // A failure is logged and still marks the refresh, so the request is not
                    // repeated before the timer is due again.
                    if (!isActivityDestroyed()) {
                        LogUtils.error(TAG, throwable);
                        RefreshTimer.markRefreshed(TrafficViolationSummaryActivity.this, RefreshTimer.RefreshKey.VIOLATION_AD_CONFIG);
                    }
                }
            });
        } else {
            LogUtils.debug(TAG, "loadAdvertiseImage aborted.");
        }
    }

    private void queryProductTypeAndNavigate(final TruckSummaryViolationEntity entity) {
        // The lookup sends a list holding only this row's truck id, and the dialog is tied to that
        // request through DialogUtils.bindCancelableRequest.
        ProgressDialog dialog = showLoadingDialog(this, true);
        List<String> ids = new ArrayList<String>();
        ids.add(entity.getTruckId());

        DialogUtils.bindCancelableRequest(dialog, TruckApi.requestProductTypes(this, ids, new ApiCallbacks.ResponseCallback<TruckProduceTypeResponse>() {
            @Override
            public void onSuccess(int statusCode, TruckProduceTypeResponse response) {
                if (!isActivityDestroyed()) {
                    dismissLoadingDialog();
                    if (response != null && response.isSuccess()) {
                        List<TruckProductTypeEntity> list = response.getData();
                        // Only the first returned entry decides the navigation; an unsuccessful
                        // response or an empty list falls through to opening the violation screen
                        // directly.
                        if (list.size() > 0) {
                            navigateByProductType(entity, list.get(0).getProductType());
                            return;
                        }
                    }
                    // Opened for a result so that onActivityResult can reload the summary when the
                    // screen returns RESULT_OK.
                    ActivityUtils.openViolationForResult(TrafficViolationSummaryActivity.this, entity, REQUEST_CODE);
                }
            }

            @Override
            public void onFailure(int statusCode, Throwable throwable) {
                if (!isActivityDestroyed()) {
                    dismissLoadingDialog();
                    onProductTypeError(entity, statusCode);
                }
            }
        }), null);
    }

    private void onProductTypeError(TruckSummaryViolationEntity entity, int errorCode) {
        // For error 4006 and HTTP error codes the violation screen still opens; any other code
        // only shows a server error and stays on this screen.
        if (errorCode == 4006 || AppUtils.isHttpErrorCode(errorCode)) {
            ActivityUtils.openViolationForResult(this, entity, REQUEST_CODE);
        } else {
            AppUtils.showServerError(this, errorCode);
        }
    }

    private void navigateByProductType(final TruckSummaryViolationEntity entity, int productType) {
        // Product type 1 shows the download prompt instead of the violation screen; every other
        // type opens the violation screen for a result.
        switch (productType) {
            case 1:
                showDownloadDialog();
                break;
            default:
                ActivityUtils.openViolationForResult(this, entity, REQUEST_CODE);
                break;
        }
    }

    private void showDownloadDialog() {
        SimpleMessageDialog dialog = new SimpleMessageDialog();
        dialog.setTitle(getString(R.string.label_default_dialog_title));
        dialog.setMessage(getString(R.string.message_traffic_violation_alert));
        dialog.setPositiveText(getString(R.string.label_download));
        dialog.setPositiveListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityUtils.openProductPage(TrafficViolationSummaryActivity.this, 302, 104, getString(R.string.title_traffic_violation_query));
            }
        });
        dialog.setNegativeListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        // commitAllowingStateLoss lets the dialog be added even after the activity state has been
        // saved, at the cost of losing the transaction if that state is later restored.
        getSupportFragmentManager().beginTransaction().add(dialog, "SimpleMessageDialog").commitAllowingStateLoss();
    }

    @Override
    protected int getEmptyViewId3() {
        return R.id.empty;
    }

    /**
     * Picks one of two row layouts for each item from its violation status and controls the FIX
     * label on unresolved rows.
     */
    private final class TrafficViolationAdapter extends BaseListAdapter<TruckSummaryViolationEntity> {
        private static final int VIEW_TYPE_RESOLVED = 0;
        private static final int VIEW_TYPE_UNRESOLVED = 1;
        private static final int VIEW_TYPE_FIXED = 2;

        /**
         * Values compared with getViolationStatus(); onCreate's click listener also reads
         * STATUS_UNRESOLVED from outside the adapter.
         */
        private static final int STATUS_UNRESOLVED = 30;
        private static final int STATUS_PROCESSING = 20;
        private static final int STATUS_CHECKED = 10;

        private TrafficViolationAdapter(Context context) {
            super(context);
        }

        @Override
        public int getViewTypeCount() {
            // Must cover every value getItemViewType returns, which is only 0 or 1, so the
            // ListView recycles each row only into a view of its own layout.
            return 2;
        }

        @Override
        public int getItemViewType(int position) {
            TruckSummaryViolationEntity e = (TruckSummaryViolationEntity) getItem(position);
            int type = VIEW_TYPE_RESOLVED;
            // Status 10 or 20 selects the resolved layout; any other status, not only 30, selects
            // the unresolved layout.
            if (e.getViolationStatus() == STATUS_CHECKED || e.getViolationStatus() == STATUS_PROCESSING) {
                type = VIEW_TYPE_RESOLVED;
            } else {
                type = VIEW_TYPE_UNRESOLVED;
            }


            return type;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View result = null;
            switch (getItemViewType(position)) {
                case VIEW_TYPE_RESOLVED:
                    final TruckSummaryViolationEntity item = (TruckSummaryViolationEntity) getItem(position);
                    View item1 = convertView;
                    // convertView is reused as is because the ListView hands back only views of
                    // the same view type.
                    if (item1 == null) {
                        item1 = LayoutInflater.from(TrafficViolationSummaryActivity.this).inflate(R.layout.traffic_violation_resolved_summary_item, parent, false);
                    }

                    //车牌
                    TextView truckNum = (TextView) ViewHolderUtils.get(item1, R.id.label_truck_num);
                    //编辑车牌
                    TextView edit = (TextView) ViewHolderUtils.get(item1, R.id.label_edit);
                    //违章
                    TextView unResolvedNum = (TextView) ViewHolderUtils.get(item1, R.id.unsolved_num);
                    final LinearLayout un_solved_container = (LinearLayout) ViewHolderUtils.get(item1, R.id.un_solved_container);
                    //set data
                    truckNum.setText(item.getCarNum());
                    edit.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Unlike row clicks, this calls openViolation rather than
                            // openViolationForResult with REQUEST_CODE.
                            ActivityUtils.openViolation(TrafficViolationSummaryActivity.this, item);
                        }
                    });


                    un_solved_container.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    });

                    // The count is shown in color C2 when above zero, and in C5 otherwise.
                    int unSolvedNumber = item.getViolationCount();
                    unResolvedNum.setText(String.valueOf(unSolvedNumber));
                    unResolvedNum.setTextColor(unSolvedNumber > 0 ? getResources().getColor(R.color.C2) : getResources().getColor(R.color.C5));

                    result = item1;
                    break;
                case VIEW_TYPE_UNRESOLVED:
                    /**
                     * 1.如果不是第0个,但是跟前面1个都不是结果处理中 隐藏FIX
                     * 2.第0个显示FIX
                     *
                     */
                    View item2 = convertView;
                    if (item2 == null) {
                        item2 = LayoutInflater.from(TrafficViolationSummaryActivity.this).inflate(R.layout.traffic_violation_unfix_information_summary_item, parent, false);
                    }
                    TruckSummaryViolationEntity e = (TruckSummaryViolationEntity) getItem(position);

                    TextView arrowView2 = (TextView) ViewHolderUtils.get(item2, R.id.label_truck_num);
                    TextView fix = (TextView) ViewHolderUtils.get(item2, R.id.label_fix);
                    arrowView2.setText(e.getCarNum());
                    // FIX is hidden first because a recycled row may still show it. It is then
                    // shown only at position 0 or when the previous item has status 10 or 20. For
                    // statuses [10, 30, 30], row 1 shows FIX and row 2 hides it.
                    fix.setVisibility(View.GONE);

                    if (position == 0) {
                        fix.setVisibility(View.VISIBLE);
                    } else {
                        TruckSummaryViolationEntity top = null;
                        // position > 0 already implies at least two items, so top is set whenever
                        // this branch runs.
                        if (position > 0 && getCount() > 1) {
                            top = (TruckSummaryViolationEntity) getItem(position - 1);
                        }

                        if (top != null && (top.getViolationStatus() == STATUS_CHECKED || top.getViolationStatus() == STATUS_PROCESSING)) {
                            fix.setVisibility(View.VISIBLE);
                        }
                    }
                    result = item2;
                    break;
            }
            return result;
        }
    }

    @Override
    public boolean isSameItem(TruckSummaryViolationEntity o, TruckSummaryViolationEntity n) {
        // Returning false makes any two entities count as different items, whatever their content.
        return false;
    }

    @Override
    public void onEventMainThread(BusEvent event) {
        // Any bus event is passed to handleBusEvent and then closes this screen.
        handleBusEvent(event);
        finish();
    }

    @Override
    protected String getTitleText() {
        return getString(R.string.title_traffic_violation_query);
    }

    @Override
    public void onDestroy() {
        // Stops the auto-scroll started in createHeaderView before the base class tears down.
        pagerContainer.stopAutoScroll();
        super.onDestroy();
    }

    @Override
    public void onEmptyViewClick(View view, int moduleCode) {
        // Codes 1 to 3 reload the list as a non-first load under a loading dialog; code 4, set
        // when the summary came back empty, opens a product page; any other code is ignored.
        switch (moduleCode) {
            case 1:
            case 2:
            case 3:
                showLoadingDialog(this);
                refreshing = false;
                initListView();
                break;
            case 4:
                ActivityUtils.openProductPage(this, 101, 104, getString(R.string.title_traffic_violation_query));
                break;
            default:
                break;
        }
    }

}
