/*
 * Shows a paged, pull-to-refresh list of event photos for one truck, filtered by a time range and
 * an event type picked from popups that the host activity displays. Start-up is a chain:
 * onActivityCreated reads the truck id and requests the product type, then device info; that
 * result decides between loading photos (smart-eye device and professional edition) and showing
 * the buy-product view. Pages come from loadPhotoPage, and each request is tagged with a serial so
 * only the newest reply updates the list. The adapter groups rows into day sections, and an inner
 * tracker keeps read state in the local database.
 */
package com.cydalin.android.truck.manager.ui;

import android.content.Context;
import android.graphics.Bitmap;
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
import android.widget.ImageView;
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
import com.cydalin.android.truck.manager.database.OrmDBUtils;
import com.cydalin.android.truck.manager.database.ResourceConfigure;
import com.cydalin.android.truck.manager.database.SmartEyeCacheHelper;
import com.cydalin.android.truck.manager.database.SmartEyeImage;
import com.cydalin.android.truck.manager.entity.ReportOptionEntity;
import com.cydalin.android.truck.manager.entity.SearchPhotoInfoEntity;
import com.cydalin.android.truck.manager.net.report.ApiCallbacks;
import com.cydalin.android.truck.manager.net.report.EventPhotoTypeApi;
import com.cydalin.android.truck.manager.net.report.TruckApi;
import com.cydalin.android.truck.manager.net.entity.GSPTruckProduceTypeResponse;
import com.cydalin.android.truck.manager.net.entity.GSPTruckProductTypeEntity;
import com.cydalin.android.truck.manager.net.entity.TruckDeviceInfoEntity;
import com.cydalin.android.truck.manager.net.entity.TruckDeviceResponse;
import com.cydalin.android.truck.manager.net.entity.smarteye.EventPhotoTypeEntity;
import com.cydalin.android.truck.manager.net.entity.smarteye.SmartEyePhotoEntity;
import com.cydalin.android.truck.manager.net.entity.smarteye.SmartEyePhotoListResponse;
import com.cydalin.android.truck.manager.net.entity.smarteye.SmartParamsEntity;
import com.cydalin.android.truck.manager.ui.fragment.DatePickerFragment;
import com.cydalin.android.truck.manager.ui.fragment.EventPhotoTypeFragment;
import com.cydalin.android.truck.manager.ui.fragment.TimeRangeFragment;
import com.cydalin.android.truck.manager.utils.ActivityUtils;
import com.cydalin.android.truck.manager.utils.AppUtils;
import com.cydalin.android.truck.manager.utils.DateUtils2;
import com.cydalin.android.truck.manager.utils.ImageLoader;
import com.cydalin.android.truck.manager.utils.LogUtils;
import com.cydalin.android.truck.manager.utils.ToastManager;
import com.cydalin.android.truck.manager.utils.TruckHelper;
import com.cydalin.android.truck.manager.view.EmptyView;
import com.cydalin.android.truck.manager.view.ReportsConditionBar;
import com.cydalin.android.truck.manager.view.SimpleConditionBar;
import com.cydalin.android.truck.manager.view.SmartEyeThumbnailItemView;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.j256.ormlite.android.apptools.OpenHelperManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EventPhotoListFragment extends BaseFragment implements AdapterView.OnItemClickListener,
        EmptyView.EmptyViewListener, PullToRefreshBase.OnRefreshListener2<ListView> {

    private static final String TAG = "EventPhotoListFragment";

    /**
     * Pages are numbered from 1 and each request asks for 10 photos; loadMorePhotos raises
     * pageIndex from PAGE_START, and a failed load-more lowers it again.
     */
    private static final int PAGE_START = 1;
    private static final int PAGE_SIZE = 10;

    /**
     * These are the values of timeRangeMode, and they double as row positions in the time-range
     * popup: 0 is unrestricted and 1 opens the date picker.
     */
    private static final int RANGE_DEFAULT = 0;
    private static final int RANGE_DATE = 1;

    /**
     * Serves as the earliest date the picker accepts, the lower bound of the default window once
     * the first page has fixed it, and the first value of selectedDayMillis.
     */
    private static final long MIN_TIME_MILLIS = 1488297600000L;
    /**
     * 是否正在加载照片数据
     */
    private boolean isLoading = false;
    /**
     * 设备信息是否已经加载
     */
    private boolean isDeviceInfoLoaded = false;
    @InjectView(R.id.error_page)
    EmptyView mErrorPage;
    @InjectView(R.id.rlMainContent)
    RelativeLayout mMainContent;
    @InjectView(R.id.buy_product_layout)
    LinearLayout mBuyProduct;
    @InjectView(R.id.empty_view)
    EmptyView mEmptyView;
    @InjectView(R.id.photo_list_view)
    PullToRefreshListView mPullToRefreshListView;
    private SimpleConditionBar conditionBar;
    /**
     * The activity callback gets onPhotosLoading when the error page appears and onPhotosLoaded
     * when content is shown; it stays null if the activity does not implement it.
     */
    private ManualPhotoListFragment.LoadingListener hostListener;
    private TimeRangeFragment timeRangeFragment;
    private EventPhotoTypeFragment optionFragment;
    private DatePickerFragment datePicker;
    private PhotoListAdapter adapter;
    private List<SmartEyePhotoEntity> photoList = new ArrayList<>();
    private String truckId;
    private long startTime; //查询开始时间
    private long endTime;//查询结束时间
    /**
     * This is the last day confirmed in the date picker, in milliseconds; reloadPhotos rebuilds
     * the by-day window from it.
     */
    private long selectedDayMillis = MIN_TIME_MILLIS;
    private int channelId = 0;
    private boolean hasSmartEye = true; //是否有智能眼
    private boolean isProfessionalEdition = true; //是否是专业版
    private int pageIndex = PAGE_START;
    /**
     * Every photo request raises this counter; a callback whose captured serial no longer matches
     * returns early, so a slow reply to an older query cannot overwrite a newer one.
     */
    private int requestSerial;
    //当前选择的时间段 0: 默认值， 1：按天
    private int timeRangeMode = RANGE_DEFAULT;
    /**
     * Stamped when the condition bar is set up; the date picker's latest selectable day comes from
     * it, fixed when the picker is first created.
     */
    private long lastRefreshTime;
    /**
     * Holds the server clock in milliseconds from the last photo response; the adapter compares
     * section days against it to decide which header counts as today.
     */
    private long serverTime;

    private EventPhotoListFragment.UnreadPhotoTracker unreadTracker;
    /**
     * This is the day shown by the time-range popup and the picker's starting date; 0 means no day
     * and is set when unrestricted is picked, while selectedDayMillis keeps the last choice.
     */
    private long selectedDay;
    private ManualPhotoListFragment.ConditionBarHost host;
    /**
     * True while the current request is a load-more; an empty reply then shows the no-more-data
     * toast and turns pull-up off.
     */
    private boolean isLoadingMore;

    private String[] timeRangeTitles;

    /**
     * Posts the delayed pull-to-refresh reset after a failed load.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * The name and type id of the chosen event filter; while no event has been picked both are
     * null, and the search then gets a null type id.
     */
    private String eventName;
    private String eventTypeId;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without a parent, then ButterKnife fills the @InjectView fields, so they can be
        // used from onActivityCreated on.
        View v = inflater.inflate(R.layout.smart_eye_photo_list_fragment, null);
        ButterKnife.inject(this, v);
        return v;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (getActivity() != null) {
            // The casts are optional here, but bindBackButton uses host without a check, so the
            // activity must implement ConditionBarHost.
            if (getActivity() instanceof ManualPhotoListFragment.ConditionBarHost) {
                host = (ManualPhotoListFragment.ConditionBarHost) getActivity();
            }
            if (getActivity() instanceof ManualPhotoListFragment.LoadingListener) {
                hostListener = (ManualPhotoListFragment.LoadingListener) getActivity();
            }
            // The activity must also be a BaseTitleActivity, because the adapter reads event icon
            // settings through its database helper.
            BaseTitleActivity activity = (BaseTitleActivity) getActivity();
            adapter = new EventPhotoListFragment.PhotoListAdapter(activity);
            // getArguments() must be non-null and should carry the truck id under
            // extra_string_truck_id.
            truckId = getArguments().getString("extra_string_truck_id");
            // The ORMLite helper taken here is paired with releaseHelper in onDestroy; the tracker
            // reads unread photos as soon as it is built.
            unreadTracker = new EventPhotoListFragment.UnreadPhotoTracker(getActivity(), OpenHelperManager.getHelper(getActivity(), OrmDBHelper.class), truckId);
            // setupListView needs the adapter created above, and loadTruckProductType starts the
            // device checks that lead to the first photo load.
            setupListView();
            loadTruckProductType();
            setupConditionBar();
            bindBackButton();
            // This clears the list and reloads only if device info is already loaded; otherwise it
            // just stores the range, and the device callback starts the first load.
            setTimeRange(0, 0);
        }
    }

    /**
     * The title bar's left button first tries to close an open popup and finishes the activity
     * only when none was closed.
     */
    private void bindBackButton() {
        host.getTitleBar().setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (handleBackPress()) {
                    return;
                }
                getActivity().finish();
            }
        });
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // On becoming visible again, this fragment's titles and listeners are applied once more to
        // the host's condition bar and title bar.
        if (!hidden) {
            setupConditionBar();
            bindBackButton();
        }
    }

    @Override
    public void onDestroy() {
        // The tracker is released before the database helper it was given.
        unreadTracker.release();
        OpenHelperManager.releaseHelper();
        super.onDestroy();
    }

    @Override
    public boolean handleBackPress() {
        return isAnyPopupShowing();
    }

    private boolean isAnyPopupShowing() {
        // The checks short-circuit in this order: date picker, then time-range popup, then event
        // popup. The chain stops at the first that reports a popup closed, so later titles are not
        // collapsed on that press.
        return hideDatePicker() || hideTimeRangePopup(true) || hideOptionPopup(true);
    }

    private void setupConditionBar() {
        // Without a host there is no condition bar, so nothing is set.
        if (host != null) {
            timeRangeTitles = getResources().getStringArray(R.array.smart_eye_time_range);
            conditionBar = host.getConditionBar();
            // Default mode shows entry 0 of the title array, while by-day mode shows the chosen
            // day as a date.
            if (timeRangeMode == RANGE_DEFAULT) {
                conditionBar.setLeftTitle(timeRangeTitles[timeRangeMode]);
            } else {
                String title = AppUtils.formatMillis(selectedDay, "yyyy年MM月dd日");
                conditionBar.setLeftTitle(title);
            }
            if (TextUtils.isEmpty(eventName)) {
                conditionBar.setRightTitle(getString(R.string.label_option_all_event));
            } else {
                conditionBar.setRightTitle(eventName);
            }
            conditionBar.setLeftTitleOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isTimeRangeShowing()) {
                        hideTimeRangePopup(true);
                    } else {
                        showTimeRangePopup();
                    }
                }
            });

            conditionBar.setRightTitleOnCLickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isOptionShowing()) {
                        hideOptionPopup(true);
                    } else {
                        showOptionPopup(true);
                    }
                }
            });

            lastRefreshTime = System.currentTimeMillis();
        }
    }


    private void setupListView() {
        // BOTH enables pull-down refresh and pull-up load-more; the pull handlers narrow the mode
        // during a load, and the response or failure path sets it back.
        mPullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        ((ListView) mPullToRefreshListView.getRefreshableView()).setAdapter(adapter);
        ((ListView) mPullToRefreshListView.getRefreshableView()).setSelector(new ColorDrawable(0x000000));
        // These labels are for the top indicator (pull down to refresh); the proxy below covers
        // the bottom one (pull up to load more).
        ILoadingLayout startLabels = mPullToRefreshListView.getLoadingLayoutProxy(true,
                false);
        startLabels.setPullLabel(getString(R.string.refresh_pull_label));
        startLabels.setReleaseLabel(getString(R.string.refresh_release_label));
        startLabels.setRefreshingLabel(getString(R.string.refresh_refreshing_label));

        ILoadingLayout upLabels = mPullToRefreshListView.getLoadingLayoutProxy(false, true);
        upLabels.setPullLabel(getString(R.string.refresh_down_label));
        upLabels.setReleaseLabel(getString(R.string.refresh_release_load_more_label));
        upLabels.setRefreshingLabel(getString(R.string.refresh_refreshing_label));
        mPullToRefreshListView.setOnRefreshListener(this);
        mPullToRefreshListView.setOnItemClickListener(this);
        mEmptyView.setLabel(getString(R.string.label_no_photo));
        // Registered as the list's empty view and then hidden until data has been requested.
        mPullToRefreshListView.setEmptyView(mEmptyView);
        setViewVisible(mEmptyView, false);
    }

    /**
     * Swaps the main content for the error page and picks its type from the status code: no
     * network, HTTP error, or a general network error for anything else. This fragment is the
     * page's listener, so a tap retries in onEmptyViewClick.
     */
    private void showErrorPage(int errorCode) {
        setViewVisible(mErrorPage, true);
        setViewVisible(mMainContent, false);
        if (hostListener != null) {
            hostListener.onPhotosLoading();
        }
        if (AppUtils.isNoNetworkCode(errorCode)) {
            mErrorPage.show(EmptyView.EmptyViewType.TYPE_NET_NOT_AVAILABLE.getValue(), this);
        } else if (AppUtils.isHttpErrorCode(errorCode)) {
            mErrorPage.show(EmptyView.EmptyViewType.TYPE_SERVER_ERROR.getValue(), this);
        } else {
            mErrorPage.show(EmptyView.EmptyViewType.TYPE_NET_ERROR.getValue(), this);
        }
    }

    private void resetPhotoList() {
        // The list is cleared in place; the adapter holds the same list object, so setPhotos
        // rebuilds its sections for the now empty list.
        photoList.clear();
        adapter.setPhotos(photoList);
        setViewVisible(mEmptyView, false);
    }

    private void setViewVisible(View view, boolean isShow) {
        view.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    /**
     * First step of start-up: asks for the product type of this one truck and keeps the edition
     * flag of the first entry, or the previous value when no data arrives. Success and any failure
     * other than no network both go on to loadTruckDevice. No network stops the chain at the error
     * page, and its retry starts again here.
     */
    private void loadTruckProductType() {
        // The loading dialog stays open through the chain until a later step dismisses it.
        showLoadingDialog(getActivity(), true);
        List<String> trucks = new ArrayList<>();
        trucks.add(truckId);
        TruckApi.getTruckProductTypes(getActivity(), trucks, new ApiCallbacks.ResponseCallback<GSPTruckProduceTypeResponse>() {
            @Override
            public void onSuccess(int statusCode, GSPTruckProduceTypeResponse resp) {
                if (resp != null && resp.isSuccess()) {
                    List<GSPTruckProductTypeEntity> list = resp.getData();
                    if (!AppUtils.isEmpty(list)) {
                        GSPTruckProductTypeEntity entity = list.get(0);
                        isProfessionalEdition = entity.isProfessionalEdition();
                    }
                }
                loadTruckDevice();
            }

            @Override
            public void onFailure(int statusCode, Throwable error) {
                if (AppUtils.isNoNetworkCode(statusCode)) {
                    dismissLoadingDialog();
                    showErrorPage(statusCode);
                    AppUtils.showServerError(getActivity(), statusCode);
                } else {
                    loadTruckDevice();
                }
            }
        });
    }

    /**
     * Second step of start-up: reads whether the truck has the smart-eye device, then loads the
     * first page or, if photos may not be shown, shows the buy-product view.
     */
    private void loadTruckDevice() {
        TruckApi.getTruckDeviceInfo(getActivity(), truckId, new ApiCallbacks.ResponseCallback<TruckDeviceResponse>() {
            @Override
            public void onSuccess(int statusCode, TruckDeviceResponse resp) {
                // Set even when the response failed or was empty, so later filter changes and
                // retries go straight to reloadPhotos, with hasSmartEye unchanged.
                isDeviceInfoLoaded = true;
                if (resp != null && resp.isSuccess()) {
                    List<TruckDeviceInfoEntity> list = resp.getData();
                    if (!AppUtils.isEmpty(list)) {
                        TruckDeviceInfoEntity entity = list.get(0);
                        hasSmartEye = entity.hasSmartEye();
                    }
                }
                if (canShowPhotos()) {
                    reloadPhotos(true);
                } else {
                    dismissLoadingDialog();
                    setViewVisible(mMainContent, true);
                    setViewVisible(mErrorPage, false);
                    setViewVisible(mBuyProduct, true);
                    if(hostListener != null) {
                        hostListener.onPhotosLoaded();
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Throwable error) {
                if (AppUtils.isNoNetworkCode(statusCode)) {
                    dismissLoadingDialog();
                    showErrorPage(statusCode);
                    AppUtils.showServerError(getActivity(), statusCode);
                } else {
                    // Failures other than no network are handled like a loaded response with
                    // unchanged flags, so the screen still opens.
                    isDeviceInfoLoaded = true;
                    setViewVisible(mMainContent, true);
                    setViewVisible(mErrorPage, false);
                    if(hostListener != null) {
                        hostListener.onPhotosLoaded();
                    }
                    if (canShowPhotos()) {
                        reloadPhotos(true);
                    } else {
                        dismissLoadingDialog();
                        setViewVisible(mBuyProduct, true);
                    }
                }
            }
        });
    }

    private boolean canShowPhotos() {
        // Both flags start true, so if neither request returns usable data, photos are still
        // requested.
        return hasSmartEye && isProfessionalEdition;
    }

    private void loadPhotoPage(int page, boolean showTipView, final boolean reset) {
        if (showTipView && !isLoadingDialogShowing()) {
            showLoadingDialog(getActivity(), true);
        }
        // Channel 0 means any channel and is sent as null.
        Integer cid = channelId == 0 ? null : channelId;
        isLoading = true;
        // The serial is captured as final so both callbacks can compare it with the current
        // requestSerial.
        final int serial = ++requestSerial;
        // The API takes whole seconds and the division truncates; for example, 1,999 ms becomes 1
        // s.
        long startSeconds = startTime / 1000;
        long endSeconds = endTime / 1000;
        SearchPhotoInfoEntity entity = new SearchPhotoInfoEntity();
        entity.setTruckId(truckId);
        entity.setFromTime(startSeconds);
        entity.setToTime(endSeconds);
        entity.setChannelId(cid);
        entity.setIsEventType(1);
        entity.setEventTypeId(eventTypeId);

        EventPhotoTypeApi.searchPicture(getActivity(), entity, new ApiCallbacks.PageParams(page, PAGE_SIZE),
                new ApiCallbacks.ResponseCallback<SmartEyePhotoListResponse>() {
                    @Override
                    public void onSuccess(int statusCode, SmartEyePhotoListResponse resp) {
                        // A stale reply leaves isLoading and the refresh indicator alone; the
                        // newer request's callback handles them.
                        if (serial != requestSerial) {
                            return;
                        }
                        isLoading = false;
                        dismissLoadingDialog();
                        // The pull indicator is ended before handlePhotoResponse may change the
                        // mode.
                        mPullToRefreshListView.onRefreshComplete();
                        handlePhotoResponse(reset, resp);
                        setViewVisible(mMainContent, true);
                        setViewVisible(mErrorPage, false);
                        if (hostListener != null) {
                            hostListener.onPhotosLoaded();
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Throwable error) {
                        if (serial != requestSerial) {
                            return;
                        }
                        isLoading = false;
                        // A failed load-more takes back the page increment, so the next pull asks
                        // for the same page; a reset keeps pageIndex at PAGE_START.
                        if (!reset) {
                            pageIndex--;
                        }
                        dismissLoadingDialog();
                        // The pull-to-refresh reset runs 20 ms later on the main looper and
                        // restores BOTH so both pulls work again.
                        mainHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                mPullToRefreshListView.onRefreshComplete();
                                mPullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
                            }
                        }, 20);

                        // If nothing is listed, the error page replaces the content; if photos are
                        // already shown, they stay and only an error message appears.
                        if (adapter.getCount() == 0) {
                            showErrorPage(statusCode);
                        } else {
                            AppUtils.showServerError(getActivity(), statusCode);
                        }
                    }
                });
    }


    /**
     * Merges one page into photoList: a reset replaces its contents and a load-more appends.
     * serverTime is updated from any non-null response, even a failed one.
     */
    private void handlePhotoResponse(boolean reset, SmartEyePhotoListResponse resp) {
        if (reset) {
            photoList.clear();
        }
        if (resp != null) {
            // The response time is in seconds; for example, 1,000 becomes 1,000,000 ms.
            serverTime = resp.getCurrentTime() * 1000L;
            if (resp.isSuccess()) {
                if (!AppUtils.isEmpty(resp.getData())) {
                    photoList.addAll((resp.getData()));
                    // This branch runs only for a non-empty page, so get(0) exists. The window set
                    // here serves every load-more until reloadPhotos sets both bounds back to 0.
                    if (reset && timeRangeMode == RANGE_DEFAULT) {
                        // 以第一页最新照片的时间为上限，固定后续分页的查询范围
                        SmartEyePhotoEntity entity = photoList.get(0);
                        startTime = MIN_TIME_MILLIS;
                        endTime = entity.getPhotoTime() * 1000L;
                    }
                    mPullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
                } else {
                    // An empty load-more page means there is no more data, so pull-up is turned
                    // off until a later page or a reset sets BOTH again; an empty first page keeps
                    // both pulls.
                    if (isLoadingMore) {
                        //已经没有更多数据
                        showToast(getString(R.string.label_no_more_data));
                        mPullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                    } else {
                        mPullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
                    }

                }
            } else {
                showResponseError(resp.getMessage(), resp.getCode());
            }
        } else {
            AppUtils.showNoDataError(getActivity());
        }
        // Runs on every path, so the adapter rebuilds sections for whatever photoList now holds,
        // including a list cleared by a reset whose reply had no data.
        adapter.setPhotos(photoList);
    }

    /**
     * Starts a fresh query at page 1 without the load-more flag. By-day mode takes the period that
     * DateUtils2 returns for selectedDayMillis; default mode sends 0 and 0 and lets the first
     * reply fix the window. Values stored by setTimeRange are overwritten here.
     */
    private void reloadPhotos(boolean showBusyView) {
        if (timeRangeMode == RANGE_DATE) {
            startTime = DateUtils2.getPeriodStart(selectedDayMillis, 2);
            endTime = DateUtils2.getPeriodEnd(selectedDayMillis, 2);
        } else {
            startTime = 0;
            endTime = 0;
        }
        pageIndex = PAGE_START;
        isLoadingMore = false;
        loadPhotoPage(pageIndex, showBusyView, true);
    }

    private void loadMorePhotos(boolean showBusyView) {
        isLoadingMore = true;
        // pageIndex is raised before the request; the failure path lowers it again.
        pageIndex++;
        loadPhotoPage(pageIndex, showBusyView, false);
    }

    /**
     * Delegates to host.hideFragment. The result is treated as "a popup was closed" by
     * handleBackPress.
     */
    private boolean attemptShowPopup(Fragment fragment, boolean offset) {
        return host.hideFragment(fragment, offset);
    }

    private void showPopup(Fragment fragment, boolean hasOffset) {
        host.showFragment(fragment, hasOffset);
    }

    @Override
    public void onEmptyViewClick(View animationDrawableView, int emptyViewType) {
        if (emptyViewType == EmptyView.EmptyViewType.TYPE_NET_NOT_AVAILABLE.getValue()
                || emptyViewType == EmptyView.EmptyViewType.TYPE_SERVER_ERROR.getValue()
                || emptyViewType == EmptyView.EmptyViewType.TYPE_NET_ERROR.getValue()) {
            if (isDeviceInfoLoaded) {
                reloadPhotos(true);
            } else {
                loadTruckProductType();
            }
        }

    }

    /**
     * Any EventMessage delivered here re-reads unread photos from the database and redraws the
     * rows.
     */
    public void onEventMainThread(EventMessage eventMessage) {
        if (unreadTracker != null) {
            unreadTracker.loadUnreadPhotos();
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected String getTitle() {
        return getString(R.string.label_truck_camera);
    }

    /**
     * Stores the range and, once device info is loaded, clears the list and reloads if photos may
     * be shown. reloadPhotos then works out startTime and endTime again from the mode, so the
     * stored values matter only until then.
     */
    private void setTimeRange(long startTime, long endTime) {
        this.startTime = startTime;
        this.endTime = endTime;
        if (isDeviceInfoLoaded) {
            resetPhotoList();
            if (canShowPhotos()) {
                reloadPhotos(true);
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
     * The popup is created once, but reload runs on every call, so each show fetches the event types
     * again until one load has succeeded.
     */
    private Fragment getOptionFragment() {
        // Built once with a translucent background and two listeners, with the first entry
        // selected at the start.
        if (optionFragment == null) {
            optionFragment = (EventPhotoTypeFragment) Fragment.
                    instantiate(
                            getActivity(), EventPhotoTypeFragment.class.getName()
                    );
            optionFragment.setBackgroundColor(
                    getResources().getColor(R.color.black_translucent)
            );
            optionFragment.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view,
                                        int position, long id) {
                    // The chosen option's name becomes the filter, and its type id is found by
                    // that name; a name with no matching type sets the id to null.
                    ReportOptionEntity optionEntity = (ReportOptionEntity) parent.getAdapter()
                            .getItem(position);
                    eventName = optionEntity.getOptionName();
                    Map<String, String> map = new HashMap<>();
                    map.put("EventList", eventName);
                    // Records an analytics event with the chosen event name.
                    com.umeng.analytics.MobclickAgent.onEvent(getActivity(), "PhotoFilterByEvent", map);
                    EventPhotoTypeEntity entity = optionFragment.getPhotoType(eventName);
                    if (entity != null) {
                        eventTypeId = entity.getType();
                    } else {
                        eventTypeId = null;
                    }

                    conditionBar.setRightTitle(eventName);
                    hideOptionPopup(true);
                    // Unlike setTimeRange, this keeps the current time range and reloads only the
                    // event filter; before device info arrives it just logs.
                    if (isDeviceInfoLoaded) {
                        resetPhotoList();
                        if (canShowPhotos()) {
                            reloadPhotos(true);
                        }
                    } else {
                        LogUtils.debug(TAG, "waiting deviceinfo loading...");
                    }

                }
            });
            optionFragment.setSelectedPosition(0);
            optionFragment.setLoadingClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap on the loading area closes the popup only when it is not still
                    // loading.
                    if (!optionFragment.isLoadingState()) {
                        EventPhotoListFragment.this.hideOptionPopup(true);
                    }
                }
            });
        }
        optionFragment.reload();
        return optionFragment;
    }

    private void showDatePicker() {
        // Created once, so its bounds stay fixed: from MIN_TIME_MILLIS to the end of the period
        // around lastRefreshTime as it was at creation.
        if (datePicker == null) {
            datePicker = (DatePickerFragment) Fragment.instantiate(getActivity(),
                    DatePickerFragment.class.getName());
            datePicker.setTitle(getString(R.string.label_select_date));
            datePicker.setMinTimestamp(AppUtils.millisToSeconds(MIN_TIME_MILLIS));
            datePicker.setMaxTimestamp(AppUtils.millisToSeconds(
                    DateUtils2.getPeriodEnd(lastRefreshTime, 2)));
            datePicker.setOnConfirmClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The picker returns seconds; for example, 2 becomes 2,000 ms before it is
                    // compared with MIN_TIME_MILLIS.
                    long selectedDate = datePicker.getSelectedTimestamp() * 1000L;
                    // A date before the minimum only shows a toast and leaves the filter as it
                    // was; the popups still close below.
                    if (selectedDate < MIN_TIME_MILLIS) {
                        ToastManager.show(getActivity(),
                                R.string.msg_date_time_invalid_as_too_early);
                    } else {
                        long startOfDay = DateUtils2.getPeriodStart(selectedDate, 2);
                        long endOfDay = DateUtils2.getPeriodEnd(selectedDate, 2);
                        selectedDayMillis = selectedDate;
                        // Mode, day, popup state and bar title are updated before setTimeRange,
                        // because reloadPhotos reads timeRangeMode and selectedDayMillis.
                        timeRangeFragment.setSelectedPosition(RANGE_DATE);
                        timeRangeMode = RANGE_DATE;
                        setSelectedDay(selectedDayMillis);
                        String title = AppUtils.formatMillis(selectedDate, "yyyy年MM月dd日");
                        conditionBar.setLeftTitle(title);
                        setTimeRange(startOfDay, endOfDay);
                    }
                    // The picker closes and then the time-range popup, whether or not the date was
                    // accepted.
                    attemptShowPopup(datePicker, false);
                    hideTimeRangePopup(true);
                    com.umeng.analytics.MobclickAgent.onEvent(getActivity(), "PhotoFilterByDate");
                }
            });
            datePicker.setOnCancelClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    attemptShowPopup(datePicker, false);
                }
            });
        }
        long initialDate;
        // Opens on the previously chosen day, or on today when no day is chosen.
        if (selectedDay > 0) {
            initialDate = AppUtils.millisToSeconds(selectedDay);
        } else {
            initialDate = AppUtils.millisToSeconds(System.currentTimeMillis());
        }
        datePicker.setCurrentTimestamp(initialDate, 2);
        if (host != null) {
            host.attachFragment(datePicker);
        }
    }

    /**
     * timeRangeFragment must already exist; both callers run inside the time-range popup's flow,
     * since only that popup opens the date picker.
     */
    private void setSelectedDay(long selectedDay) {
        this.selectedDay = selectedDay;
        timeRangeFragment.setSelectedDate(this.selectedDay);
    }

    private Fragment getTimeRangeFragment() {
        // Created once: position 0 returns to unrestricted and reloads, while any other position
        // opens the date picker, whose confirm switches to by-day mode.
        if (timeRangeFragment == null) {
            timeRangeFragment = (TimeRangeFragment) Fragment.instantiate(getActivity(),
                    TimeRangeFragment.class.getName());
            timeRangeFragment
                    .setOnOptionSelectedListener(new ReportsConditionBar.ConditionBarListener() {

                        @Override
                        public void onOptionSelected(String label, int position) {
                            if (position == 0) { //不限
                                timeRangeFragment.setSelectedPosition(RANGE_DEFAULT);
                                timeRangeMode = RANGE_DEFAULT;
                                setSelectedDay(0);
                                conditionBar.setLeftTitle(label);
                                hideTimeRangePopup(true);
                                setTimeRange(0, 0);
                            } else { //按天
                                showDatePicker();
                            }
                        }
                    });

        }
        // The selected day is applied again each time the popup is fetched, so it matches the
        // latest choice.
        if (selectedDay > 0) {
            timeRangeFragment.setSelectedDate(this.selectedDay);
        }
        return timeRangeFragment;
    }


    private void showTimeRangePopup() {
        // The event popup is hidden first, with false as its flag, so only one popup is open at a
        // time.
        hideOptionPopup(false);
        showPopup(getTimeRangeFragment(), true);
    }

    /**
     * reloadData goes to the host as its offset flag; getOptionFragment reloads the option data
     * either way.
     */
    private void showOptionPopup(boolean reloadData) {
        hideTimeRangePopup(false);
        showPopup(getOptionFragment(), reloadData);
    }

    private boolean hideDatePicker() {
        // The back path passes true, while the picker's confirm and cancel handlers pass false.
        return attemptShowPopup(datePicker, true);
    }

    private boolean hideOptionPopup(boolean reloadData) {
        // The bar title is collapsed even when the host reports that nothing was hidden.
        collapseRightTitle();
        return attemptShowPopup(optionFragment, reloadData);
    }

    private boolean hideTimeRangePopup(boolean reloadData) {
        collapseLeftTitle();
        return attemptShowPopup(timeRangeFragment, reloadData);
    }

    public boolean isTimeRangeShowing() {
        // A popup that has not been created yet counts as not showing.
        return timeRangeFragment != null && !timeRangeFragment.isHidden();
    }

    public boolean isOptionShowing() {
        return optionFragment != null && !optionFragment.isHidden();
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Ignored while a load runs; otherwise pull-up is turned off during the refresh and page 1
        // is reloaded without the dialog.
        if (!isLoading) {
            mPullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            reloadPhotos(false);
        }

    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Ignored while a load runs; otherwise pull-down is turned off and the next page is
        // requested without the dialog.
        if (!isLoading) {
            mPullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
            loadMorePhotos(false);
        }
    }

    @OnClick({R.id.buy_product_layout})
    public void onViewClick(View view) {
        if (view.getId() == R.id.buy_product_layout) {
            // Opens the product page with one of two fixed argument sets, chosen by the edition
            // flag.
            if (isProfessionalEdition) {
                ActivityUtils.openProductPage(getActivity(), 353, 1200, getTitle());
            } else {
                ActivityUtils.openProductPage(getActivity(), 308, 1200, getTitle());
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // Marks the tapped photo as read in memory and in the database, redraws the list, and
        // opens the detail view. The photo URL goes in as the road URL for channel 2 and the cab
        // URL otherwise, along with the photo's coordinates.
        SmartEyePhotoEntity entity = (SmartEyePhotoEntity) adapterView.getItemAtPosition(position);
        unreadTracker.markAsRead(entity.getFilePath());
        adapter.notifyDataSetChanged();
        SmartParamsEntity params = new SmartParamsEntity();
        if (entity.getChannelId() == 2) {
            params.setRoadUrl(entity.getFilePath());
        } else {
            params.setCabUrl(entity.getFilePath());
        }
        params.setPicLat(entity.getLat());
        params.setPicLng(entity.getLng());
        ActivityUtils.openPhotoDetail(getActivity(), params);
    }

    /**
     * Keeps the unread photo URLs of one truck from the local cache; only the map's keys are used,
     * and the stored false values are never read.
     */
    private static class UnreadPhotoTracker {
        Context context;
        OrmDBHelper dbHelper;
        String truckId;
        HashMap<String, Boolean> unreadUrls;

        UnreadPhotoTracker(Context ctx, OrmDBHelper database, String tid) {
            context = ctx;
            dbHelper = database;
            truckId = tid;
            loadUnreadPhotos();
        }

        private boolean isUnreadEmpty() {
            return unreadUrls == null || unreadUrls.isEmpty();
        }

        /**
         * A new map is built only when the cache returns rows; with none, the existing map (or
         * null) is kept.
         */
        private void loadUnreadPhotos() {
            List<SmartEyeImage> data = SmartEyeCacheHelper.getPhotoGraphSuccessfulData(context, dbHelper, truckId);
            if (!AppUtils.isEmpty(data)) {
                unreadUrls = new HashMap<>();
                for (SmartEyeImage image : data) {
                    if (!image.isHasRead()) {
                        unreadUrls.put(image.getImageUrl(), false);
                    }
                }
            }
        }


        /**
         * Returns true when there is no unread set or the URL is not in it; for example, with the
         * set {a}, isUnread(a) is false and isUnread(b) is true.
         */
        public boolean isUnread(String photoUrl) {
            return isUnreadEmpty() || !unreadUrls.containsKey(photoUrl);
        }

        /**
         * Empty URLs are ignored; otherwise the URL leaves the in-memory set and its cache row is
         * marked read.
         */
        public void markAsRead(String photoUrl) {
            if (!TextUtils.isEmpty(photoUrl)) {
                if (!isUnreadEmpty()) {
                    unreadUrls.remove(photoUrl);
                }
                SmartEyeCacheHelper.updateReadStatus(dbHelper, photoUrl, true);
            }
        }

        /**
         * Drops the map and the context and helper references; onDestroy calls this before
         * releasing the helper.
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

    /**
     * Shows photoList as rows with day section headers and event icons; the icon settings are read
     * once from the database when the adapter is built.
     */
    private final class PhotoListAdapter extends BaseAdapter {

        private static final int NO_POSITION = -1;
        private List<SmartEyePhotoEntity> photos;
        private BaseTitleActivity activity;
        /**
         * Maps the row position where a section starts to that row's day of year.
         */
        private SparseIntArray sectionStarts = new SparseIntArray();
        private HashMap<Integer, ImageLoader.IconConfig> iconConfigMap;

        private PhotoListAdapter(BaseTitleActivity activity) {
            this.activity = activity;
            iconConfigMap = OrmDBUtils.getIconConfigMap(activity.getDbHelper(), ResourceConfigure.Group.NOTICE_CENTER);
        }


        /**
         * Section starts are worked out again: a row starts a section when its day of year has not
         * appeared in an earlier row. For example, days 60, 60 and 59 give starts at rows 0 and 2.
         */
        public void setPhotos(List<SmartEyePhotoEntity> photos) {
            this.photos = photos;
            sectionStarts.clear();
            if (this.photos != null) {
                int itemCount = this.photos.size();
                for (int i = 0; i < itemCount; i++) {
                    SmartEyePhotoEntity entity = photos.get(i);
                    long itemTime = entity.getPhotoTime();
                    int itemDay = AppUtils.getDayOfYear(itemTime);
                    // indexOfValue returns -1 (NO_POSITION) when the day is absent; the search is
                    // linear over the stored starts.
                    if (sectionStarts.indexOfValue(itemDay) == NO_POSITION) {
                        sectionStarts.put(i, itemDay);
                    }
                }

            }
            notifyDataSetChanged();

        }

        @Override
        public int getCount() {
            return photos != null ? photos.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return getPhoto(position);
        }

        public SmartEyePhotoEntity getPhoto(int position) {
            return photos.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View v = convertView;
            // convertView is reused without a holder, so each bind looks up the child views again.
            if (v == null) {
                v = View.inflate(getActivity(), R.layout.event_photo_list_view_item, null);
            }
            SmartEyePhotoEntity entity = getPhoto(position);
            SmartEyeThumbnailItemView preview =
                    (SmartEyeThumbnailItemView) v.findViewById(R.id.image_preview);
            TextView timeView = (TextView) v.findViewById(R.id.text_view_time);
            TextView addressView = (TextView) v.findViewById(R.id.text_view_address);
            TextView sectionTitle = (TextView) v.findViewById(R.id.section_title);
            ImageView notificationIcon = (ImageView) v.findViewById(R.id.notification_icon);
            // Channel 2 gets the road icon and every other channel the other icon, as in
            // onItemClick.
            if (entity.getChannelId() == 2) {
                timeView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_road, 0);
            } else {
                timeView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_lab, 0);
            }


            View section_title_today = v.findViewById(R.id.today_section_title);
            LinearLayout sectionTitleLayout = (LinearLayout) v.findViewById(R.id.section_title_layout);

            // By day, the window covers one day, so only row 0 gets a header.
            boolean sectionStart = timeRangeMode == RANGE_DATE ? position == 0
                    : sectionStarts.indexOfKey(position) >= 0;
            if (sectionStart) {
                // Today is judged against the server time from the last response; a today header
                // uses its own title view instead of the dated one.
                long now = serverTime;
                if (DateUtils2.isSameDay(now, entity.getPhotoTime() * 1000L)) {
                    sectionTitleLayout.setVisibility(View.GONE);
                    section_title_today.setVisibility(View.VISIBLE);
                } else {
                    sectionTitle.setText(formatSectionTitle(entity));
                    sectionTitleLayout.setVisibility(View.VISIBLE);
                    section_title_today.setVisibility(View.GONE);
                }
            } else {
                sectionTitleLayout.setVisibility(View.GONE);
                section_title_today.setVisibility(View.GONE);
            }

            // The tracker's isUnread result is passed to setRead as it is.
            preview.setRead(unreadTracker.isUnread(entity.getFilePath()));
            preview.setPlaceholder(R.drawable.icon_default_thumbnail);
            preview.loadImage(entity.getFilePath());
            timeView.setText(AppUtils.formatMillis(entity.getPhotoTime() * 1000L,
                    "yyyy年MM月dd日 HH:mm:ss"));
            addressView.setText(entity.getAddress());
            int eventId = entity.getEventTypeId();
            // Icon settings are looked up by event type id; with no entry, bindEventIcon falls
            // back to the built-in icon.
            ImageLoader.IconConfig iconConfig = iconConfigMap.get(eventId);
            bindEventIcon(notificationIcon, eventId, iconConfig, activity.getDbHelper());
            return v;
        }

        private String formatSectionTitle(SmartEyePhotoEntity entity) {
            return AppUtils.formatTimestamp(entity.getPhotoTime(), "yyyy年MM月dd日");
        }

        /**
         * The built-in icon for the id is shown unless a cached remote image exists, then the
         * configured icon is displayed and loaded. When loading completes while the fragment is
         * attached, the database settings row for that id in this group is updated.
         */
        private void bindEventIcon(ImageView iconView, final int notificationId, ImageLoader.IconConfig iconConfig, final OrmDBHelper dbHelper) {
            if (iconConfig != null) {
                iconConfig.setLoadingImageRes(TruckHelper.getNotificationIconRes(notificationId));
                iconConfig.setErrorImageRes(TruckHelper.getNotificationIconRes(notificationId));
                if (TextUtils.isEmpty(iconConfig.getUrl()) || !ImageLoader.isImageCached(iconConfig.getUrl())) {
                    iconView.setImageResource(TruckHelper.getNotificationIconRes(notificationId));
                }
                ImageLoader.displayIcon(iconView, iconConfig);
                ImageLoader.loadIcon(iconConfig, new ImageLoader.ImageLoadListener() {
                    @Override
                    public void onLoadingComplete(String path, Bitmap bitmap, com.nostra13.universalimageloader.core.imageaware.ImageAware imageAware,
                                                  com.nostra13.universalimageloader.core.assist.LoadedFrom loadedFrom) {
                        if (isAdded()) {
                            OrmDBUtils.updateResourceConfigure(dbHelper.getResourceConfigureDao(),
                                    notificationId, ResourceConfigure.Group.NOTICE_CENTER.getGroup());
                        }
                    }
                });
            } else {
                iconView.setImageResource(TruckHelper.getNotificationIconRes(notificationId));
            }

        }
    }
}
