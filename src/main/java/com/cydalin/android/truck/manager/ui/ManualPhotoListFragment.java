/*
 * Shows a truck's camera photos in a paged pull-to-refresh list with per-day section headers and
 * unread markers. Setup in onActivityCreated chains loadProductType into loadTruckDevice, and
 * photos load only when both lookups leave professionalEdition and hasSmartEye true; otherwise a
 * buy-product entry is shown. Every photo request goes through loadPhotoPage, which tags it with
 * requestSerial so that only the newest response is applied. Pull-down reloads page one, and
 * pull-up appends the next page. The host activity, through ConditionBarHost, supplies the
 * condition bar whose time and channel panels change the query, and it is told of load progress
 * through LoadingListener.
 */
package com.cydalin.android.truck.manager.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.cydalin.android.truck.manager.R;
import com.cydalin.android.truck.manager.event.EventMessage;
import com.cydalin.android.truck.manager.database.OrmDBHelper;
import com.cydalin.android.truck.manager.database.SmartEyeCacheHelper;
import com.cydalin.android.truck.manager.database.SmartEyeImage;
import com.cydalin.android.truck.manager.entity.ReportOptionEntity;
import com.cydalin.android.truck.manager.entity.SearchPhotoInfoEntity;
import com.cydalin.android.truck.manager.net.entity.GSPTruckProduceTypeResponse;
import com.cydalin.android.truck.manager.net.entity.GSPTruckProductTypeEntity;
import com.cydalin.android.truck.manager.net.entity.TruckDeviceInfoEntity;
import com.cydalin.android.truck.manager.net.entity.TruckDeviceResponse;
import com.cydalin.android.truck.manager.net.entity.smarteye.SmartEyePhotoEntity;
import com.cydalin.android.truck.manager.net.entity.smarteye.SmartEyePhotoListResponse;
import com.cydalin.android.truck.manager.net.entity.smarteye.SmartParamsEntity;
import com.cydalin.android.truck.manager.net.report.ApiCallbacks;
import com.cydalin.android.truck.manager.net.report.EventPhotoTypeApi;
import com.cydalin.android.truck.manager.net.report.TruckApi;
import com.cydalin.android.truck.manager.ui.fragment.DatePickerFragment;
import com.cydalin.android.truck.manager.ui.fragment.TimeRangeFragment;
import com.cydalin.android.truck.manager.ui.fragment.OptionListFragment;
import com.cydalin.android.truck.manager.utils.ActivityUtils;
import com.cydalin.android.truck.manager.utils.AppUtils;
import com.cydalin.android.truck.manager.utils.DateUtils2;
import com.cydalin.android.truck.manager.utils.LogUtils;
import com.cydalin.android.truck.manager.utils.ToastManager;
import com.cydalin.android.truck.manager.view.EmptyView;
import com.cydalin.android.truck.manager.view.ReportsConditionBar;
import com.cydalin.android.truck.manager.view.SimpleConditionBar;
import com.cydalin.android.truck.manager.view.SmartEyeThumbnailItemView;
import com.cydalin.android.truck.manager.view.TitleBar;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.j256.ormlite.android.apptools.OpenHelperManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Acts as its own list item, pull-to-refresh and error-page listener. The condition bar is only
 * set up when the activity implements ConditionBarHost.
 */
public class ManualPhotoListFragment extends BaseFragment
        implements AdapterView.OnItemClickListener, EmptyView.EmptyViewListener, PullToRefreshBase.OnRefreshListener2<ListView> {
    private static final String TAG = "ManualPhotoListFragment";
    /**
     * Lower bound, in milliseconds, for the date picker and for the default-mode range start; it
     * is also the initial pickedDate.
     */
    private static final long MIN_DATE_MS = 1488297600000L;
    /**
     * Number of rows requested per page; pages are numbered from INITIAL_PAGE.
     */
    private static final int PAGE_SIZE = 10;

    /**
     * Delay used after a failed load before the pull-to-refresh state is completed and its mode
     * restored.
     */
    public static final long REFRESH_DELAY_MS = 20L;
    /**
     * The filter modes double as row positions in the time filter panel. Mode 0 also indexes
     * timeRangeLabels for the left title.
     */
    private static final int MODE_BY_DATE = 1;
    private static final int INITIAL_PAGE = 1;
    private static final int MODE_DEFAULT = 0;

    @InjectView(R.id.error_page)
    EmptyView mErrorPage;

    @InjectView(R.id.rlMainContent)
    RelativeLayout mMainContent;

    /**
     * Only the buy-product layout is bound to this handler. The first number passed to the product
     * page depends on professionalEdition.
     */
    @OnClick({R.id.buy_product_layout})
    public void onViewClick(View view) {
        if (view.getId() == R.id.buy_product_layout) {
            if (professionalEdition) {
                ActivityUtils.openProductPage(getActivity(), 353, 1200, getTitle());
            } else {
                ActivityUtils.openProductPage(getActivity(), 308, 1200, getTitle());
            }
        }
    }

    @InjectView(R.id.buy_product_layout)
    LinearLayout mBuyProduct;

    @InjectView(R.id.empty_view)
    EmptyView mEmptyView;

    /**
     * Created eagerly so that setupPullToRefresh can attach it. After setPhotos it holds the same
     * list object as photos, so it must be given the list again after photos changes.
     */
    private PhotoListAdapter photoAdapter = new PhotoListAdapter();

    @InjectView(R.id.photo_list_view)
    PullToRefreshListView mPullToRefreshListView;

    private SimpleConditionBar conditionBar;
    private TimeRangeFragment timeConditionFragment;
    private OptionListFragment channelFragment;

    /**
     * True from the moment a page request is sent until its current-serial response arrives. Both
     * pull gestures are ignored while it is set.
     */
    private boolean loading = false;
    /**
     * Set once the device lookup has returned, either successfully or with a non-network failure.
     * Until then, query changes only log, and the error-page retry restarts the whole lookup
     * chain.
     */
    private boolean deviceInfoLoaded = false;

    private String truckId;
    private List<SmartEyePhotoEntity> photos = new ArrayList<SmartEyePhotoEntity>();

    /**
     * Picked day in milliseconds, shown on the left title and used as the date picker's start
     * value. 0 means no day is picked.
     */
    private long conditionTime;
    /**
     * The server's current time in milliseconds, taken from the last photo response and used to
     * decide which section is labelled as today.
     */
    private long serverTime;
    /**
     * Set whenever the condition bar is built. The date picker's maximum date is the end of this
     * day.
     */
    private long lastRefreshTime;

    private DatePickerFragment datePickerFragment;
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    private long pickedDate = MIN_DATE_MS;
    private String[] timeRangeLabels;
    /**
     * Channel sent to the server. 0 means no channel filter and is sent as null.
     */
    private int channelId = 0;
    private ArrayList<ReportOptionEntity> channelOptions;
    /**
     * Row of the photo_source list that is currently chosen. It picks the right title and, through
     * the switch in getChannelFragment, the channelId.
     */
    private int selectedOptionIndex;

    private ConditionBarHost host;
    /**
     * Query bounds in milliseconds, sent to the server as seconds. They are both 0 in default mode
     * until the first page narrows them, and they are one day's bounds in date mode.
     */
    private long rangeStart;
    private long rangeEnd;
    /**
     * Both flags default to true, so a product or device lookup that fails or returns no data
     * still lets photos load.
     */
    private boolean hasSmartEye = true;
    private boolean professionalEdition = true;

    /**
     * Set only by loadMorePhotos and cleared by refreshPhotos. An empty page that arrives while it
     * is set shows the no-more-data message and disables pull-up.
     */
    private boolean noMoreData;

    /**
     * Page last requested. It is reset to INITIAL_PAGE on refresh, bumped on load-more and rolled
     * back if that load fails.
     */
    private int pageIndex = INITIAL_PAGE;
    /**
     * Incremented for each request. Responses carrying an older serial are dropped.
     */
    private int requestSerial;
    private LoadingListener loadingListener;
    private int filterMode = MODE_DEFAULT;
    private ReadStatusCache readCache;

    /**
     * Keeps in memory the URLs of this truck's cached images that are not yet read. Any URL
     * missing from the map, or any URL at all when nothing was loaded, counts as read.
     */
    private static class ReadStatusCache {
        HashMap<String, Boolean> unreadUrls;
        String truckId;
        Context context;
        OrmDBHelper dbHelper;

        ReadStatusCache(Context context, OrmDBHelper dbHelper, String truckId) {
            this.context = context;
            this.dbHelper = dbHelper;
            this.truckId = truckId;
            loadUnreadUrls();
        }

        /**
         * True both before any unread image has been loaded and after every unread URL has been
         * marked read.
         */
        private boolean hasNoUnread() {
            return unreadUrls == null || unreadUrls.isEmpty();
        }

        /**
         * Adds an entry only for images whose read flag is false. An empty cache query leaves
         * unreadUrls as it was, so a later reload with nothing cached keeps the previous entries.
         */
        private void loadUnreadUrls() {
            List<SmartEyeImage> list = SmartEyeCacheHelper.getPhotoGraphSuccessfulData(context, dbHelper, truckId);
            if (!AppUtils.isEmpty(list)) {
                unreadUrls = new HashMap<>();
                for (SmartEyeImage eye : list) {
                    if (!eye.isHasRead()) {
                        unreadUrls.put(eye.getImageUrl(), false);
                    }
                }
            }
        }

        /**
         * Example: with the map holding only "a", isRead("a") is false and isRead("b") is true.
         * With an empty or null map, both are true.
         */
        public boolean isRead(String url) {
            return hasNoUnread() || !unreadUrls.containsKey(url);
        }

        /**
         * Removes the URL from memory and also writes the read flag through the cache helper. An
         * empty URL is ignored entirely.
         */
        public void markRead(String url) {
            if (!TextUtils.isEmpty(url)) {
                if (!hasNoUnread()) {
                    unreadUrls.remove(url);
                }
                SmartEyeCacheHelper.updateReadStatus(dbHelper, url, true);
            }
        }

        /**
         * Clears the map and drops the context and helper references; onDestroy calls this before
         * the helper is released.
         */
        public void release() {
            if (unreadUrls != null) {
                unreadUrls.clear();
                unreadUrls = null;
            }
            context = null;
            dbHelper = null;
        }
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The layout is inflated without a parent, and inject must run before any code touches the
        // bound views.
        View view = inflater.inflate(R.layout.smart_eye_photo_list_fragment, null);
        ButterKnife.inject(this, view);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        if (getActivity() != null) {
            if (getActivity() instanceof ConditionBarHost) {
                this.host = (ConditionBarHost) getActivity();
            }

            if (getActivity() instanceof LoadingListener) {
                this.loadingListener = (LoadingListener) getActivity();
            }

            // The truck id comes from the arguments, so the fragment must be created with an
            // arguments bundle.
            truckId = getArguments().getString("extra_string_truck_id");
            // The ORM helper is taken from OpenHelperManager here and is released in onDestroy.
            readCache = new ReadStatusCache(getActivity(), OpenHelperManager.getHelper(getActivity(), OrmDBHelper.class), truckId);

            // Order matters. The list, adapter and empty view must exist before the network chain
            // started by loadProductType can deliver results, and the condition bar must exist
            // before its panels are used.
            setupPullToRefresh();
            loadProductType();
            setupConditionBar();
            setupBackButton();

            // set initial time range
            setQueryRange(0, 0);
        }
    }

    @Override
    public void onDestroy() {
        // Releases the cache's references before the shared helper itself is released.
        readCache.release();
        OpenHelperManager.releaseHelper();
        super.onDestroy();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Each time the fragment becomes visible again, the host's condition bar and title bar are
        // re-bound to this fragment's titles and listeners.
        if (!hidden) {
            // only update the ui when the fragment is shown
            setupConditionBar();
            setupBackButton();
        }
    }

    @Override
    public boolean handleBackPress() {
        // Returns true when an open panel was closed, so the back press is consumed. Otherwise the
        // caller handles back normally.
        return dismissOpenPanels();
    }

    private boolean dismissOpenPanels() {
        // Short-circuits, so one call closes at most one panel, checked in the order date picker,
        // time filter, channel filter.
        return dismissDatePicker()
                || dismissTimeFilter(true)
                || dismissChannelFilter(true);
    }

    private void setupConditionBar() {
        if (host != null) {
            // The option list is rebuilt from resources on every call, so a channel panel created
            // earlier keeps the list it was given.
            timeRangeLabels = getResources().getStringArray(R.array.smart_eye_time_range);
            String[] options = getResources().getStringArray(R.array.photo_source);
            channelOptions = new ArrayList<>();
            for (String option : options) {
                ReportOptionEntity optionEntity = new ReportOptionEntity(option, true);
                channelOptions.add(optionEntity);
            }

            conditionBar = host.getConditionBar();
            // Default mode shows the first range label. Date mode shows the picked day formatted
            // as a date.
            if (filterMode == MODE_DEFAULT) {
                conditionBar.setLeftTitle(timeRangeLabels[filterMode]);
            } else {
                String text = AppUtils.formatMillis(conditionTime, "yyyy年MM月dd日");
                conditionBar.setLeftTitle(text);
            }

            conditionBar.setRightTitle(options[selectedOptionIndex]);

            conditionBar.setLeftTitleOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isTimeFilterShowing()) {
                        dismissTimeFilter(true);
                    } else {
                        showTimeFilter();
                    }
                }
            });

            conditionBar.setRightTitleOnCLickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isChannelFilterShowing()) {
                        dismissChannelFilter(true);
                    } else {
                        showChannelFilter(true);
                    }
                }
            });

            // Sets the picker's upper bound for when the picker is first created, since its
            // maximum is set only once.
            lastRefreshTime = System.currentTimeMillis();
        }

    }


    /**
     * Tapping the title bar's left button first tries to close an open panel, and finishes the
     * activity only when none was open.
     */
    private void setupBackButton() {
        // setup back button
        host.getTitleBar().setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!handleBackPress()) {
                    getActivity().finish();
                }
            }
        });
    }

    private void setupPullToRefresh() {
        // BOTH enables pull-down refresh and pull-up load more. The pull handlers narrow this
        // while a request runs.
        mPullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        mPullToRefreshListView.getRefreshableView().setAdapter(photoAdapter);
        // Removes the default pressed highlight from list rows.
        mPullToRefreshListView.getRefreshableView().setSelector(new ColorDrawable(Color.TRANSPARENT));

        // setup the text prompt
        ILoadingLayout headerLayout = mPullToRefreshListView.getLoadingLayoutProxy(true, false);
        // Labels for the top header, used by pull-down refresh.
        headerLayout.setPullLabel(getString(R.string.refresh_pull_label));
        headerLayout.setReleaseLabel(getString(R.string.refresh_release_label));
        headerLayout.setRefreshingLabel(getString(R.string.refresh_refreshing_label));

        // Labels for the bottom footer, used by pull-up load more.
        ILoadingLayout footerLayout = mPullToRefreshListView.getLoadingLayoutProxy(false, true);
        footerLayout.setPullLabel(getString(R.string.refresh_down_label));
        footerLayout.setReleaseLabel(getString(R.string.refresh_release_load_more_label));
        footerLayout.setRefreshingLabel(getString(R.string.refresh_refreshing_label));

        mPullToRefreshListView.setOnRefreshListener(this);
        mPullToRefreshListView.setOnItemClickListener(this);

        mEmptyView.setLabel(getString(R.string.label_no_photo));
        // The list shows this view itself whenever the adapter is empty. It starts hidden until a
        // load completes.
        mPullToRefreshListView.setEmptyView(mEmptyView);

        setViewVisible(mEmptyView, false);
    }

    @Override
    protected String getTitle() {
        return getString(R.string.label_truck_camera);
    }

    /**
     * Replaces the content with the error page and notifies the listener with onPhotosLoading. The
     * page type is chosen as no network, then HTTP error, then generic error, and its click comes
     * back to onEmptyViewClick.
     */
    private void showErrorState(int code) {
        setViewVisible(mErrorPage, true);
        setViewVisible(mMainContent, false);

        if (loadingListener != null) {
            loadingListener.onPhotosLoading();
        }

        if (AppUtils.isNoNetworkCode(code)) {
            mErrorPage.show(EmptyView.EmptyViewType.TYPE_NET_NOT_AVAILABLE.getValue(), this);
        } else if (AppUtils.isHttpErrorCode(code)) {
            mErrorPage.show(EmptyView.EmptyViewType.TYPE_SERVER_ERROR.getValue(), this);
        } else {
            mErrorPage.show(EmptyView.EmptyViewType.TYPE_NET_ERROR.getValue(), this);
        }
    }

    /**
     * Empties the shared list and pushes it back to the adapter so the rows disappear at once
     * before the next request.
     */
    private void clearPhotoList() {
        photos.clear();
        photoAdapter.setPhotos(photos);
        setViewVisible(mEmptyView, false);
    }

    private void setViewVisible(View view, boolean visible) {
        view.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * First step of the startup chain. Only the first product entry is read. A failure without
     * network stops the chain on the error page, while any other failure continues to the device
     * lookup with professionalEdition left as it was.
     */
    private void loadProductType() {
        showLoadingDialog(getActivity(), true);
        List<String> trucks = new ArrayList<String>();
        trucks.add(truckId);
        TruckApi.getTruckProductTypes(getActivity(), trucks, new ApiCallbacks.ResponseCallback<GSPTruckProduceTypeResponse>() {
            @Override
            public void onSuccess(int code, GSPTruckProduceTypeResponse response) {
                if (response != null && response.isSuccess()) {
                    List<GSPTruckProductTypeEntity> data = response.getData();
                    if (!AppUtils.isEmpty(data)) {
                        GSPTruckProductTypeEntity truckProduct = data.get(0);
                        professionalEdition = truckProduct.isProfessionalEdition();
                    }
                }
                // The device lookup runs whether or not this response was usable.
                loadTruckDevice();
            }

            @Override
            public void onFailure(int code, Throwable cause) {
                if (AppUtils.isNoNetworkCode(code)) {
                    dismissLoadingDialog();
                    showErrorState(code);
                    AppUtils.showServerError(getActivity(), code);
                } else {
                    loadTruckDevice();
                }
            }
        });
    }

    /**
     * Second step of the startup chain. On success or a non-network failure it marks device info
     * as loaded, then either loads photos or shows the buy-product entry.
     */
    private void loadTruckDevice() {
        TruckApi.getTruckDeviceInfo(getActivity(), truckId, new ApiCallbacks.ResponseCallback<TruckDeviceResponse>() {
            @Override
            public void onSuccess(int code, TruckDeviceResponse response) {
                // Set before the response is checked, so even an unsuccessful body unblocks later
                // query changes.
                deviceInfoLoaded = true;
                if (response != null && response.isSuccess()) {
                    List<TruckDeviceInfoEntity> data = response.getData();
                    if (!AppUtils.isEmpty(data)) {
                        TruckDeviceInfoEntity deviceInfo = data.get(0);
                        hasSmartEye = deviceInfo.hasSmartEye();
                    }
                }

                // Example: hasSmartEye false with professionalEdition true gives false, so the
                // list is skipped and the buy-product layout is shown instead.
                if (canShowPhotos()) {
                    refreshPhotos(true);
                } else {
                    dismissLoadingDialog();
                    setViewVisible(mMainContent, true);
                    setViewVisible(mErrorPage, false);
                    setViewVisible(mBuyProduct, true);

                    if (loadingListener != null) {
                        loadingListener.onPhotosLoaded();
                    }
                }
            }

            @Override
            public void onFailure(int code, Throwable cause) {
                if (AppUtils.isNoNetworkCode(code)) {
                    dismissLoadingDialog();
                    showErrorState(code);
                    AppUtils.showServerError(getActivity(), code);
                } else {
                    // A non-network failure is treated like an empty success: the device flag
                    // keeps its default of true.
                    deviceInfoLoaded = true;
                    setViewVisible(mMainContent, true);
                    setViewVisible(mErrorPage, false);


                    if (loadingListener != null) {
                        loadingListener.onPhotosLoaded();
                    }

                    if (canShowPhotos()) {
                        refreshPhotos(true);
                    } else {
                        dismissLoadingDialog();
                        setViewVisible(mBuyProduct, true);
                    }
                }

            }
        });
    }

    /**
     * Both values come from the startup lookups and default to true.
     */
    private boolean canShowPhotos() {
        return hasSmartEye && professionalEdition;
    }

    /**
     * Sends one page request for the current range and channel. When clearFirst is true, the
     * response replaces the list; otherwise it appends to the list.
     */
    private void loadPhotoPage(final int page, boolean showLoading, final boolean clearFirst) {
        if (showLoading && !isLoadingDialogShowing()) {
            showLoadingDialog(getActivity(), true);
        }

        // Channel 0 means every channel, so the filter is sent as null.
        Integer targetChannelId = channelId == 0 ? null : channelId;
        loading = true;
        // Example: a refresh takes serial 4, and a pull-down before it returns takes serial 5. The
        // response for serial 4 then fails the check below and is ignored.
        final int serial = ++requestSerial;

        // Converts milliseconds to seconds for the server. A range of 0 stays 0.
        long startTime = rangeStart / 1000L;
        long endTime = rangeEnd / 1000L;
        SearchPhotoInfoEntity paramsEntity = new SearchPhotoInfoEntity();
        paramsEntity.setTruckId(truckId);
        paramsEntity.setFromTime(startTime);
        paramsEntity.setToTime(endTime);
        paramsEntity.setChannelId(targetChannelId);
        // Requests ordinary photos, not event photos.
        paramsEntity.setIsEventType(0);
        paramsEntity.setEventTypeId(null);

        EventPhotoTypeApi.searchPicture(getActivity(), paramsEntity, new ApiCallbacks.PageParams(page, PAGE_SIZE), new ApiCallbacks.ResponseCallback<SmartEyePhotoListResponse>() {
            @Override
            public void onSuccess(int code, SmartEyePhotoListResponse response) {
                // Drops a response for a request that a newer one has replaced, leaving loading
                // set for that newer request.
                if (serial != requestSerial) {
                    return;
                }
                loading = false;

                dismissLoadingDialog();
                // Completes the pull gesture before handling the response, which may change the
                // mode again.
                mPullToRefreshListView.onRefreshComplete();

                handlePhotoListResponse(clearFirst, response);

                setViewVisible(mMainContent, true);
                setViewVisible(mErrorPage, false);

                if (loadingListener != null) {
                    loadingListener.onPhotosLoaded();
                }
            }

            @Override
            public void onFailure(int code, Throwable cause) {
                if (serial != requestSerial) {
                    return;
                }
                // Example: a load-more of page 3 that fails brings pageIndex back to 2, so the
                // next pull-up asks for page 3 again.
                if (!clearFirst) {
                    pageIndex--;
                }
                loading = false;
                dismissLoadingDialog();
                // called when update is complete
                mainHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mPullToRefreshListView.onRefreshComplete();
                        mPullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
                    }
                }, REFRESH_DELAY_MS);

                // The error page replaces the list only when there are no rows to show. Otherwise
                // the rows stay and only the error message is shown.
                if (photoAdapter.getCount() == 0) {
                    showErrorState(code);
                } else {
                    AppUtils.showServerError(getActivity(), code);
                }
            }
        });
    }

    /**
     * Merges a page into photos, updates serverTime and the pull mode, and always hands the list
     * back to the adapter, even on error.
     */
    private void handlePhotoListResponse(boolean clearFirst, SmartEyePhotoListResponse response) {
        if (clearFirst) {
            photos.clear();
        }

        if (response != null) {
            // The server's current time arrives in seconds and is stored in milliseconds.
            serverTime = response.getCurrentTime() * 1000L;
            if (response.isSuccess()) {
                if (!AppUtils.isEmpty(response.getData())) {
                    photos.addAll(response.getData());

                    // On a fresh default-mode load, the range is pinned from MIN_DATE_MS to the
                    // first row's photo time. Later pages are then queried within that fixed
                    // range, so photos that arrive in the meantime do not shift page offsets.
                    if (clearFirst && filterMode == MODE_DEFAULT) {
                        SmartEyePhotoEntity latestEntity = photos.get(0);
                        rangeStart = MIN_DATE_MS;
                        rangeEnd = latestEntity.getPhotoTime() * 1000L;
                    }

                    mPullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
                } else if(noMoreData) {
                    showToast(getString(R.string.label_no_more_data));
                    mPullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                } else {
                    mPullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
                }

            } else {
                // show network error or server error
                showResponseError(response.getMessage(), response.getCode());
            }
        } else {
            // A null response leaves the list as it was, apart from the clear done above when
            // clearFirst is set.
            AppUtils.showNoDataError(getActivity());
        }

        photoAdapter.setPhotos(photos);
    }

    /**
     * Recomputes the range from the current mode, overwriting whatever setQueryRange stored. It
     * then reloads from the first page, replacing the list.
     */
    private void refreshPhotos(boolean showLoading) {
        // calculate startTime and endTime
        if (filterMode == MODE_BY_DATE) {
            // Date mode uses the bounds of pickedDate's period from DateUtils2.
            rangeStart = DateUtils2.getPeriodStart(pickedDate, 2);
            rangeEnd = DateUtils2.getPeriodEnd(pickedDate, 2);
        } else {
            // Default mode starts at 0 and 0, and the first page then pins the range.
            rangeStart = 0;
            rangeEnd = 0;
        }

        noMoreData = false;
        pageIndex = INITIAL_PAGE;
        loadPhotoPage(pageIndex, showLoading, true);
    }

    /**
     * Marks this as a load-more so that an empty result is reported as no more data.
     */
    private void loadMorePhotos(boolean showLoading) {
        noMoreData = true;
        // The page number is bumped before the request and is rolled back if it fails.
        loadPhotoPage(++pageIndex, showLoading, false);
    }

    /**
     * Returns the host's result, which dismissDatePicker and the other dismiss helpers pass on as
     * whether a panel was closed.
     */
    private boolean hideFragment(Fragment fragment, boolean animate) {
        return host.hideFragment(fragment, animate);
    }

    private void showFragment(Fragment fragment, boolean animate) {
        host.showFragment(fragment, animate);
    }


    /**
     * Retry from the error page. It reloads photos if the device lookup finished, and otherwise
     * restarts the chain from the product lookup.
     */
    @Override
    public void onEmptyViewClick(View view, int type) {
        if (type == EmptyView.EmptyViewType.TYPE_NET_NOT_AVAILABLE.getValue()
                || type == EmptyView.EmptyViewType.TYPE_SERVER_ERROR.getValue()
                || type == EmptyView.EmptyViewType.TYPE_NET_ERROR.getValue()) {
            if (deviceInfoLoaded) {
                refreshPhotos(true);
            } else {
                loadProductType();
            }
        }
    }

    /**
     * Any EventMessage reloads the unread URLs from the cache and redraws the rows so their read
     * markers update.
     */
    public void onEventMainThread(EventMessage eventMessage) {
        if (readCache != null) {
            readCache.loadUnreadUrls();
            photoAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Stores the range and reloads only after the device lookup. Before that, the startup chain
     * performs the first load itself.
     */
    private void setQueryRange(long start, long end) {
        rangeStart = start;
        rangeEnd = end;

        if (deviceInfoLoaded) {
            clearPhotoList();
            if (canShowPhotos()) {
                refreshPhotos(true);
            }
        } else {
            LogUtils.debug(TAG, "waiting deviceinfo loading...");
        }
    }

    private void collapseLeftTitle() {
        conditionBar.setLeftTitleOpened(false);
    }

    private void collapseRightTitle() {
        conditionBar.setRightTitleOpened(false);
    }

    /**
     * The panel is created once. Its options and initial selection are set only at creation, so
     * later changes to channelOptions do not reach it.
     */
    private Fragment getChannelFragment() {
        if (channelFragment == null) {
            channelFragment = (OptionListFragment) Fragment.instantiate(getActivity(), OptionListFragment.class.getName());
            channelFragment.setBackgroundColor(getResources().getColor(R.color.black_translucent));
            channelFragment.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    ReportOptionEntity selectedItem = (ReportOptionEntity) parent.getAdapter().getItem(position);
                    selectedOptionIndex = position;
                    // Maps a list row to a server channel: row 0 maps to 0, meaning all; row 1
                    // maps to 2, which the adapter shows with the road icon; row 2 maps to 1. Any
                    // other row falls back to 0.
                    switch (selectedOptionIndex) {
                        case 0:
                            channelId = 0;
                            break;
                        case 1:
                            channelId = 2;
                            break;
                        case 2:
                            channelId = 1;
                            break;
                        default:
                            channelId = 0;
                            break;
                    }

                    conditionBar.setRightTitle(selectedItem.getOptionName());
                    dismissChannelFilter(true);
                    // Same guard as setQueryRange: before the device lookup finishes, the choice
                    // is stored and used by the first load.
                    if (deviceInfoLoaded) {
                        clearPhotoList();
                        if (canShowPhotos()) {
                            refreshPhotos(true);
                        }
                    } else {
                        LogUtils.debug(TAG, "waiting deviceinfo loading...");
                    }
                }
            });
            channelFragment.setOptions(channelOptions);
            channelFragment.setSelectedPosition(0);
        }
        return channelFragment;
    }

    /**
     * The picker is created and wired once. Each call then resets its current date and attaches it
     * through the host.
     */
    private void showDatePicker() {
        if (datePickerFragment == null) {
            datePickerFragment = (DatePickerFragment) Fragment.instantiate(getActivity(), DatePickerFragment.class.getName());
            datePickerFragment.setTitle(getString(R.string.label_select_date));

            // selectable range: from MIN_DATE_MS to the end of the day of lastRefreshTime
            datePickerFragment.setMinTimestamp(AppUtils.millisToSeconds(MIN_DATE_MS));
            // The upper bound is fixed from lastRefreshTime at creation and is not updated on
            // later calls.
            datePickerFragment.setMaxTimestamp(AppUtils.millisToSeconds(DateUtils2.getPeriodEnd(this.lastRefreshTime, 2)));

            datePickerFragment.setOnConfirmClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The picker returns seconds; multiplying by 1000 gives milliseconds, the unit
                    // used for comparison, pickedDate and the query range.
                    long pickedDateSeconds = datePickerFragment.getSelectedTimestamp() * 1000L;
                    if (pickedDateSeconds < MIN_DATE_MS) {
                        ToastManager.show(getActivity(), R.string.msg_date_time_invalid_as_too_early);
                    } else {
                        long startTime = DateUtils2.getPeriodStart(pickedDateSeconds, 2);
                        long endTime = DateUtils2.getPeriodEnd(pickedDateSeconds, 2);
                        pickedDate = pickedDateSeconds;
                        // Keeps the time panel's selected row in step with the new date mode.
                        timeConditionFragment.setSelectedPosition(MODE_BY_DATE);
                        filterMode = MODE_BY_DATE;

                        setConditionTime(pickedDate);
                        String text = AppUtils.formatMillis(pickedDateSeconds, "yyyy年MM月dd日");
                        conditionBar.setLeftTitle(text);

                        setQueryRange(startTime, endTime);
                    }
                    // The picker and the time panel close, and the analytics event is sent,
                    // whether or not the date was accepted.
                    hideFragment(datePickerFragment, false);
                    dismissTimeFilter(true);

                    com.umeng.analytics.MobclickAgent.onEvent(getActivity(), "PhotoFilterByDate");
                }
            });

            datePickerFragment.setOnCancelClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hideFragment(datePickerFragment, false);
                }
            });
        }

        // Opens the picker on the picked day if there is one, and on the current day otherwise.
        long seconds = conditionTime > 0 ? AppUtils.millisToSeconds(conditionTime) : AppUtils.millisToSeconds(System.currentTimeMillis());
        datePickerFragment.setCurrentTimestamp(seconds, 2);
        if (host != null) {
            host.attachFragment(datePickerFragment);
        }
    }

    /**
     * Requires the time panel to exist, because the date is also pushed into it.
     */
    private void setConditionTime(long time) {
        conditionTime = time;
        timeConditionFragment.setSelectedDate(conditionTime);
    }


    /**
     * The panel is created and wired once, but it is given the picked date on every call so that
     * reopening it shows the current choice.
     */
    private Fragment getTimeConditionFragment() {
        if (timeConditionFragment == null) {
            timeConditionFragment = (TimeRangeFragment) Fragment.instantiate(getActivity(), TimeRangeFragment.class.getName());
            timeConditionFragment.setOnOptionSelectedListener(new ReportsConditionBar.ConditionBarListener() {
                @Override
                public void onOptionSelected(String text, int position) {
                    // position 0 resets to the default range, any other position picks a custom date
                    if (position == 0) {
                        timeConditionFragment.setSelectedPosition(MODE_DEFAULT);
                        filterMode = MODE_DEFAULT;
                        setConditionTime(0);
                        conditionBar.setLeftTitle(text);

                        dismissTimeFilter(true);
                        setQueryRange(0, 0);
                    } else {
                        // show DatePickerFragment
                        showDatePicker();
                    }
                }
            });
        }
        if (conditionTime > 0) {
            timeConditionFragment.setSelectedDate(conditionTime);
        }
        return timeConditionFragment;
    }

    /**
     * Closes the channel panel without animation first, so that only one panel is open at a time.
     */
    private void showTimeFilter() {
        dismissChannelFilter(false);
        Fragment open = getTimeConditionFragment();
        showFragment(open, true);
    }

    private void showChannelFilter(boolean animate) {
        dismissTimeFilter(false);
        Fragment open = getChannelFragment();
        showFragment(open, animate);
    }

    private boolean dismissDatePicker() {
        return hideFragment(datePickerFragment, true);
    }

    /**
     * Collapses the left title's open state even when the panel is already hidden or was never
     * created.
     */
    private boolean dismissTimeFilter(boolean animate) {
        collapseLeftTitle();
        return hideFragment(timeConditionFragment, animate);
    }

    private boolean dismissChannelFilter(boolean animate) {
        collapseRightTitle();
        return hideFragment(channelFragment, animate);
    }

    /**
     * A panel that was never created counts as not showing.
     */
    public boolean isTimeFilterShowing() {
        return timeConditionFragment != null && !timeConditionFragment.isHidden();
    }

    public boolean isChannelFilterShowing() {
        return channelFragment != null && !channelFragment.isHidden();
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        if (!loading) {
            // Restricts the gesture to pull-down while the request runs. The response handler
            // later restores BOTH, or leaves pull-down only at the end of the data.
            mPullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            refreshPhotos(false);
        }
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        if (!loading) {
            // Restricts the gesture to pull-up while the next page loads.
            mPullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
            loadMorePhotos(false);
        }
    }

    /**
     * The position is resolved through the parent, which accounts for the list's header rows. The
     * photo is marked read before the detail page opens, so its marker has already changed when
     * the user returns.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        SmartEyePhotoEntity photo = (SmartEyePhotoEntity) parent.getItemAtPosition(position);
        readCache.markRead(photo.getFilePath());
        photoAdapter.notifyDataSetChanged();

        SmartParamsEntity smartParamsEntity = new SmartParamsEntity();
        // Channel 2 photos are passed as the road image, and every other channel as the cab image.
        if (photo.getChannelId() == 2) {
            smartParamsEntity.setRoadUrl(photo.getFilePath());
        } else {
            smartParamsEntity.setCabUrl(photo.getFilePath());
        }

        smartParamsEntity.setPicLat(photo.getLat());
        smartParamsEntity.setPicLng(photo.getLng());
        ActivityUtils.openPhotoDetail(getActivity(), smartParamsEntity);
    }

    /**
     * Adapter over the shared photo list. It precomputes which rows start a new day, so that
     * getView can draw section headers without scanning the list.
     */
    private class PhotoListAdapter extends BaseAdapter {
        private static final int NO_INDEX = -1;
        private List<SmartEyePhotoEntity> items;
        /**
         * Maps a row position to the day of year of the first row seen for that day. Only keys
         * matter to getView.
         */
        private SparseIntArray sectionHeaders = new SparseIntArray();

        @Override
        public int getCount() {
            return items != null ? items.size() : 0;
        }

        /**
         * No bounds or null check here; callers must stay within getCount.
         */
        public SmartEyePhotoEntity getPhoto(int position) {
            return items.get(position);
        }

        @Override
        public Object getItem(int position) {
            return getPhoto(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Example: photos taken on days 100, 100 and 99 give headers at rows 0 and 2. Because
         * indexOfValue searches every stored day, a day of year seen earlier never gets a second
         * header, even if it comes from another year.
         */
        public void setPhotos(List<SmartEyePhotoEntity> photos) {
            items = photos;
            sectionHeaders.clear();
            if (items != null) {
                int size = items.size();
                for (int i = 0; i < size; i++) {
                    SmartEyePhotoEntity photo = photos.get(i);
                    int dayOfYear = AppUtils.getDayOfYear(photo.getPhotoTime());
                    if (sectionHeaders.indexOfValue(dayOfYear) == NO_INDEX) {
                        sectionHeaders.put(i, dayOfYear);
                    }
                }
            }
            notifyDataSetChanged();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView;
            // Reuses the recycled row when one is given, and looks every child view up again on
            // each call.
            if (view == null) {
                view = View.inflate(getActivity(), R.layout.smart_eye_photo_list_view_item, null);
            }

            SmartEyePhotoEntity photo = getPhoto(position);

            SmartEyeThumbnailItemView imagePreview = (SmartEyeThumbnailItemView) view.findViewById(R.id.image_preview);

            TextView textViewTime = (TextView) view.findViewById(R.id.text_view_time);
            TextView textViewAddress = (TextView) view.findViewById(R.id.text_view_address);
            TextView sectionTitle = (TextView) view.findViewById(R.id.section_title);
            // Channel 2 rows get the road icon, and every other channel gets the other icon.
            if (photo.getChannelId() == 2) {
                textViewTime.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_road, 0);
            }else {
                textViewTime.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_lab, 0);
            }

            View todaySectionTitle = view.findViewById(R.id.today_section_title);
            LinearLayout sectionTitleLayout = (LinearLayout) view.findViewById(R.id.section_title_layout);

            // In date mode no other date headers are drawn; only row 0 gets one.
            if (filterMode == MODE_BY_DATE ? position == 0 : sectionHeaders.indexOfKey(position) >= 0) {
                // The header reads as today when the photo falls on the same day as the last
                // server time; otherwise it shows the formatted date.
                if (DateUtils2.isSameDay(serverTime, photo.getPhotoTime() * 1000L)) {
                    sectionTitleLayout.setVisibility(View.GONE);
                    todaySectionTitle.setVisibility(View.VISIBLE);
                } else {
                    sectionTitle.setText(formatSectionTitle(photo));
                    sectionTitleLayout.setVisibility(View.VISIBLE);
                    todaySectionTitle.setVisibility(View.GONE);
                }

            } else {
                sectionTitleLayout.setVisibility(View.GONE);
                todaySectionTitle.setVisibility(View.GONE);
            }

            // Every bound row resets its read marker, so a recycled row never keeps the previous
            // photo's state.
            imagePreview.setRead(readCache.isRead(photo.getFilePath()));
            imagePreview.setPlaceholder(R.drawable.icon_default_thumbnail);
            imagePreview.loadImage(photo.getFilePath());
            textViewTime.setText(AppUtils.formatMillis(photo.getPhotoTime() * 1000L, "yyyy年MM月dd日 HH:mm:ss"));
            textViewAddress.setText(photo.getAddress());
            return view;
        }

        /**
         * Passes the photo time in seconds straight to formatTimestamp, whereas the row time is
         * multiplied to milliseconds for formatMillis.
         */
        private String formatSectionTitle(SmartEyePhotoEntity item) {
            return AppUtils.formatTimestamp(item.getPhotoTime(), "yyyy年MM月dd日");
        }
    }

    /**
     * Implemented by the activity when it wants load progress. showErrorState calls
     * onPhotosLoading, and the completed load paths call onPhotosLoaded.
     */
    public interface LoadingListener {
        void onPhotosLoaded();

        void onPhotosLoading();
    }

    /**
     * Implemented by the activity that owns the shared condition bar and title bar. It shows and
     * hides the filter panels for this fragment, and hideFragment reports whether something was
     * hidden.
     */
    public interface ConditionBarHost {
        SimpleConditionBar getConditionBar();

        void attachFragment(Fragment fragment);

        void showFragment(Fragment fragment, boolean animate);

        boolean hideFragment(Fragment fragment, boolean animate);

        TitleBar getTitleBar();
    }
}
