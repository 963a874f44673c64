/*
 * Lists one truck's notifications by combining a local store, read through a list loader, with
 * paged server requests that subclasses carry out. The list loader reads up to `mDataLimit` items,
 * and `onDataLoaded` shows them. When fewer items exist than were requested, or a refresh is
 * forced, it asks the server for the latest or an older page. The reply goes through
 * `handleListResponse`, which adjusts `mDataLimit` and hands the reply to the action loader; when
 * that loader yields true, the list loader restarts. Pull gestures, event-bus messages and the
 * new-message notice re-enter this cycle, and `onResume` refreshes the follow state from the truck
 * detail API.
 */
package com.cydalin.android.truck.manager.ui;

import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.cydalin.android.truck.manager.R;
import com.cydalin.android.truck.manager.event.AccountStateEvent;
import com.cydalin.android.truck.manager.event.BusEvent;
import com.cydalin.android.truck.manager.event.IconConfigChangedEvent;
import com.cydalin.android.truck.manager.event.NotificationRefreshEvent;
import com.cydalin.android.truck.manager.event.TruckTitleChangedEvent;
import com.cydalin.android.truck.manager.adapter.NotificationDetailListAdapter;
import com.cydalin.android.truck.manager.database.BaseNotificationDetail;
import com.cydalin.android.truck.manager.database.Driver;
import com.cydalin.android.truck.manager.database.OrmDBHelper;
import com.cydalin.android.truck.manager.database.OrmDBUtils;
import com.cydalin.android.truck.manager.database.ResourceConfigure;
import com.cydalin.android.truck.manager.database.Truck;
import com.cydalin.android.truck.manager.net.report.ApiCallbacks;
import com.cydalin.android.truck.manager.net.report.TruckApi;
import com.cydalin.android.truck.manager.net.entity.AliasOptionEntity;
import com.cydalin.android.truck.manager.net.entity.AliasOptionResponse;
import com.cydalin.android.truck.manager.net.entity.LoginDataEntity;
import com.cydalin.android.truck.manager.net.entity.NotificationDetailEntity;
import com.cydalin.android.truck.manager.net.entity.NotificationDetailListResponse;
import com.cydalin.android.truck.manager.net.entity.SimpleResponse;
import com.cydalin.android.truck.manager.net.entity.TruckDetailResponse;
import com.cydalin.android.truck.manager.net.entity.TruckEntityDetail;
import com.cydalin.android.truck.manager.utils.AccountUtils;
import com.cydalin.android.truck.manager.utils.ActivityUtils;
import com.cydalin.android.truck.manager.utils.ImageLoader;
import com.cydalin.android.truck.manager.utils.LogUtils;
import com.cydalin.android.truck.manager.utils.ToastManager;
import com.cydalin.android.truck.manager.utils.DialogUtils;
import com.cydalin.android.truck.manager.utils.AppUtils;
import com.cydalin.android.truck.manager.utils.TruckHelper;
import com.cydalin.android.truck.manager.view.SimpleMessageDialog;
import com.cydalin.android.truck.manager.view.TitleBar;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.stmt.QueryBuilder;

import java.io.IOException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Subclasses supply the two loaders, the titles, the driver query, the server request and the
 * event filter. `T` is the stored notification type that the list loader returns.
 */
public abstract class BaseNotificationDetailActivity<T extends BaseNotificationDetail> extends StatisticsActivity implements
        LoaderManager.LoaderCallbacks{

    private static final String TAG = "NotificaitonDetialActivity";

    protected static final String EMPTY_STRING = "";
    private static final String DESC_PARAM = "desc";

    public static final String ARG_ID = "id";
    public static final String ARG_PHONE_NUM = "phone_num";
    public static final String ARG_TITLE = "title";
    public static final String ARG_FOLLOW = "follow";
    public static final String ARG_DISPLAY_BOTTOM_LAYOUT = "display_bottom_layout";
    protected static final String ARG_TRUCK_ID = "truckid";
    public static final String ARG_CAR_ALIAS = "car_alias";
    protected static final String ARG_FROM = "from";
    protected static final String ARG_TO = "to";
    protected static final String ARG_CAR_NUM = "carnum";
    protected static final String ARG_ALIAS_NAME = "aliasname";
    protected static final String ARG_ADDRESS = "address";
    protected static final String ARG_DRIVER_NAME = "drivername";
    protected static final String ARG_TYPE = "type";
    protected static final String ARG_LAT = "lat";
    protected static final String ARG_LNG = "lng";
    public static final String ARG_USER_ID = "user_id";
    public static final int REQUEST_CODE = 99;
    protected static final int LOADER_LIST = 1;
    protected static final int LOADER_ACTION = 2;
    private static final String VIEW_EVENT_DETAIL_KEY = "viewEventDetail";
    private static final String TYPE_NAME_KEY = "typeName";
    /**
     * Together with `RETRY_LIMIT`, this turns the "already latest" toast into a dialog once five
     * fruitless pull-downs fall within 30 seconds of the first one.
     */
    private static final long REFRESH_INTERVAL_MS = 30000;
    private static final int RETRY_LIMIT = 5;

    protected TitleBar mTitleBar;
    /**
     * The count and start time of pull-downs made since the last reset. They are updated in
     * `onPullDownToRefresh` and cleared by `showNoMoreDataTip` once the limit is reached.
     */
    private int mRetryCount;
    private long mFirstRetryTime;

    protected String mDeviceId;



    @InjectView(R.id.btn_follow)
    LinearLayout mFollowBtnLayout;
    @InjectView(R.id.text_follow)
    TextView mFollowTextView;
    @InjectView(R.id.detail_list)
    PullToRefreshListView mListView;
    @InjectView(R.id.new_message_notice)
    TextView mNewMessageNotice;
    @InjectView(R.id.separator_line)
    ImageView mSeparatorLine;
    @InjectView(R.id.bottom_item)
    LinearLayout mBottomView;

    /**
     * Makes `showLoadingOnce` dismiss the loading dialog opened in `initViews` only the first
     * time.
     */
    private boolean mHasShownLoading;
    /**
     * When true, the next list-loader result may trigger a server request. `handleListResponse`
     * clears it so the reload that follows a saved reply does not request again.
     */
    private boolean mNeedReload = true;
    /**
     * True until the first server reply is handled. While it is set, `onDataLoaded` always
     * requests, and `handleListResponse` does not treat a single repeated id as "nothing new".
     */
    private boolean mFirstLoad = true;
    /**
     * Guards against overlapping server requests. It is set in `requestData` and cleared only by
     * `mListCallback`.
     */
    private boolean mRequesting = false;
    /**
     * Set by pull-down so that `onDataLoaded` requests the server even when enough stored items
     * exist.
     */
    private boolean mForceRefresh = false;
    /**
     * Selects the older-page request over the latest-page request, and changes how
     * `handleListResponse` grows `mDataLimit`.
     */
    private boolean mLoadingOlder;

	/**
	 * The number of stored notifications the list loader is asked for. It grows by `PAGE_SIZE` per
	 * older page and by the count of newly arrived items per latest page.
	 */
	private long mDataLimit = 0;
    /**
     * The newest stored notification id at the time of the last latest-page request, compared with
     * the reply to detect whether it overlaps the stored data.
     */
    private long mLastNotificationId = 0;
    private String mTitle;
    private List<T> mItems;
    protected String mTruckId;
    protected boolean mFollowed;
    private static final int PAGE_SIZE = 10;
    protected String mPhoneNum;

    protected NotificationDetailListAdapter mAdapter;
    private String mCarAlias;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.notification_detail_activity);
        ButterKnife.inject(this);
        // The user id is used as the device id when follow state and trucks are written to the
        // database.
        mDeviceId = AccountUtils.getUserId(this);
        initViews();

    }

    protected String getCarAlias(){
        return mCarAlias;
    }


    @Override
    public void onResume() {
        super.onResume();
        // The truck id comes from the intent in `initViews`, which runs before the first
        // `onResume`.
        if (!TextUtils.isEmpty(mTruckId)) {
            TruckApi.getTruckDetail(this, mTruckId,
                    new ApiCallbacks.ResponseCallback<TruckDetailResponse>() {
                        @Override
                        public void onSuccess(final int statusCode, final TruckDetailResponse response) {
                            if (response != null && response.isSuccess()) {
                                TruckEntityDetail truck = response.getData();
                                if (truck != null) {
                                    // A follow status of 1 means followed. The stored truck is
                                    // refreshed in the background through `LoadTruckTask`, and a
                                    // failed call leaves the current button state.
                                    mFollowed = truck.getFollowStatus() == 1;
                                    updateFollowButton(mFollowed);
                                    new LoadTruckTask().execute(truck);
                                }
                            }
                        }

                        @Override
                        public void onFailure(int statusCode, Throwable error) {
                        }
                    });
        }
    }

	protected abstract android.support.v4.content.AsyncTaskLoader createListLoader(Bundle bundle);

	protected abstract String getDefaultTitle();

	protected abstract String getTitleFromList(List<T> items);

	protected abstract void onTitleBarReady(TitleBar titleBar);

	protected abstract void buildDriverQuery(QueryBuilder builder) throws SQLException;

    protected abstract void onRequestNotification(String notificationId,String dataLimit);

    protected abstract boolean isMatchingEvent(AccountStateEvent event);

    protected abstract android.support.v4.content.AsyncTaskLoader createDetailLoader(Bundle bundle);

	protected abstract String getTruckTitle(String truckId);

	protected abstract String getAliasName(String truckId);

	protected abstract boolean shouldShowBottomBar();

    protected abstract boolean shouldShowFollow();

	protected abstract long getLatestDataLimit();

	protected abstract long getLatestNotificationId();

    @Override
    public void onEventMainThread(BusEvent event) {
        handleBusEvent(event);
        // Every `BusEvent` closes this screen after the shared handling.
        finish();
    }

    @OnClick(R.id.btn_follow)
    public void onFollowClick() {
        // follow truck click;
        mFollowBtnLayout.setEnabled(false);
        DialogUtils.bindCancelableRequest(showLoadingDialog(this), TruckApi.updateFollow(this, mTruckId,
                !mFollowed, new ApiCallbacks.ResponseCallback<SimpleResponse>() {
            @Override
            public void onSuccess(int statusCode, SimpleResponse response) {
                dismissLoadingDialog();
                mFollowBtnLayout.setEnabled(true);
                if (response != null) {
                    if (response.isSuccess()) {
                        mFollowed = !mFollowed;
                        // A failed response shows the server's message, and a null response shows
                        // a generic failure text; in both cases the state stays unchanged.
                        saveFollowState(mTruckId, mFollowed);
                        updateFollowButton(mFollowed);
                    } else {
                        ToastManager.show(BaseNotificationDetailActivity.this,
                                response.getMessage());
                    }
                } else {
                    ToastManager.show(BaseNotificationDetailActivity.this,
                            R.string.msg_follow_failed);
                }
            }

            @Override
            public void onFailure(int statusCode, Throwable error) {
                // follow truck failure
                dismissLoadingDialog();
                mFollowBtnLayout.setEnabled(true);
                ToastManager.show(BaseNotificationDetailActivity.this,
                        R.string.msg_network_error);
            }
        }), new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialogInterface) {
						mFollowBtnLayout.setEnabled(true);
					}
				});
    }


    protected void openEventDetail(BaseNotificationDetail notificationDetail, String
			aliasName) {
        // Records an analytics event tagged with the notification's type name before opening the
        // page.
        Map<String, String> userParam = new HashMap<String, String>();
        userParam.put(TYPE_NAME_KEY, notificationDetail.getTypeName());
        com.umeng.analytics.MobclickAgent.onEventValue(this, VIEW_EVENT_DETAIL_KEY, userParam, 0);
        String desc = notificationDetail.getContentDesc();
        // Empty descriptions and addresses become empty strings, so those query parameters are
        // always present.
        if (TextUtils.isEmpty(desc)) {
            desc = EMPTY_STRING;
        }
        // Builds the event-map page address by appending the truck, time range, place, driver and
        // alias as query parameters, then opens it in the in-app web page.
        Uri.Builder builder = Uri.parse(TruckHelper.getEventMapUrl(this)).buildUpon();
        builder.appendQueryParameter(ARG_TRUCK_ID, notificationDetail.getTruckId())
                .appendQueryParameter(ARG_FROM, String.valueOf(notificationDetail.getStartTimeStamp()))
                .appendQueryParameter(ARG_TO, String.valueOf(notificationDetail.getEndTimeStamp()))
                .appendQueryParameter(ARG_ADDRESS, TextUtils.isEmpty(notificationDetail.getAddress())
                        ? EMPTY_STRING : notificationDetail.getAddress())
                .appendQueryParameter(ARG_CAR_NUM, notificationDetail.getCarNum())
                .appendQueryParameter(ARG_DRIVER_NAME, notificationDetail.getDriverName())
                .appendQueryParameter(ARG_TYPE, String.valueOf(notificationDetail.getType()))
                .appendQueryParameter(ARG_LAT, String.valueOf(notificationDetail.getLatitude()))
                .appendQueryParameter(ARG_LNG, String.valueOf(notificationDetail.getLongitude()))
                .appendQueryParameter(ARG_ALIAS_NAME, aliasName)
                .appendQueryParameter(DESC_PARAM, desc);
        InnerWebViewActivity.openInnerPage(this, builder.build().toString(),
                getString(R.string.title_event_location), null, false);
    }

    private void saveFollowState(String truckId, boolean followed) {
        LoginDataEntity account = AccountUtils.getLoginData(this);
        // The follow state is stored locally only for a logged-in account that is not a demo
        // account.
        if (account != null && !account.isDemoAccount()) {
            OrmDBUtils.setTruckFollowed(getDbHelper(), truckId, mDeviceId, followed);
		}
	}

	/**
	 * Shows the "unfollow" text with the favorite-set icon when followed, and the "follow" text
	 * with the add icon otherwise, with the icon drawn left of the text.
	 */
	private void updateFollowButton(boolean followed){
        final Drawable drawable;
		if (followed) {
			mFollowTextView.setText(R.string.label_make_unfollowed);
			drawable = getResources()
					.getDrawable(R.drawable.btn_already_favorite);
		} else {
			mFollowTextView.setText(R.string.label_make_followed);
			drawable = getResources().getDrawable(R.drawable.btn_add_favorite);
		}
		mFollowTextView.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
	}

    /**
     * Must run after view injection, because it hides views and reads the intent extras before the
     * first list load.
     */
    private void initViews(){
        if (mItems == null) {
            mItems = new ArrayList<T>();
        }
        if (!shouldShowFollow()) {
            mFollowBtnLayout.setVisibility(View.GONE);
            mSeparatorLine.setVisibility(View.GONE);
        }
        // The bottom bar shows only when the subclass allows it and the intent does not set
        // `ARG_DISPLAY_BOTTOM_LAYOUT` to false; the extra defaults to true.
        if (!shouldShowBottomBar() || !getIntent().getBooleanExtra(ARG_DISPLAY_BOTTOM_LAYOUT, true)) {
            mBottomView.setVisibility(View.GONE);
        } else {
            mBottomView.setVisibility(View.VISIBLE);
        }
        String alias = getIntent().getStringExtra(ARG_CAR_ALIAS);
        mCarAlias = alias;

        mTruckId = getIntent().getStringExtra(ARG_ID);
        mTitle = getIntent().getStringExtra(ARG_TITLE);
        mPhoneNum = getIntent().getStringExtra(ARG_PHONE_NUM);
        mFollowed = getIntent().getBooleanExtra(ARG_FOLLOW, false);
        updateFollowButton(mFollowed);
        if (TextUtils.isEmpty(mTruckId)) {
            finish();
        }
        showLoadingDialog(this);
        // The first load asks for `mDataLimit + PAGE_SIZE` items, which is 0 + 10 = 10 stored
        // items. The loading dialog shown just before stays open until `showLoadingOnce` runs.
        getSupportLoaderManager().initLoader(LOADER_LIST, buildArgs(mDataLimit + PAGE_SIZE), this);
        final HashMap<Integer, ImageLoader.IconConfig> iconMap =
                OrmDBUtils.getIconConfigMap(getDbHelper(), ResourceConfigure.Group.NOTICE_CENTER);
        mAdapter = new NotificationDetailListAdapter<T>(this, iconMap);
        ListView listView = mListView.getRefreshableView();
        listView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                com.umeng.analytics.MobclickAgent.onEvent(BaseNotificationDetailActivity.this, "showEventDetail");
            }
        });
        // `BOTH` allows pull-down for the latest items and pull-up for older ones. Each gesture
        // narrows the mode to its own direction while it runs.
        mListView.setMode(PullToRefreshBase.Mode.BOTH);
        mListView.setOnRefreshListener(new RefreshListener());
        View emptyView = LayoutInflater.from(this).inflate(R.layout.empty_view, null);
        mListView.setEmptyView(emptyView);
        // The first proxy labels the pull-down header and the second labels the pull-up footer.
        ILoadingLayout layout = mListView.getLoadingLayoutProxy(true, false);
        layout.setPullLabel(getString(R.string.refresh_pull_label));
        layout.setReleaseLabel(getString(R.string.refresh_release_label));
        layout.setRefreshingLabel(getString(R.string.refresh_refreshing_label));
        layout = mListView.getLoadingLayoutProxy(false, true);
        layout.setPullLabel(getString(R.string.refresh_down_label));
        layout.setReleaseLabel(getString(R.string.refresh_release_load_more_label));
        layout.setRefreshingLabel(getString(R.string.refresh_refreshing_label));
        mTitleBar = TitleBar.from(this);
        mTitleBar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        // Subclasses receive the title bar only after the list and its listeners are set up.
        onTitleBarReady(mTitleBar);
    }


	@Override
	public android.support.v4.content.Loader onCreateLoader(int id, Bundle bundle) {
		// Unknown loader ids get null.
		if (id == LOADER_LIST) {
			return createListLoader(bundle);
		} else if(id == LOADER_ACTION) {
            return createDetailLoader(bundle);
        }
		return null;
	}

	@Override
	public void onLoadFinished(android.support.v4.content.Loader loader, Object data) {
		if (loader.getId() == LOADER_LIST) {
			// The cast relies on the list loader producing a `List<T>`. The title-bar action is
			// enabled only while the adapter has items.
			onDataLoaded((List<T>) data);
            updateEmptyState();
		} else if(loader.getId() == LOADER_ACTION) {
            // When the action loader yields true, the stored list is reloaded with the
            // already-updated `mDataLimit`.
            boolean loadTruckListFirst = (Boolean) data;
            if(loadTruckListFirst) {
                getSupportLoaderManager().restartLoader(LOADER_LIST, buildArgs(mDataLimit), this);
            }
		}
	}

    private void updateEmptyState() {
        if (mAdapter.getCount() == 0) {
            mTitleBar.setActionEnabled(false);
        } else {
            mTitleBar.setActionEnabled(true);
        }
    }

    @Override
	public void onLoaderReset(android.support.v4.content.Loader loader) {

	}

    public void onEventMainThread(IconConfigChangedEvent event) {
        // Only icon changes of type 1 reload the notice-center icon map into the adapter.
        if (event.getType() == 1) {
            final HashMap<Integer, ImageLoader.IconConfig> iconMap =
                    OrmDBUtils.getIconConfigMap(getDbHelper(), ResourceConfigure.Group.NOTICE_CENTER);
            mAdapter.setIconConfigMap(iconMap);

        }
    }

    private void handleListResponse(NotificationDetailListResponse response) {
        // Clearing this flag keeps the list reload that follows this reply from starting another
        // server request.
        mNeedReload = false;
        boolean needToDelete = false;
        List<NotificationDetailEntity> entities = response.getData();
        if (entities != null && entities.size() > 0) {
            if (!mLoadingOlder) {
                ((ListView)mListView.getRefreshableView()).setSelection(0);
                // A later latest-page reply holding only the already-known newest id means nothing
                // new arrived. The method then shows the tip and returns without starting the
                // action loader.
                if (!mFirstLoad && entities.size() == 1
                        && entities.get(0).getNotificationId() == mLastNotificationId) {
                    showNoMoreDataTip();
                    stopRefreshing();
                    mListView.setMode(PullToRefreshBase.Mode.BOTH);
                    return;
                }
                // When a known newest id exists but the reply does not contain it, the reply
                // leaves a gap. `needToDelete` is passed on, and the limit drops back to one page.
                if (mLastNotificationId != 0) {
                    needToDelete = true;
                    for (final NotificationDetailEntity entity : entities) {
                        if (entity.getNotificationId() == mLastNotificationId) {
                            //contains;
                            needToDelete = false;
                            break;
                        }
                    }
                }
            }
            if (needToDelete) {
                // When the reply overlaps the stored items, the limit grows. Older pages add 10.
                // The first load takes the reply size. Later latest pages add the size minus the
                // one overlapping item, so with a limit of 10 and 4 entities, the limit becomes
                // 13.
                mDataLimit = PAGE_SIZE;
            } else {
                if (mLoadingOlder) {
                    mDataLimit += PAGE_SIZE;
                } else if (mDataLimit == 0) {
                    mDataLimit = entities.size();
                } else {
                    mDataLimit += (entities.size() - 1);
                }
            }

            // The reply is passed on as JSON with the delete flag; the list reloads only if this
            // loader yields true.
            getSupportLoaderManager().restartLoader(LOADER_ACTION,
                    buildLoaderArgs(needToDelete, response), this);
        } else if (mLoadingOlder){
            ToastManager.show(this, R.string.msg_no_more_notification,
                    Toast.LENGTH_LONG);
            stopRefreshing();
            mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        }
        // An empty latest reply changes nothing except clearing the first-load flag.
        mFirstLoad = false;

    }

    private void showNoMoreDataTip() {
        // Once five pull-downs have counted, a dialog is shown only if they all fell within 30
        // seconds of the first. The counters reset either way, so the next five start a new
        // window.
        if (mRetryCount >= RETRY_LIMIT) {
            if (System.currentTimeMillis() - mFirstRetryTime <= REFRESH_INTERVAL_MS) {
                SimpleMessageDialog dialog = new SimpleMessageDialog();
                dialog.setMessage(getString(R.string.msg_no_more_data_to_loading));
                dialog.setTitle(getString(R.string.label_default_dialog_title));
                dialog.show(getSupportFragmentManager(), TAG);
            }
            mFirstRetryTime = 0;
            mRetryCount = 0;
        } else {
            ToastManager.show(this, R.string.msg_already_latest_notification, Toast.LENGTH_LONG);
        }
    }

    private void showLoadingOnce() {
        if (!mHasShownLoading) {
            mHasShownLoading = true;
            dismissLoadingDialog();
        }
    }

	/**
	 * Decides whether stored items are enough or the server must be asked. With the initial limit
	 * of 0, a request for 10 that returns 3 stored items shows those 3, sets the limit to 3, and
	 * requests the latest page.
	 */
	private void onDataLoaded(List<T> items) {
		if (mAdapter != null) {
            boolean needRequestDirect = true;
            if (items != null) {
				ActivityUtils.handleNotifications(this, items);
                // Fewer stored items than the limit plus a page, while a reload is wanted, means
                // the store may be missing data.
                if (items.size() < mDataLimit + PAGE_SIZE && mNeedReload) {
					// need request latest notification data.
                    if (mAdapter.isEmpty()) {
                        showLoadingOnce();
                        if (mDataLimit == 0) {
                            // first load data.
                            mDataLimit = items.size();
                        }
                        mAdapter.setItems(items);
                        stopRefreshing();
                    } else if (!mFirstLoad) {
                        if (mItems != null) {
                            mItems.clear();
                        }
                        mItems = items;
                        mAdapter.setItems(mItems);
                    }
                    if(TextUtils.isEmpty(mTitle)){
                        resolveTitle();
                    }
                    requestAliasOption();
                    // The later call at the end of this method is skipped while this request is
                    // running, because `requestData` checks `mRequesting`.
                    requestData();
                    needRequestDirect = false;
                } else {
                    needRequestDirect = false;
                    showLoadingOnce();
                    if (mItems != null) {
                        mItems.clear();
                    }
                    mItems = items;
                    mAdapter.setItems(mItems);
                    if(TextUtils.isEmpty(mTitle)){
                        if(items.size() > 0){
                            mTitle = getTitleFromList(items);
                            mTitleBar.setItemText(mTitle, 1);
                        }else {
                            resolveTitle();
                        }
                    }
                    requestAliasOption();
                    mDataLimit = mItems.size();
                    stopRefreshing();
                    mListView.setMode(PullToRefreshBase.Mode.BOTH);
                }
			}
            // Null items, the first load or a pull-down still trigger a request.
            if (needRequestDirect || mFirstLoad || mForceRefresh) {
                mForceRefresh = false;
                requestData();
            }
		}
	}

    /**
     * Kept in a field while the alias-option request runs.
     */
    ApiCallbacks.ResponseCallback<AliasOptionResponse> mAliasOptionCallback;
    private void requestAliasOption(){
        mAliasOptionCallback = new ApiCallbacks.ResponseCallback<AliasOptionResponse>() {
            @Override
            public void onSuccess(int i, AliasOptionResponse aliasOptionResponse) {
                // Option 0 shows the plain title, and option 1 replaces the title with a non-empty
                // alias. Option 2 shows the alias under the title, and any other option shows the
                // title. An unsuccessful response leaves the title bar untouched.
                if (aliasOptionResponse.isSuccess()) {
                    AliasOptionEntity aliasOptionEntity = aliasOptionResponse.getData();

                    // The alias is read again on every successful reply, so `getCarAlias` reflects
                    // the latest value.
                    String aliasName = getAliasName(mTruckId);
                    mCarAlias = aliasName;
                    if(aliasOptionEntity != null) {
                        switch (aliasOptionEntity.getOption()) {
                            case 0:
                                mTitleBar.setItemText(mTitle, 1);
                                break;
                            case 1:
                                if (!TextUtils.isEmpty(aliasName)) {
                                    mTitle = aliasName;
                                }
                                mTitleBar.setItemText(mTitle, 1);
                                break;
                            case 2:
                                if (TextUtils.isEmpty(aliasName)) {
                                    mTitleBar.setItemText(mTitle, 1);
                                } else {
                                    mTitleBar.setTitles(mTitle, aliasName);
                                }
                                break;
                            default:
                                mTitleBar.setItemText(mTitle, 1);
                                break;
                        }
                    }else {
                        mTitleBar.setItemText(mTitle, 1);
                    }

                }

            }

            @Override
            public void onFailure(int i, Throwable throwable) {
                mTitleBar.setItemText(mTitle, 1);
            }
        };
        com.cydalin.android.truck.manager.net.report.AliasOptionApi
                .getAliasnameOption(this, mAliasOptionCallback);
    }

    public void onEventMainThread(NotificationRefreshEvent event) {
        if (event.getType() == 1) {
            // A type-1 refresh reloads the stored list with the current limit, without growing it.
            getSupportLoaderManager().restartLoader(LOADER_LIST, buildArgs(mDataLimit), this);
        }
    }

    private void resolveTitle(){
        // Falls back to the subclass's default title when the truck has no title.
        mTitle = getTruckTitle(mTruckId);
        if (TextUtils.isEmpty(mTitle)) {
            mTitle = getDefaultTitle();
        }
        mTitleBar.setItemText(mTitle, 1);
    }

	/**
	 * Only one request runs at a time, and a call made while one is running is dropped rather than
	 * queued.
	 */
	private void requestData() {
		if (!mRequesting) {
			mRequesting = true;
			if (mLoadingOlder) {
				requestOlderPage();
			} else {
				requestLatestPage();
			}
		}
	}


    protected ApiCallbacks.ResponseCallback<NotificationDetailListResponse> mListCallback = new ApiCallbacks.ResponseCallback<NotificationDetailListResponse>() {
        @Override
        public void onSuccess(int i, NotificationDetailListResponse response) {
            // Replies that arrive after the activity is destroyed are ignored, which leaves
            // `mRequesting` set.
            if (!isActivityDestroyed()) {
                mRequesting = false;
                handleListResponse(response);
            }
        }

        @Override
        public void onFailure(int i, Throwable throwable) {
            if (!isActivityDestroyed()) {
                ToastManager.show(getApplicationContext(), R.string.msg_network_error);
                mRequesting = false;
                stopRefreshing();
                // A failure restores both pull directions so the user can retry.
                mListView.setMode(PullToRefreshBase.Mode.BOTH);

            }
        }
    };

    private void requestOlderPage() {
        // An older page is requested by the count from `getLatestDataLimit`, with no notification
        // id.
        onRequestNotification(null, String.valueOf(getLatestDataLimit()));
    }

    private void requestLatestPage() {
        // Records the newest id before requesting, so that `handleListResponse` can check the
        // reply for overlap.
        mLastNotificationId = getLatestNotificationId();
        onRequestNotification(String.valueOf(mLastNotificationId), null);
    }

	private Bundle buildArgs(long dataLimit) {
		Bundle bundle = new Bundle();
		bundle.putString(ARG_ID, mTruckId);
		// The list loader receives the truck id and the number of stored items to read.
		bundle.putLong("data_limit", dataLimit);
		return bundle;
	}

    private Bundle buildLoaderArgs(boolean needToDelete, NotificationDetailListResponse response) {
        Bundle bundle = new Bundle();
        bundle.putString(ARG_ID, mTruckId);
        bundle.putBoolean("need_to_delete", needToDelete);
        if (response != null) {
            try {
                // If serialization fails, the error is logged, and the bundle carries only the id
                // and the delete flag.
                String data = AppUtils.createJsonMapper().writeValueAsString(response);
                bundle.putString("data", data);
            } catch (IOException e) {
                LogUtils.error(TAG, e);
            }
        }
        return bundle;
    }

    private void stopRefreshing() {
        // Completing only an active refresh keeps calls from non-gesture loads harmless.
        if (mListView.isRefreshing()) {
            mListView.onRefreshComplete();
        }
    }

    @OnClick(R.id.new_message_notice)
    public void onNewMessageClick() {
        refreshToLatest();
    }

    public void onEventMainThread(AccountStateEvent event) {
        // The notice shows only for state 100 events that the subclass matches, and only while the
        // adapter status is 0.
        if (event.getState() == 100) {
            if (isMatchingEvent(event)) {
                Animation animation = AnimationUtils.loadAnimation(this, R.anim.new_message_enter);
                if (mAdapter.getStatus() == 0) {
                    mNewMessageNotice.setVisibility(View.VISIBLE);
                    mNewMessageNotice.startAnimation(animation);
                }
            }
        }
    }

    public void onEventMainThread(TruckTitleChangedEvent event) {
        // Only fills in a title when none has been set yet.
        if (TextUtils.isEmpty(mTitle)) {
            mTitle = getTruckTitle(mTruckId);
            mTitleBar.setItemText(mTitle, 1);
        }

    }



    /**
     * Requests the latest page straight from the server without reloading the store first. It does
     * nothing while a request is running.
     */
    private void refreshToLatest() {
        if (mRequesting) {
            return;
        }
        hideNewMessageNotice();
        mLoadingOlder = false;
        mNeedReload = true;
        requestData();
    }

    protected void hideNewMessageNotice() {
        if (mNewMessageNotice.isShown()) {
            mNewMessageNotice.setVisibility(View.GONE);
        }
    }


    class RefreshListener implements PullToRefreshBase.OnRefreshListener2<ListView> {

        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ListView> listViewPullToRefreshBase) {
            // Pull-down reloads the stored list and forces a server request. Every pull-down after
            // the first load counts toward the retry limit, and a limit of 0 becomes one page.
            mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            mLoadingOlder = false;
            mForceRefresh = true;
            mNeedReload = true;
            hideNewMessageNotice();
            if (!mFirstLoad) {
                if (mFirstRetryTime == 0) {
                    mFirstRetryTime = System.currentTimeMillis();
                }
                mRetryCount ++;
            }
            if (mDataLimit == 0) {
                mDataLimit = PAGE_SIZE;
            }
            getSupportLoaderManager().restartLoader(LOADER_LIST,buildArgs(mDataLimit), BaseNotificationDetailActivity.this);
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ListView> listViewPullToRefreshBase) {
            // Pull-up asks the store for one more page than the current limit and marks the
            // following request as an older-page request.
            mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
            mLoadingOlder = true;
            mNeedReload = true;
            getSupportLoaderManager().restartLoader(LOADER_LIST,buildArgs(mDataLimit + PAGE_SIZE), BaseNotificationDetailActivity.this);
        }
    }

    /**
     * Writes the fetched truck into the database off the main thread. The helper is obtained
     * before the work and released afterwards.
     */
    private class LoadTruckTask extends AsyncTask<TruckEntityDetail, Void, Void> {
        private OrmDBHelper mDbHelper;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (mDbHelper == null) {
                mDbHelper = OpenHelperManager.getHelper(BaseNotificationDetailActivity.this.getApplicationContext(),
                        OrmDBHelper.class);
            }
        }

        @Override
        protected Void doInBackground(TruckEntityDetail... params) {
            if (mDbHelper != null) {
                // The truck is written only while the helper's database is still open.
                if (params[0] != null && mDbHelper.isOpen()) {
                    Truck truck = params[0].toDao();
                    OrmDBUtils.createOrUpdateTruck(mDbHelper.getTruckDao(), mDeviceId, truck);
                }
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            if (mDbHelper != null) {
                // Releasing here balances the `getHelper` call in `onPreExecute`.
                OpenHelperManager.releaseHelper();
                mDbHelper = null;
            }
        }
    };

    @OnClick(R.id.btn_dialing)
    public void onDialingClick(View view) {
        // A known phone number is dialled directly; otherwise the stored drivers are offered in a
        // picker, and that list may be null.
        if (!TextUtils.isEmpty(mPhoneNum)) {
            AppUtils.callPhone(this, mPhoneNum);
        } else {
            List<Driver> drivers = queryDrivers();
            DialogUtils.showDriverPicker(this, getSupportFragmentManager(), drivers);
        }
	}

	/**
	 * The subclass filters the driver query. A database error is logged and yields null instead of
	 * a list.
	 */
	protected List<Driver> queryDrivers() {
		List<Driver> drivers = null;
		try {
			final QueryBuilder<Driver, String> driverQb = getDbHelper()
					.getDriverDao().queryBuilder();
			buildDriverQuery(driverQb);
			drivers = driverQb.query();
		} catch (SQLException e) {
			LogUtils.error(TAG, e);
		}
		return drivers;
	}

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }
}
