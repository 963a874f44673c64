/*
 * Shows one truck's notification history as a pull-to-refresh expandable list, along with a
 * mileage and oil statistics panel and a menu for follow, silence and calling the driver. The
 * LOADER_LIST_SERVER result goes to applyNextPage, which can start a network fetch through
 * loadData. That fetch's callback, onListLoaded, saves the response with LOADER_SAVE, and a
 * successful save reloads LOADER_LIST_LOCAL into applyFirstPage. These steps share dataLimit and
 * the flags isLoadingMore, quietLoad, listLoading, loadInProgress and noMoreData, which decide
 * whether a fetch asks for newer or older items and whether errors are shown. While the panel is
 * open, picking two entries fixes a time range, and the panel's finished callback then starts the
 * mileage request and the chain of oil, product type and device requests for that range.
 */
package com.cydalin.android.truck.manager.ui.notification;

import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.IBinder;
import android.support.annotation.NonNull;
import android.support.v4.app.LoaderManager;
import android.support.v4.app.NavUtils;
import android.support.v4.content.AsyncTaskLoader;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.network.http.client.request.core.RequestHandle;
import com.cydalin.android.truck.manager.R;
import com.cydalin.android.truck.manager.event.AccountStateEvent;
import com.cydalin.android.truck.manager.event.BusEvent;
import com.cydalin.android.truck.manager.event.IconConfigChangedEvent;
import com.cydalin.android.truck.manager.event.NotificationRefreshEvent;
import com.cydalin.android.truck.manager.event.TruckTitleChangedEvent;
import com.cydalin.android.truck.manager.database.BaseNotificationDetail;
import com.cydalin.android.truck.manager.database.Driver;
import com.cydalin.android.truck.manager.database.NotificationSummary;
import com.cydalin.android.truck.manager.database.OrmDBHelper;
import com.cydalin.android.truck.manager.database.OrmDBUtils;
import com.cydalin.android.truck.manager.database.ResourceConfigure;
import com.cydalin.android.truck.manager.database.Truck;
import com.cydalin.android.truck.manager.database.TrucksNotificationDetail;
import com.cydalin.android.truck.manager.entity.EventPhotoEvent;
import com.cydalin.android.truck.manager.net.report.ApiCallbacks;
import com.cydalin.android.truck.manager.net.report.AliasOptionApi;
import com.cydalin.android.truck.manager.net.report.NotificationApi;
import com.cydalin.android.truck.manager.net.report.TruckApi;
import com.cydalin.android.truck.manager.net.entity.AliasOptionEntity;
import com.cydalin.android.truck.manager.net.entity.AliasOptionResponse;
import com.cydalin.android.truck.manager.net.entity.GSPTruckProduceTypeResponse;
import com.cydalin.android.truck.manager.net.entity.GSPTruckProductTypeEntity;
import com.cydalin.android.truck.manager.net.entity.LoginDataEntity;
import com.cydalin.android.truck.manager.net.entity.MileageEntity;
import com.cydalin.android.truck.manager.net.entity.MileageResponse;
import com.cydalin.android.truck.manager.net.entity.OilConsumptionEntity;
import com.cydalin.android.truck.manager.net.entity.OilConsumptionResponse;
import com.cydalin.android.truck.manager.net.entity.SimpleResponse;
import com.cydalin.android.truck.manager.net.entity.SimpleResultEntity;
import com.cydalin.android.truck.manager.net.entity.TruckDetailResponse;
import com.cydalin.android.truck.manager.net.entity.TruckDeviceInfoEntity;
import com.cydalin.android.truck.manager.net.entity.TruckDeviceResponse;
import com.cydalin.android.truck.manager.net.entity.TruckEntityDetail;
import com.cydalin.android.truck.manager.net.entity.TruckNotificationDetailListResponse;
import com.cydalin.android.truck.manager.net.entity.TruckServiceOutOfDateEntity;
import com.cydalin.android.truck.manager.service.BaseService;
import com.cydalin.android.truck.manager.service.NotificationDetailResolveGpsService;
import com.cydalin.android.truck.manager.service.NotificationDetailResolveSmartPhotoService;
import com.cydalin.android.truck.manager.service.ResolveSmartPhotoService;
import com.cydalin.android.truck.manager.ui.InnerWebViewActivity;
import com.cydalin.android.truck.manager.ui.LoginActivity;
import com.cydalin.android.truck.manager.ui.StatisticsActivity;
import com.cydalin.android.truck.manager.utils.AccountUtils;
import com.cydalin.android.truck.manager.utils.ActivityUtils;
import com.cydalin.android.truck.manager.utils.AppUtils;
import com.cydalin.android.truck.manager.utils.DialogUtils;
import com.cydalin.android.truck.manager.utils.ImageLoader;
import com.cydalin.android.truck.manager.utils.LogUtils;
import com.cydalin.android.truck.manager.utils.TruckHelper;
import com.cydalin.android.truck.manager.utils.TruckServiceOutOfDateChecker;
import com.cydalin.android.truck.manager.utils.ToastManager;
import com.cydalin.android.truck.manager.view.MileageStatisticsErrorDialog;
import com.cydalin.android.truck.manager.view.MileageStatisticsView;
import com.cydalin.android.truck.manager.view.NotificationMorePopWindow;
import com.cydalin.android.truck.manager.view.PineExpandableListView;
import com.cydalin.android.truck.manager.view.SimpleMessageDialog;
import com.cydalin.android.truck.manager.view.TitleBar;
import com.handmark.pulltorefresh.library.CustomPullToRefreshExpandableListView;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.j256.ormlite.stmt.Where;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements three groups of callbacks. The loader callbacks serve three loader ids. The scroll
 * listener drives the preloading of older items. NotificationLoadListener's onLoadComplete clears
 * loadInProgress.
 */
public class NotificationDetailByTruckActivity extends StatisticsActivity
  implements LoaderManager.LoaderCallbacks, AbsListView.OnScrollListener, NotificationLoadListener {

  /**
   * These view fields are filled during ButterKnife.inject in onCreate, and the injector's reset
   * sets them back to null.
   */
  @InjectView(R.id.detail_list)
  CustomPullToRefreshExpandableListView mListView;

  @InjectView(R.id.new_message_notice)
  TextView mNewMessageNotice;

  @InjectView(R.id.mileage_statistics)
  MileageStatisticsView mMileageStatistics;

  @InjectView(R.id.mileage_statistics_shade)
  View mMileageStatisticsShade;

  @InjectView(R.id.loading_view)
  View mLoadingView;

  /**
   * Created in initData. The service connections and the page handlers check it for null before
   * use.
   */
  private NotificationDetailListByTruckAdapter adapter;

  private static final String EMPTY = "";

  private static final String TAG = "NotificationDetailByTruckActivity";

  /**
   * Intent extras read by initData. An empty truck id makes initData call finish.
   */
  public static final String EXTRA_CAR_ALIAS = "car_alias";
  public static final String EXTRA_ID = "id";
  public static final String EXTRA_TITLE = "title";
  public static final String EXTRA_PHONE_NUM = "phone_num";
  public static final String EXTRA_FOLLOW = "follow";
  public static final String EXTRA_START_FROM_NOTIFICATION_BAR = "start_from_notification_bar";
  /**
   * Result code set by onBackPressed when it does not navigate up.
   */
  public static final int RESULT_BACK = 99;

  public static final String EXTRA_DISPLAY_BOTTOM_LAYOUT = "display_bottom_layout";

  /**
   * Items per server page. updatePageSize keeps dataLimit a multiple of this, and a loading-more
   * reply with fewer items than this sets noMoreData.
   */
  public static final int PAGE_SIZE = 10;

  public static final int MODE_MILEAGE = 1;

  /**
   * Query keys for the event map page URL built in openEventDetail.
   */
  private static final String PARAM_TRUCK_ID = "truckid";
  private static final String PARAM_FROM = "from";
  private static final String PARAM_TO = "to";
  private static final String PARAM_CAR_NUM = "carnum";
  private static final String PARAM_ALIAS_NAME = "aliasname";
  private static final String PARAM_ADDRESS = "address";
  private static final String PARAM_DRIVER_NAME = "drivername";
  private static final String PARAM_TYPE = "type";
  private static final String PARAM_LAT = "lat";
  private static final String PARAM_LNG = "lng";
  private static final String PARAM_DESC = "desc";
  private static final String PARAM_NOTICE_ID = "noticeid";
  private static final String PARAM_HAS_PHOTO = "hasphoto";
  private static final String KEY_TYPE_NAME = "typeName";

  /**
   * Analytics event name, sent with the event's type label by trackEventView.
   */
  private static final String EVENT_VIEW_EVENT_DETAIL = "viewEventDetail";
  /**
   * showNoMoreDataHint shows its dialog only on the fifth counted pull, and only if that pull
   * comes within 30,000 ms of the first counted pull.
   */
  private static final int MAX_REFRESH_COUNT = 5;
  private static final long REFRESH_INTERVAL_MS = 30000L;
  /**
   * LOCAL and SERVER build the same list loader and differ only in which handler onLoadFinished
   * calls. SAVE stores a fetched response.
   */
  private static final int LOADER_LIST_LOCAL = 1;
  private static final int LOADER_SAVE = 2;
  private static final int LOADER_LIST_SERVER = 3;

  /**
   * Start point of a mileage range, set by updateSelection once the panel accepts it. A second
   * pick is ignored while this is null.
   */
  private BaseNotificationDetail selectedDetail;

  /**
   * Range of the last mileage request. It is kept for the duration text and for
   * openMileagePlayback.
   */
  private long mileageStartTime;
  private long mileageEndTime;
  /**
   * isNearEnd fires once the last visible position is within this many rows of the end of the data
   * rows.
   */
  private static final int PRELOAD_THRESHOLD = 5;
  /**
   * Minimum vertical travel, in raw screen pixels, for a fling to change scrollingDown.
   */
  private static final int FLING_MIN_DISTANCE = 50;
  /**
   * Pull mode saved when the statistics panel opens and restored when it closes.
   */
  private PullToRefreshBase.Mode savedListMode;
  /**
   * Adapter view modes. updateSelection also sets mode 2 after the second point, and onBackPressed
   * treats modes 1 and 2 alike.
   */
  private static final int VIEW_MODE_SELECTING = 1;

  private static final int VIEW_MODE_NORMAL = 0;

  private String title;
  private String phoneNumber;
  private boolean following;
  /**
   * Number of items the list loaders are asked for. It starts at one page and grows by PAGE_SIZE
   * as older items arrive.
   */
  private long dataLimit = 10L;
  private long lastNotificationId = 0L;
  /**
   * isLoadingMore marks a fetch for older items rather than newer ones. quietLoad hides toasts and
   * server errors during automatic loads. noMoreData blocks preloading until a pull-down clears
   * it.
   */
  private boolean isLoadingMore;
  private boolean noMoreData = false;
  private boolean quietLoad = false;
  /**
   * Becomes true when the server reports noticeSilence 0. The popup shows its message switch as
   * the inverse of this flag.
   */
  private boolean silenceEnabled = true;

  /**
   * Set by EventPhotoEvent. onScrollStateChanged reloads the local list when scrolling goes idle
   * and clears this flag.
   */
  private boolean pendingReload = false;

  private boolean userScrolling = false;

  /**
   * Set when a refresh brought new items, so that the next applyFirstPage resets the list's scroll
   * state.
   */
  private boolean pendingScrollReset = false;
  /**
   * Set when the out-of-date banner is tapped, so that onResume checks the service state again.
   */
  private boolean pendingRefreshOnResume = false;
  /**
   * True while a list load chain runs. When not loading more, applyNextPage uses it to decide
   * whether a network fetch follows the loader page.
   */
  private boolean listLoading;
  /**
   * Lets markInitialLoad dismiss the first loading dialog only once.
   */
  private boolean listLoaded;
  /**
   * Set when a refresh starts from the new-message notice, so that the pull is not counted in
   * foldCount.
   */
  private boolean newMessagePending;
  /**
   * Remembers that the new-message notice was visible when the statistics panel opened, so that
   * closing the panel shows it again.
   */
  private boolean newMessageWasShown = false;
  /**
   * Direction of the last touch gesture. Preloading requires it to be true.
   */
  private boolean scrollingDown;
  private TitleBar titleBar;
  private NotificationMorePopWindow morePopWindow;
  /**
   * Bound service passed to the adapter once connected. It is null before connection and after a
   * disconnect.
   */
  private NotificationDetailResolveGpsService gpsService;

  private NotificationDetailResolveSmartPhotoService smartPhotoService;

  /**
   * foldCount counts pull-down refreshes after the first load. lastLoadTime holds the time of the
   * first counted pull, and 0 means no window is open.
   */
  private int foldCount;
  private long lastLoadTime;
  /**
   * True until onListLoaded has run once. The first result does not take part in the repeated-pull
   * counting.
   */
  private boolean firstLoad = true;
  private String userId;
  private String carAlias;
  /**
   * Guards loadData and loadOlderPage so that only one list request runs at a time.
   * truckListCallback and onLoadComplete clear it.
   */
  private boolean loadInProgress = false;
  private GestureDetector gestureDetector;
  private PineExpandableListView expandableListView;

  /**
   * On connect, hands the service to the adapter if the adapter exists yet.
   */
  private ServiceConnection gpsConnection = new ServiceConnection() {

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
      gpsService = (NotificationDetailResolveGpsService) ((BaseService.LocalBinder) service).getService();
      if (adapter != null) {
        adapter.setGpsService(gpsService);
      }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
      gpsService = null;
    }
  };

  private ServiceConnection smartPhotoConnection = new ServiceConnection() {
    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
      smartPhotoService = (NotificationDetailResolveSmartPhotoService) ((BaseService.LocalBinder) service).getService();
      if (adapter != null) {
        adapter.setSmartPhotoService(smartPhotoService);
      }

    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
      smartPhotoService = null;
    }
  };

  /**
   * Receives every list fetch sent by loadNotifications. Results that arrive after the activity is
   * destroyed are dropped.
   */
  protected ApiCallbacks.ResponseCallback<TruckNotificationDetailListResponse> truckListCallback = new ApiCallbacks.ResponseCallback<TruckNotificationDetailListResponse>() {
    @Override
    public void onSuccess(int statusCode, TruckNotificationDetailListResponse response) {
      if (!isActivityDestroyed()) {
        hideLoading();
        loadInProgress = false;
        listLoading = false;
        if (response != null) {
          if (response.isSuccess()) {
            // A successful reply goes to onListLoaded, which saves any items and reloads the local
            // list.
            onListLoaded(response);
          } else {
            if (!quietLoad) {
              ToastManager.show(getApplicationContext(), response.getMessage());
            }
            stopRefreshing();
            // With the statistics panel open the list keeps its restricted mode. Only the normal
            // view gets both pull directions back.
            if (mMileageStatistics.getVisibility() == View.GONE) {
              mListView.setMode(PullToRefreshBase.Mode.BOTH);
            }
          }
        }
      }
    }

    @Override
    public void onFailure(int statusCode, Throwable throwable) {
      if (!isActivityDestroyed()) {
        hideLoading();
        if (!quietLoad) {
          AppUtils.showServerError(NotificationDetailByTruckActivity.this, statusCode);
        }
        loadInProgress = false;
        listLoading = false;
        stopRefreshing();
        if (mMileageStatistics.getVisibility() == View.GONE) {
          mListView.setMode(PullToRefreshBase.Mode.BOTH);
        }
      }
    }
  };
  private ApiCallbacks.ResponseCallback<AliasOptionResponse> aliasCallback;

  /**
   * Oil, product type and device requests for the current range. The panel's finished callback
   * cancels any unfinished ones before it requests a new range.
   */
  private List<RequestHandle> pendingRequests = new ArrayList<>();
  /**
   * Loaded when the statistics panel opens, and read by updateSelection to get the icon for each
   * picked point. The map built in initData is a local variable and leaves this field unset.
   */
  private HashMap<Integer, ImageLoader.IconConfig> iconConfigMap;
  private String truckId;
  public static final String EXTRA_USER_ID = "user_id";

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setContentView(R.layout.notification_detail_activity_new);

    ButterKnife.inject(this);

    // The field holds the logged-in user and scopes every database query. The local variable
    // declared below holds the user the intent was addressed to.
    userId = AccountUtils.getUserId(this);
    // initData must run before the list setup below, because it creates the adapter that
    // setListView and the click listeners use.
    initData();

    String userId = getIntent().getStringExtra(EXTRA_USER_ID);

    expandableListView = (PineExpandableListView) mListView.getRefreshableView();
    expandableListView.setPineViewScrollable(true);
    expandableListView.setGroupIndicator(null);
    adapter.setListView(expandableListView);
    expandableListView.setChildDivider(getResources().getDrawable(R.drawable.transparent));
    // In normal mode a group click opens the event map. In selecting mode it picks a range point.
    // Entries the adapter cannot select are ignored. Returning true stops the click from expanding
    // the group.
    expandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
      @Override
      public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
        TrucksNotificationDetail detail = adapter.getDetail(groupPosition);
        if (adapter.canSelect(detail)) {
          switch (adapter.getViewMode()) {
            case VIEW_MODE_NORMAL:
              openEventDetail(detail, getCarAlias());
              break;
            case VIEW_MODE_SELECTING:
              updateSelection(groupPosition, detail);
              break;
            default:
              break;
          }
        }
        return true;
      }
    });
    expandableListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
      @Override
      public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        // Children are the folded events of a group, so the child index selects from that group's
        // fold list.
        TrucksNotificationDetail detail = (TrucksNotificationDetail) adapter.getDetail(groupPosition)
                .getFoldEventList().get(childPosition);
        // In any mode except normal, a child click does nothing.
        switch (adapter.getViewMode()) {
          case VIEW_MODE_NORMAL:
            openEventDetail(detail, getCarAlias());
            break;
          default:
            break;
        }
        return true;
      }
    });

    // Applies only when the intent names a user. With nobody logged in, the task is cleared and
    // the login screen opens. With a different user logged in, a toast is shown and the screen
    // navigates up.
    if (!TextUtils.isEmpty(userId)) {
      if (TextUtils.isEmpty(AccountUtils.getUserId(this))) {
        startActivity(new Intent(this, LoginActivity.class).setFlags(
                Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK));
        finish();
      } else if (!isCurrentUser(userId)) {
        ToastManager.show(this, R.string.msg_notification_belong_to_other_user);
        NavUtils.navigateUpFromSameTask(this);
      }
    }

    // The detector only records gesture direction for isNearEnd. Both callbacks leave the gesture
    // itself to the list.
    gestureDetector = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
      @Override
      public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        if (e1 != null && e2 != null) {
          if (e2.getRawY() - e1.getRawY() > FLING_MIN_DISTANCE) {
            // Scrolling up.
            scrollingDown = false;
          } else if (e1.getRawY() - e2.getRawY() > FLING_MIN_DISTANCE) {
            // Scrolling down.
            scrollingDown = true;
          }
        }
        return false;
      }

      @Override
      public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        // distanceY is the previous position minus the current one, so a positive value means the
        // finger moved up and the list moves toward its end.
        if (distanceY > 0) {
          // Scrolling down.
          scrollingDown = true;
        } else {
          // Scrolling up.
          scrollingDown = false;
        }
        return super.onScroll(e1, e2, distanceX, distanceY);
      }
    });
    // Returning false leaves the touch to the list. The detector only observes it.
    expandableListView.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View v, MotionEvent event) {
        gestureDetector.onTouchEvent(event);
        return false;
      }
    });
  }

  /**
   * A single list header that holds the out-of-date banner. It is added once, and later checks
   * replace its content instead of adding more headers.
   */
  private FrameLayout headerContainer;

  private void showOutOfDateHeader() {
    // A fresh banner is inflated on each call and replaces whatever the container held.
    View headerView = LayoutInflater.from(this).inflate(R.layout.notificaion_detail_header, null);
    if (headerContainer == null) {
      headerContainer = new FrameLayout(this);
      headerContainer.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
      expandableListView.addHeaderView(headerContainer);
    }
    headerContainer.removeAllViews();
    headerContainer.addView(headerView);
    headerView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // The product page may change the service state, so onResume checks it again.
        ActivityUtils.openProductPage(NotificationDetailByTruckActivity.this, 103, 106, getPageName());
        pendingRefreshOnResume = true;
      }
    });
  }


  private void hideOutOfDateHeader(){
    if (headerContainer != null) {
      headerContainer.removeAllViews();
    }
  }

  /**
   * Refreshes follow and silence states on every resume. Once the product page has been opened, it
   * also re-checks the banner.
   */
  @Override
  public void onResume() {
    super.onResume();

    loadTruckDetail();

    if (pendingRefreshOnResume) {
      pendingRefreshOnResume = false;
      // Check service out-of-date status.
      loadServiceStatus();
    }
  }

  /**
   * Unbinds both services bound in initData and releases the adapter.
   */
  @Override
  public void onDestroy() {
    super.onDestroy();
    ResolveSmartPhotoService.stop(this);
    unbindServices();
    if (adapter != null) {
      adapter.release();
    }
  }

  private String getCarAlias() {
    return carAlias;
  }

  /**
   * A reload deferred by EventPhotoEvent runs once scrolling stops, so the list does not change
   * under the user's finger.
   */
  @Override
  public void onScrollStateChanged(AbsListView view, int scrollState) {
    if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
      userScrolling = false;
      if (pendingReload) {
        pendingReload = false;
        getSupportLoaderManager().restartLoader(LOADER_LIST_LOCAL, buildPageArgs(dataLimit), this);
      }
    } else {
      userScrolling = true;
    }
  }

  /**
   * Preloads older items as the user nears the end. Header and footer rows are subtracted so that
   * only data rows count. For example, 25 rows with one header and one footer leave 23, and with
   * PRELOAD_THRESHOLD 5 the load starts once the last visible position reaches 18.
   */
  @Override
  public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    int lastPosition = 0;
    int expectedBounds = 0;
    if (expandableListView != null && visibleItemCount > 0) {
      totalItemCount = totalItemCount - expandableListView.getFooterViewsCount();
      totalItemCount = totalItemCount - expandableListView.getHeaderViewsCount();
      lastPosition = expandableListView.getLastVisiblePosition();
      expectedBounds = totalItemCount;
    }
    if (isNearEnd(expectedBounds, lastPosition)) {
      // scrollingDown is reset so the same gesture cannot fire again, and quietLoad keeps this
      // automatic load silent.
      scrollingDown = false;
      autoRefreshing = false;
      isLoadingMore = true;
      quietLoad = true;
      listLoading = true;
      mListView.setMode(PullToRefreshBase.Mode.MANUAL_REFRESH_ONLY);
      mListView.setRefreshing(false);
      // Asks for one page more than dataLimit. If the loader returns fewer items, applyNextPage
      // raises dataLimit and fetches older items from the server.
      getSupportLoaderManager().restartLoader(LOADER_LIST_SERVER, buildPageArgs(dataLimit + 10), this);
    }
  }

  // True once the user scrolls down to within a few items of the list end.
  private boolean isNearEnd(int expected, int last) {
    // For example, an expected count of 3 gives -2, which is clamped to 0, so any visible row
    // counts as near the end of a short list.
    int base = expected - PRELOAD_THRESHOLD;
    if (base < 0) {
      base = 0;
    }
    return base <= last && !noMoreData && !loadInProgress && scrollingDown;
  }

  @Override
  public void onLoadComplete() {
    loadInProgress = false;
  }

  /**
   * Every BusEvent is handled and then closes the screen.
   */
  @Override
  public void onEventMainThread(BusEvent event) {
    handleBusEvent(event);
    finish();
  }

  /**
   * Does nothing without a truck id. The popup switches are disabled while the request runs and
   * re-enabled on either result. Follow comes from followStatus 1 and silence from noticeSilence
   * 0, and the truck is written to the database by SaveTruckTask.
   */
  private void loadTruckDetail() {
    if (!TextUtils.isEmpty(truckId)) {
      setPopupFollowEnabled(false);
      setPopupSilenceEnabled(false);
      TruckApi.getTruckDetail(this, truckId, new ApiCallbacks.ResponseCallback<TruckDetailResponse>() {
        @Override
        public void onSuccess(int statusCode, TruckDetailResponse response) {
          setPopupFollowEnabled(true);
          setPopupSilenceEnabled(true);
          if (response != null && response.isSuccess()) {
            TruckEntityDetail detail = response.getData();
            if (detail != null) {
              following = detail.getFollowStatus() == 1;
              silenceEnabled = detail.getNoticeSilence() == 0;
              // Save truck.
              new SaveTruckTask().execute(new TruckEntityDetail[]{detail});
            }
          }
          updatePopupSilence(silenceEnabled);
          updateMenuFollow(following);
        }

        @Override
        public void onFailure(int statusCode, Throwable throwable) {
          updateMenuFollow(following);
          updatePopupSilence(silenceEnabled);
          setPopupFollowEnabled(true);
          setPopupSilenceEnabled(true);
        }
      });
    }
  }

  /**
   * Requests the opposite of following. The flag flips and is stored locally only when both the
   * response and its data report success, and the popup is updated from the flag in every case.
   * Cancelling the dialog cancels the request and re-enables the switch.
   */
  private void toggleFollow() {
    setPopupFollowEnabled(false);
    ProgressDialog dialog = showLoadingDialog(this);
    RequestHandle handle = TruckApi.updateFollow(this, truckId, !following, new ApiCallbacks.ResponseCallback<SimpleResponse>() {
      @Override
      public void onSuccess(int statusCode, SimpleResponse response) {
        dismissLoadingDialog();
        setPopupFollowEnabled(true);
        if (response != null) {
          if (response.isSuccess()) {
            SimpleResultEntity data = response.getData();
            if (data != null) {
              if (data.isSuccess()) {
                following = !following;
                saveFollowState(truckId, following);
              } else {
                showFollowError();
              }
            } else {
              AppUtils.showNoDataError(NotificationDetailByTruckActivity.this);
            }
          } else {
            ToastManager.show(NotificationDetailByTruckActivity.this, response.getMessage());
          }
        } else {
          AppUtils.showNoDataError(NotificationDetailByTruckActivity.this);
        }
        updateMenuFollow(following);
      }

      @Override
      public void onFailure(int statusCode, Throwable throwable) {
        dismissLoadingDialog();
        setPopupFollowEnabled(true);
        updateMenuFollow(following);
        ToastManager.show(NotificationDetailByTruckActivity.this, R.string.msg_network_error);
      }
    });
    DialogInterface.OnCancelListener listener = new DialogInterface.OnCancelListener() {
      @Override
      public void onCancel(DialogInterface dialog) {
        setPopupFollowEnabled(true);
      }
    };
    DialogUtils.bindCancelableRequest(dialog, handle, listener);
  }

  /**
   * Sends 1 while silenceEnabled is true and 0 otherwise, and the flag flips only on confirmed
   * success. For example, noticeSilence 0 gives silenceEnabled true, so the request carries 1, and
   * success leaves silenceEnabled false with the popup's message switch checked.
   */
  private void toggleSilence() {
    ProgressDialog dialog = showLoadingDialog(this, true);
    final int state = silenceEnabled ? 1 : 0;
    setPopupSilenceEnabled(false);
    RequestHandle handle = NotificationApi.setSilent(this, truckId, state, new ApiCallbacks.ResponseCallback<SimpleResponse>() {
      @Override
      public void onSuccess(int statusCode, SimpleResponse response) {
        if (!isActivityDestroyed()) {
          setPopupSilenceEnabled(true);
          dismissLoadingDialog();
          if (response != null) {
            if (response.isSuccess()) {
              SimpleResultEntity data = response.getData();
              if (data != null) {
                if (data.isSuccess()) {
                  silenceEnabled = !silenceEnabled;
                } else {
                  showSilenceError();
                }
              } else {
                AppUtils.showNoDataError(NotificationDetailByTruckActivity.this);
              }
            } else {
              showToast(response.getMessage());
            }
          } else {
            AppUtils.showNoDataError(NotificationDetailByTruckActivity.this);
          }
          updatePopupSilence(silenceEnabled);
        }
      }

      @Override
      public void onFailure(int statusCode, Throwable throwable) {
        dismissLoadingDialog();
        setPopupSilenceEnabled(true);
        updatePopupSilence(silenceEnabled);
        AppUtils.showServerError(NotificationDetailByTruckActivity.this, statusCode);
      }
    });
    DialogInterface.OnCancelListener listener = new DialogInterface.OnCancelListener() {
      @Override
      public void onCancel(DialogInterface dialog) {
        setPopupSilenceEnabled(true);
      }
    };
    DialogUtils.bindCancelableRequest(dialog, handle, listener);
  }

  /**
   * Opens the event map page, passing the event's fields as query parameters. An empty address or
   * description is sent as an empty string, so both keys are present.
   */
  protected void openEventDetail(TrucksNotificationDetail detail, String carAlias) {
    trackEventView(detail);
    String desc = detail.getContentDesc();
    if (TextUtils.isEmpty(desc)) {
      desc = EMPTY;
    }
    Uri.Builder uriBuilder = Uri.parse(TruckHelper.getEventMapUrl(this)).buildUpon();
    uriBuilder.appendQueryParameter(PARAM_TRUCK_ID, detail.getTruckId())
            .appendQueryParameter(PARAM_FROM, String.valueOf(detail.getStartTimeStamp()))
            .appendQueryParameter(PARAM_TO, String.valueOf(detail.getEndTimeStamp()))
            .appendQueryParameter(PARAM_ADDRESS, TextUtils.isEmpty(detail.getAddress()) ? EMPTY : detail.getAddress())
            .appendQueryParameter(PARAM_CAR_NUM, detail.getCarNum())
            .appendQueryParameter(PARAM_DRIVER_NAME, detail.getDriverName())
            .appendQueryParameter(PARAM_TYPE, String.valueOf(detail.getType()))
            .appendQueryParameter(PARAM_LAT, String.valueOf(detail.getLatitude()))
            .appendQueryParameter(PARAM_LNG, String.valueOf(detail.getLongitude()))
            .appendQueryParameter(PARAM_ALIAS_NAME, carAlias)
            .appendQueryParameter(PARAM_DESC, desc)
            .appendQueryParameter(PARAM_NOTICE_ID, String.valueOf(detail.getNotificationId()))
            .appendQueryParameter(PARAM_HAS_PHOTO, photoFlag(detail));
    InnerWebViewActivity.openInnerPage(this, uriBuilder.build().toString(), getString(R.string.title_event_location), null, false);
  }

  /**
   * Types 1, 2 and 11 get a local label. Every other type reports the type name the server sent.
   */
  private void trackEventView(TrucksNotificationDetail detail) {
    Map<String, String> attr = new HashMap<>();
    String typeDiscssr;
    switch (detail.getType()) {
      case 1:
        typeDiscssr = getString(R.string.type_arrive);
        break;
      case 2:
        typeDiscssr = getString(R.string.type_depart);
        break;
      case 11:
        typeDiscssr = getString(R.string.type_arrive_province_and_city);
        break;
      default:
        typeDiscssr = detail.getTypeName();
        break;
    }
    attr.put(KEY_TYPE_NAME, typeDiscssr);
    MobclickAgent.onEventValue(this, EVENT_VIEW_EVENT_DETAIL, attr, 0);
  }

  /**
   * Gives "1" only when showPhoto is exactly 1, and "0" for any other value.
   */
  private String photoFlag(TrucksNotificationDetail detail) {
    int showPhoto = detail.getShowPhoto();
    String val;
    if (showPhoto == 1) {
      val = String.valueOf(1);
    } else {
      val = String.valueOf(0);
    }
    return val;
  }

  /**
   * Nothing is stored when there is no login data or the account is a demo account.
   */
  private void saveFollowState(String id, boolean follow) {
    LoginDataEntity loginData = AccountUtils.getLoginData(this);
    if (loginData != null && !loginData.isDemoAccount()) {
      OrmDBUtils.setTruckFollowed(getDbHelper(), id, userId, follow);
    }
  }

  /**
   * Reads the intent extras, starts the first list load, and sets up the adapter, the
   * pull-to-refresh list, the title bar and the services, then checks the service state.
   */
  private void initData() {
    Intent intent = getIntent();
    carAlias = intent.getStringExtra(EXTRA_CAR_ALIAS);
    truckId = intent.getStringExtra(EXTRA_ID);
    title = intent.getStringExtra(EXTRA_TITLE);
    phoneNumber = intent.getStringExtra(EXTRA_PHONE_NUM);
    following = intent.getBooleanExtra(EXTRA_FOLLOW, false);
    updateMenuFollow(following);
    if (TextUtils.isEmpty(truckId)) {
      finish();
    }

    listLoading = true;

    // Shown once here. markInitialLoad dismisses it when the first SERVER-id loader result
    // arrives.
    showLoadingDialog(this);

    // The first page uses the SERVER id, so its result goes to applyNextPage. Because listLoading
    // is true, that handler follows up with a network fetch for newer items.
    getSupportLoaderManager().initLoader(LOADER_LIST_SERVER, buildPageArgs(dataLimit), this);

    HashMap<Integer, ImageLoader.IconConfig> iconConfigMap = OrmDBUtils.getIconConfigMap(getDbHelper(), ResourceConfigure.Group.NOTICE_CENTER);
    adapter = new NotificationDetailListByTruckAdapter(this, iconConfigMap);
    adapter.setListener(this);
    ((ExpandableListView) mListView.getRefreshableView()).setAdapter(adapter);

    mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        MobclickAgent.onEvent(NotificationDetailByTruckActivity.this, "showEventDetail");
      }
    });
    ((ExpandableListView) mListView.getRefreshableView()).setOnScrollListener(this);
    // Pulling down refreshes newer items and pulling up loads older ones, both through
    // RefreshListener.
    mListView.setMode(PullToRefreshBase.Mode.BOTH);
    mListView.setOnRefreshListener(new RefreshListener());
    View emptyView = LayoutInflater.from(this).inflate(R.layout.empty_view, null);
    mListView.setEmptyView(emptyView);
    // The first proxy labels the top (start) loading layout, and the second labels the bottom
    // (end) one.
    ILoadingLayout loadingLayout = mListView.getLoadingLayoutProxy(true, false);
    loadingLayout.setPullLabel(getString(R.string.refresh_pull_label));
    loadingLayout.setReleaseLabel(getString(R.string.refresh_release_label));
    loadingLayout.setRefreshingLabel(getString(R.string.refresh_refreshing_label));

    ILoadingLayout footerLayout = mListView.getLoadingLayoutProxy(false, true);
    footerLayout.setPullLabel(getString(R.string.refresh_down_label));
    footerLayout.setReleaseLabel(getString(R.string.refresh_release_load_more_label));
    footerLayout.setRefreshingLabel(getString(R.string.refresh_refreshing_label));

    titleBar = TitleBar.from(this);
    titleBar.setLeftClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        onBackPressed();
      }
    });
    setupTitleBar(titleBar);

    // Both services are bound here and unbound in onDestroy. Each connection hands its service to
    // the adapter on connect.
    bindServices();
    loadServiceStatus();
  }

  private void bindServices() {
    Intent resolveGpsServiceIntent = new Intent();
    resolveGpsServiceIntent.setClass(this, NotificationDetailResolveGpsService.class);
    bindService(resolveGpsServiceIntent, gpsConnection, BIND_AUTO_CREATE);

    Intent smartPhotoIntent = new Intent();
    smartPhotoIntent.setClass(this, NotificationDetailResolveSmartPhotoService.class);
    bindService(smartPhotoIntent, smartPhotoConnection, BIND_AUTO_CREATE);
  }

  private void unbindServices() {
    unbindService(gpsConnection);
    unbindService(smartPhotoConnection);
  }

  /**
   * The right title item opens the menu, or closes the statistics panel while that panel is
   * visible.
   */
  private void setupTitleBar(TitleBar titleBar) {
    titleBar.setItemText(getString(R.string.title_more), 2);
    titleBar.setRightClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (mMileageStatistics.getVisibility() == View.VISIBLE) {
          toggleMileageStatistics();
        } else {
          showMorePopWindow();
        }
      }
    });
  }

  /**
   * Feeds a clicked group to the panel according to the adapter's selection mode after
   * setSelectedPosition. Mode 0 clears the pick, mode 1 sets the start point, and any other mode
   * sets the end point and switches the adapter to view mode 2. Timestamps are divided by 1000
   * before they reach the panel.
   */
  private void updateSelection(int position, BaseNotificationDetail detail) {
    adapter.setSelectedPosition(position);
    switch (adapter.getSelectionMode()) {
      case 0:
        adapter.setSelectedTime(-1);
        selectedDetail = null;
        mMileageStatistics.resetIfIncomplete();
        break;
      case 1:
        if (mMileageStatistics.setFirstPoint(detail.getType(), detail.getStartTimeStamp() / 1000, iconConfigMap.get(detail.getType()))) {
          selectedDetail = detail;
          adapter.setSelectedTime(detail.getStartTimeStamp());
        } else {
          // a point the panel refused is no start: the adapter's pick is taken back
          adapter.setSelectedPosition(position);
        }
        break;
      default:
        // An end point is accepted only after the panel has accepted a start point.
        if (selectedDetail != null) {
          mMileageStatistics.setSecondPoint(detail.getType(), detail.getStartTimeStamp() / 1000, iconConfigMap.get(detail.getType()));
          adapter.setViewMode(2);
        }
        break;
    }
  }

  /**
   * Opening the panel switches the list to point selection, and closing it restores the state
   * saved on opening.
   */
  private void toggleMileageStatistics() {
    if (mMileageStatistics.getVisibility() == View.GONE) {
      iconConfigMap = OrmDBUtils.getIconConfigMap(getDbHelper(), ResourceConfigure.Group.NOTICE_CENTER);
      // The new-message notice stays hidden while the panel is open and comes back on close if it
      // was visible before.
      if (mNewMessageNotice.isShown()) {
        newMessageWasShown = true;
      }
      hideNewMessageNotice();
      savedListMode = mListView.getMode();
      expandableListView.resetScrollState();
      // While points are being selected, only pulling from the end stays possible.
      mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
      mMileageStatistics.reset();
      mMileageStatistics.setFinishedCallback(new MileageStatisticsView.FinishedCallback() {
        @Override
        public void onFinished(long start, long end) {
          // Cancels still-running requests for an earlier range so that late results cannot
          // overwrite the new range. The mileage request is not in this list, because it is bound
          // to its own dialog.
          if (pendingRequests != null && pendingRequests.size() > 0) {
            for (RequestHandle handle : pendingRequests) {
              if (handle != null && !handle.isFinished() && !handle.isCancelled()) {
                handle.cancel(true);
              }
            }
            pendingRequests.clear();
          }
          loadMileage(start, end);
          loadOilConsumption(start, end);
        }
      });
      mMileageStatistics.setMileagePlaybackListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          openMileagePlayback();
        }
      });
      titleBar.setItemText(getString(R.string.label_cancel), 2);
      titleBar.setTextColor(getResources().getColorStateList(R.color.textcolor_red_btn), 2);
      mMileageStatistics.setVisibility(View.VISIBLE);
      mMileageStatisticsShade.setVisibility(View.VISIBLE);
      adapter.setViewMode(VIEW_MODE_SELECTING);
    } else {
      // Restores the saved pull mode and clears folds, selected time and view mode.
      mListView.setMode(savedListMode);
      mMileageStatistics.setVisibility(View.GONE);
      mMileageStatisticsShade.setVisibility(View.GONE);
      adapter.clearFolds();
      adapter.setSelectedTime(-1);
      adapter.setViewMode(VIEW_MODE_NORMAL);
      titleBar.setTextColor(getResources().getColorStateList(R.color.textcolor_white_btn), 2);
      titleBar.setItemText(getString(R.string.title_more), 2);
      if (newMessageWasShown) {
        mNewMessageNotice.setVisibility(View.VISIBLE);
        newMessageWasShown = false;
      }
    }
  }

  /**
   * The caller must pass a non-empty list. Both callers check that count is greater than 0 first.
   */
  private String firstCarNum(List<TrucksNotificationDetail> notices) {
    return notices.get(0).getCarNum();


  }

  /**
   * where.and(2) joins the two preceding eq clauses. Returns an empty string when no row matches
   * or the query fails.
   */
  private String queryCarNum(String truckId) {
    Where<Truck, String> where = getDbHelper().getTruckDao().queryBuilder().where();
    try {
      where.eq("userId", userId);
      where.eq("truckId", truckId);
      where.and(2);
      Truck data = where.queryForFirst();
      if (data != null) {
        return data.getCarNum();
      }
    } catch (SQLException e) {
      LogUtils.error(getPageName(), e);
    }
    return EMPTY;
  }

  /**
   * Same lookup as queryCarNum, but returns the stored alias, or an empty string.
   */
  private String queryAlias(String truckId) {
    Where<Truck, String> where = getDbHelper().getTruckDao().queryBuilder().where();
    try {
      where.eq("userId", userId);
      where.eq("truckId", truckId);
      where.and(2);
      Truck data = where.queryForFirst();
      if (data != null) {
        return data.getAliasName();
      }
    } catch (SQLException e) {
      LogUtils.error(getPageName(), e);
    }
    return EMPTY;
  }

  private String getDefaultTitle() {
    return getString(R.string.default_title_truck_notification_detail);
  }

  private AsyncTaskLoader createListLoader(Bundle args) {
    return new NotificationListLoader(this, args);
  }

  private AsyncTaskLoader createSaveLoader(Bundle args) {
    return new NotificationSaveLoader(this, args);
  }

  private boolean isSameTruck(AccountStateEvent event) {
    return truckId.equals(event.getTargetId());
  }

  /**
   * Sorting ascending by start time makes the first row the oldest cached event of this truck.
   * Returns 0 when nothing is cached or the query fails.
   */
  private long queryEarliestStartTime() {
    Where<TrucksNotificationDetail, String> where = getDbHelper().getTrucksNotificationDetailDao().queryBuilder()
            .orderBy("starttimesstamp", true).where();
    try {
      where.eq("userId", userId);
      where.eq("truckid", truckId);
      where.and(2);
      TrucksNotificationDetail detail = where.queryForFirst();
      if (detail != null) {
        return detail.getStartTimeStamp();
      }
    } catch (SQLException e) {
      LogUtils.error(getPageName(), e);
    }
    return 0L;
  }

  /**
   * Sorting descending by id makes the first row the newest cached notification. Returns 0 when
   * there is none, and loadNewerNotifications then sends no id.
   */
  private long queryLatestNotificationId() {
    Where<TrucksNotificationDetail, String> where = getDbHelper().getTrucksNotificationDetailDao().queryBuilder()
            .orderBy("notification_id", false).where();
    try {
      where.eq("userId", userId);
      where.eq("truckid", truckId);
      where.and(2);
      TrucksNotificationDetail detail = where.queryForFirst();
      if (detail != null) {
        return detail.getNotificationId();
      }
    } catch (SQLException e) {
      LogUtils.error(getPageName(), e);
    }
    return 0L;
  }

  /**
   * and(4) joins the four preceding clauses. Only this user's drivers of this truck whose phone
   * number is neither null nor empty match.
   */
  private void addPhoneFilter(QueryBuilder builder) throws SQLException {
    Where where = builder.where();
    where.eq("truckId", truckId);
    where.isNotNull("phoneNum");
    where.eq("userId", userId);
    where.ne("phoneNum", "");
    where.and(4);
  }

  /**
   * Each fetch also marks the truck's notifications as read. On success the local unread count is
   * set to 0, and a failed read call is ignored.
   */
  private void loadNotifications(String lastId, long startTime, boolean refresh) {
    NotificationApi.getTruckNotifications(this, truckId, truckListCallback, lastId, startTime, refresh);
    NotificationApi.doRead(this, truckId, new ApiCallbacks.ResponseCallback<SimpleResponse>() {
      @Override
      public void onSuccess(int statusCode, SimpleResponse response) {
        if (response != null && response.isSuccess()) {
          clearUnreadCount(truckId);
        }
      }

      @Override
      public void onFailure(int statusCode, Throwable throwable) {
      }
    });
  }

  @Override
  protected String getPageName() {
    return getString(R.string.default_title_truck_notification_detail);
  }

  /**
   * Sets unreadCount to 0 on the summary row of this user and truck. A SQL error is only logged.
   */
  private void clearUnreadCount(String id) {
    try {
      UpdateBuilder<NotificationSummary, String> builder = getDbHelper().getNotificationSummaryDao().updateBuilder();
      builder.updateColumnValue("unreadCount", 0);
      Where<NotificationSummary, String> where = builder.where();
      where.eq("userId", userId);
      where.eq("truckId", id);
      where.and(2);
      builder.update();
    } catch (SQLException e) {
      LogUtils.error(TAG, e);
    }
  }

  private void showLoading() {
    if (mLoadingView != null) {
      mLoadingView.setVisibility(View.VISIBLE);
    }
  }

  private void hideLoading() {
    if (mLoadingView != null && mLoadingView.isShown()) {
      mLoadingView.setVisibility(View.GONE);
    }
  }

  /**
   * Back first hides a visible loading view. Otherwise it closes the popup, navigates up, or
   * finishes.
   */
  @Override
  public void onBackPressed() {
    if (mLoadingView != null && mLoadingView.isShown()) {
      mLoadingView.setVisibility(View.GONE);
    } else if (adapter.getViewMode() != VIEW_MODE_SELECTING && adapter.getViewMode() != 2) {
      if (morePopWindow != null && morePopWindow.isShowing()) {
        morePopWindow.dismiss();
      } else if (NavUtils.getParentActivityIntent(this) != null && !getIntent().getBooleanExtra(EXTRA_START_FROM_NOTIFICATION_BAR, false)) {
        NavUtils.navigateUpFromSameTask(this);
      } else {
        setResult(RESULT_BACK, new Intent());
        super.onBackPressed();
      }
    } else {
      toggleMileageStatistics();
    }
  }

  private boolean isCurrentUser(String id) {
    return id.equals(AccountUtils.getUserId(this));
  }

  /**
   * The range is stored before the request so that the success handler and openMileagePlayback
   * read the same values. Cancelling the dialog cancels the request.
   */
  private void loadMileage(long start, long end) {
    ProgressDialog dialog = showLoadingDialog(this, true);
    mileageStartTime = start;
    mileageEndTime = end;
    DialogUtils.bindCancelableRequest(dialog, TruckApi.getMileage(this, new ApiCallbacks.ResponseCallback<MileageResponse>() {
      @Override
      public void onSuccess(int statusCode, MileageResponse response) {
        if (!isActivityDestroyed()) {
          if (response != null && response.isSuccess()) {
            MileageEntity data = response.getData();
            if (data != null) {
              String mileage = data.getMileage();
              // abs makes the order of the two ends irrelevant. For example, ends 3,600 and 7,290
              // give 3,690, which formatDuration shows as 1 hour and 1 minute.
              long duration = Math.abs(mileageStartTime - mileageEndTime);
              mMileageStatistics.showStringResult(mileage, formatDuration(duration));
              mMileageStatistics.setMileagePlaybackVisible(true);
            } else {
              showMileageError(getString(R.string.message_millage_statistic_error));
            }
          } else {
            showMileageError(getString(R.string.message_millage_statistic_error));
          }
          dismissLoadingDialog();
        }
      }

      @Override
      public void onFailure(int statusCode, Throwable throwable) {
        dismissLoadingDialog();
        showMileageError(getString(R.string.msg_mileage_statistics_error));
      }
    }, truckId, (int) start, (int) end), null);
    MobclickAgent.onEvent(this, "mileageCalc");
  }

  /**
   * Oil figures count only when neither value equals "-1". On success, the result goes on to the
   * product type lookup whether or not it has figures, and a failure ends the chain without a
   * message.
   */
  private void loadOilConsumption(long start, long end) {
    RequestHandle handle = TruckApi.getOilConsumption(this, truckId, start, end, new ApiCallbacks.ResponseCallback<OilConsumptionResponse>() {
      @Override
      public void onSuccess(int statusCode, OilConsumptionResponse response) {
        if (!isActivityDestroyed()) {
          boolean hasOil = false;
          OilConsumptionEntity entity = null;
          if (response != null && response.isSuccess()) {
            entity = response.getData();
            if (entity != null && !entity.getAvgOilConsumption().equals("-1")
                    && !entity.getOilConsumption().equals("-1")) {
              hasOil = true;
            }
          }
          loadProductType(hasOil, entity);
        }
      }

      @Override
      public void onFailure(int statusCode, Throwable throwable) {
      }
    });
    pendingRequests.add(handle);
  }

  /**
   * The first result entry decides whether the out-of-date banner is shown or removed. An empty
   * result or an error leaves the header as it is.
   */
  private void loadServiceStatus() {
    if (!TextUtils.isEmpty(truckId)) {
      List<String> truckIds = new ArrayList<>();
      truckIds.add(truckId);
      TruckServiceOutOfDateChecker.checkOutOfDate(this, truckIds, false, new TruckServiceOutOfDateChecker.OutOfDateCallback() {
        @Override
        public void onSuccess(List<TruckServiceOutOfDateEntity> result) {
          if (!isActivityDestroyed() && result != null && result.size() > 0) {
            if (TruckServiceOutOfDateChecker.isExpired(result.get(0).getDays())) {
              showOutOfDateHeader();
            } else {
              hideOutOfDateHeader();
            }
          }
        }

        @Override
        public void onError(int statusCode) {
        }
      });
    }
  }

  /**
   * hasOil and the oil entity are carried along unchanged so that applyProductType can combine
   * them with the product type.
   */
  private void loadProductType(final boolean hasOil, final OilConsumptionEntity oilEntity) {
    List<String> truckIds = new ArrayList<>();
    truckIds.add(truckId);
    RequestHandle handle = TruckApi.getTruckProductTypes(this, truckIds, new ApiCallbacks.ResponseCallback<GSPTruckProduceTypeResponse>() {
      @Override
      public void onSuccess(int statusCode, GSPTruckProduceTypeResponse response) {
        if (!isActivityDestroyed()) {
          applyProductType(response, hasOil, oilEntity);
        }
      }

      @Override
      public void onFailure(int statusCode, Throwable throwable) {
      }
    });
    pendingRequests.add(handle);
  }

  /**
   * Uses the product type only when it exists and its truck id matches. With oil figures, a
   * professional edition or countdown -1 gets the plain figures, a positive countdown gets the
   * figures plus a probation prompt, and countdown 0 gets a profession prompt without figures.
   * Without figures, the device lookup decides, except that countdown 0 shows the profession
   * prompt directly.
   */
  private void applyProductType(GSPTruckProduceTypeResponse response, boolean hasOil, OilConsumptionEntity oilEntity) {
    List<GSPTruckProductTypeEntity> data;
    GSPTruckProductTypeEntity productType;
    boolean handled;
    if (response != null && response.isSuccess() && (data = response.getData()) != null && data.size() > 0
            && (productType = data.get(0)) != null && productType.getTruckId().equals(truckId)) {
      if (hasOil) {
        if (productType.isProfessionalEdition() || productType.getTrailCountDown() == -1) {
          mMileageStatistics.setOilInfo(true, false, oilEntity.getOilConsumption(), oilEntity.getAvgOilConsumption(), null, 0);
        } else if (productType.getTrailCountDown() > 0) {
          mMileageStatistics.setOilInfo(true, true, oilEntity.getOilConsumption(), oilEntity.getAvgOilConsumption(),
                  getString(R.string.view_oil_prompt_probation, Integer.valueOf(productType.getTrailCountDown())), 2);
        } else if (productType.getTrailCountDown() == 0) {
          mMileageStatistics.setOilInfo(false, true, null, null,
                  getString(R.string.view_oil_prompt_profession), 2);
        }
      } else if (productType.isProfessionalEdition() || productType.getTrailCountDown() == -1) {
        loadDeviceInfo(productType);
      } else if (productType.getTrailCountDown() > 0) {
        loadDeviceInfo(productType);
      } else if (productType.getTrailCountDown() == 0) {
        mMileageStatistics.setOilInfo(false, true, null, null,
                getString(R.string.view_oil_prompt_profession), 2);
      }
      // Any other negative countdown on a non-professional edition still counts as handled, so the
      // panel is not changed.
      handled = true;
    } else {
      handled = false;
    }
    // Without a usable product type, the oil result is shown as it is.
    if (!handled) {
      showOilConsumption(hasOil, oilEntity);
    }
  }

  /**
   * Shows the figures when there are any, and otherwise passes null values with no prompt.
   */
  private void showOilConsumption(boolean hasOil, OilConsumptionEntity oilEntity) {
    if (hasOil) {
      mMileageStatistics.setOilInfo(true, false, oilEntity.getOilConsumption(), oilEntity.getAvgOilConsumption(), null, 0);
    } else {
      mMileageStatistics.setOilInfo(false, false, null, null, null, 0);
    }
  }

  /**
   * The product type is carried to applyDeviceInfo, and the request joins pendingRequests so that
   * a new range cancels it.
   */
  private void loadDeviceInfo(final GSPTruckProductTypeEntity productType) {
    RequestHandle handle = TruckApi.getTruckDeviceInfo(this, truckId, new ApiCallbacks.ResponseCallback<TruckDeviceResponse>() {
      @Override
      public void onSuccess(int statusCode, TruckDeviceResponse response) {
        if (!isActivityDestroyed()) {
          applyDeviceInfo(response, productType);
        }
      }

      @Override
      public void onFailure(int statusCode, Throwable throwable) {
      }
    });
    pendingRequests.add(handle);
  }

  /**
   * Only a first device entry whose truck id matches counts. A professional edition shows an
   * install prompt when the device has no CAN bus. Other editions with a CAN bus get a probation
   * prompt only while the countdown is positive, and without a CAN bus they get an install prompt.
   */
  private void applyDeviceInfo(TruckDeviceResponse response, GSPTruckProductTypeEntity productType) {
    boolean handled = false;
    if (response != null && response.isSuccess()) {
      List<TruckDeviceInfoEntity> data = response.getData();
      if (data != null && data.size() > 0) {
        TruckDeviceInfoEntity deviceInfo = data.get(0);
        if (deviceInfo != null && deviceInfo.getTruckId().equals(truckId)) {
          if (productType != null && productType.isProfessionalEdition()) {
            if (deviceInfo.getHasCanBus()) {
              mMileageStatistics.setOilInfo(false, false, null, null, null, 0);
            } else {
              mMileageStatistics.setOilInfo(false, true, null, null,
                      getString(R.string.view_oil_prompt_install), 1);
            }
          } else if (deviceInfo.getHasCanBus()) {
            if (productType != null && productType.getTrailCountDown() > 0) {
              mMileageStatistics.setOilInfo(false, true, null, null,
                      getString(R.string.view_oil_prompt_probation, Integer.valueOf(productType.getTrailCountDown())), 2);
            }
          } else {
            mMileageStatistics.setOilInfo(false, true, null, null,
                    getString(R.string.view_oil_prompt_install), 2);
          }
          handled = true;
        }
      }
    }
    // When no matching device info arrived, the decision falls back to the product type alone.
    if (!handled) {
      showDeviceHint(productType);
    }
  }

  /**
   * The caller always passes a non-null product type, because applyProductType checked it. A
   * non-professional edition with a countdown of 0 or less changes nothing here.
   */
  private void showDeviceHint(GSPTruckProductTypeEntity productType) {
    if (productType.isProfessionalEdition()) {
      mMileageStatistics.setOilInfo(false, false, null, null, null, 0);
    } else if (productType.getTrailCountDown() > 0) {
      mMileageStatistics.setOilInfo(false, true, null, null,
              getString(R.string.view_oil_prompt_probation, Integer.valueOf(productType.getTrailCountDown())), 2);
    }
  }

  /**
   * Plays back the range of the last mileage request, using the car number stored for this user.
   */
  private void openMileagePlayback() {
    InnerWebViewActivity.openInnerPage(this, TruckHelper.getMileagePlaybackUrl(this, truckId, queryCarNum(truckId), mileageStartTime, mileageEndTime),
            getString(R.string.label_mileage_playback), null, false);
  }

  // Formats a duration given in seconds as days/hours, hours/minutes or minutes/seconds.
  private String formatDuration(long seconds) {
    // Works in milliseconds and picks the largest unit that fits, adding the next smaller unit
    // only when it is nonzero. For example, 90,061 s is 90,061,000 ms, which shows as 1 day and 1
    // hour with the leftover minute dropped, and 45 s shows seconds only.
    long millis = 1000L * seconds;
    String text;
    if (millis >= 86400000L) {
      int days = (int) (millis / 86400000L);
      int hours = (int) (millis % 86400000L / 3600000L);
      text = hours != 0
              ? getString(R.string.label_in_day_hour, Integer.valueOf(days), Integer.valueOf(hours))
              : getString(R.string.label_in_day, Integer.valueOf(days));
    } else if (millis >= 3600000L) {
      int hours = (int) (millis / 3600000L);
      int minutes = (int) (millis % 3600000L / 60000L);
      text = minutes != 0
              ? getString(R.string.label_in_hour_minute, Integer.valueOf(hours), Integer.valueOf(minutes))
              : getString(R.string.label_in_hour, Integer.valueOf(hours));
    } else {
      int minutes = (int) (millis / 60000L);
      int secs = (int) (millis % 60000L / 1000L);
      if (minutes != 0) {
        text = secs != 0
                ? getString(R.string.label_in_minute_second, Integer.valueOf(minutes), Integer.valueOf(secs))
                : getString(R.string.label_in_minute, Integer.valueOf(minutes));
      } else {
        text = getString(R.string.label_in_second, Integer.valueOf(secs));
      }
    }
    return text;
  }

  /**
   * Confirming the error dialog closes the statistics panel.
   */
  private void showMileageError(String message) {
    MileageStatisticsErrorDialog dialog = MileageStatisticsErrorDialog.newInstance(this, message);
    dialog.setPositiveListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        toggleMileageStatistics();
      }
    });
    dialog.show(getSupportFragmentManager(), "MileageStatisticsErrorDialog");
  }

  /**
   * Both list ids build the same loader from the page arguments. The save loader gets the
   * serialized response instead.
   */
  @Override
  public Loader onCreateLoader(int id, Bundle args) {
    Loader loader;
    switch (id) {
      case LOADER_LIST_LOCAL:
      case LOADER_LIST_SERVER:
        loader = createListLoader(args);
        break;
      case LOADER_SAVE:
        loader = createSaveLoader(args);
        break;
      default:
        loader = null;
        break;
    }
    return loader;
  }

  @Override
  public void onLoadFinished(Loader loader, Object data) {
    switch (loader.getId()) {
      case LOADER_LIST_LOCAL:
        applyFirstPage((NotificationPage) data);
        break;
      case LOADER_SAVE:
        // A false save result leaves the list unchanged.
        if ((Boolean) data) {
          getSupportLoaderManager().restartLoader(LOADER_LIST_LOCAL, buildPageArgs(dataLimit), this);
        }
        break;
      case LOADER_LIST_SERVER:
        applyNextPage((NotificationPage) data);
        break;
      default:
        break;
    }
  }

  @Override
  public void onLoaderReset(Loader loader) {

  }

  /**
   * Skipped while a list request is running. autoRefresh decides whether errors and the no-more
   * toast stay hidden.
   */
  private void loadOlderPage(boolean autoRefresh) {
    if (!loadInProgress) {
      mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
      isLoadingMore = true;
      quietLoad = autoRefresh;
      listLoading = true;
      getSupportLoaderManager().restartLoader(LOADER_LIST_SERVER, buildPageArgs(dataLimit + 10), this);
    }
  }

  /**
   * Only type 1 reloads the icon map from the database into the adapter.
   */
  public void onEventMainThread(IconConfigChangedEvent event) {
    if (event.getType() == 1) {
      HashMap<Integer, ImageLoader.IconConfig> iconConfigMap = OrmDBUtils.getIconConfigMap(getDbHelper(), ResourceConfigure.Group.NOTICE_CENTER);
      adapter.setIconConfigMap(iconConfigMap);
    }
  }

  /**
   * pendingReload is set even when the reload runs at once, so the next idle scroll state reloads
   * once more.
   */
  public void onEventMainThread(EventPhotoEvent event) {
    pendingReload = true;
    if (!userScrolling) {
      getSupportLoaderManager().restartLoader(LOADER_LIST_LOCAL, buildPageArgs(dataLimit), this);
    }
  }

  /**
   * Handles a network reply. It adjusts the pull modes, updates the repeated-pull counters, and
   * sends any items to LOADER_SAVE.
   */
  private void onListLoaded(TruckNotificationDetailListResponse response) {
    List<TrucksNotificationDetail> list = response.getList();
    int count = list.size();
    stopRefreshing();
    if (isLoadingMore) {
      if (!adapter.isEmpty() && !quietLoad && count == 0) {
        ToastManager.show(this, R.string.msg_no_more_notification, 1);
      }
      // A short page means there is nothing older. For example, 7 items with PAGE_SIZE 10 set
      // noMoreData, which stops preloading.
      if (count < PAGE_SIZE) {
        noMoreData = true;
      }
      // When the load was automatic or brought items, pulling from the end stays on. A manual load
      // that brought nothing turns it off.
      if ((quietLoad || count > 0)) {
        if (mMileageStatistics.getVisibility() == View.VISIBLE) {
          mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        } else {
          mListView.setMode(PullToRefreshBase.Mode.BOTH);
        }
      } else {
        if (mMileageStatistics.getVisibility() == View.VISIBLE) {
          mListView.setMode(PullToRefreshBase.Mode.DISABLED);
        } else {
          mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        }
      }
    } else {
      // Enable both start pull refresh and end pull refresh.
      if (mMileageStatistics.getVisibility() == View.GONE) {
        mListView.setMode(PullToRefreshBase.Mode.BOTH);
      }
      ((ExpandableListView) mListView.getRefreshableView()).setSelection(0);
      // After the first load, a refresh with new items resets the repeated-pull counters, and a
      // refresh with none goes to showNoMoreDataHint.
      if (!firstLoad) {
        if (count > 0) {
          lastLoadTime = 0;
          foldCount = 0;
          pendingScrollReset = true;
        } else {
          showNoMoreDataHint();
        }
      }
    }
    // When refreshing, dataLimit first grows to cover the items shown plus the new ones. For
    // example, 20 shown and 3 new give 23, which rounds up to 30.
    if (count > 0) {
      if (!isLoadingMore) {
        updatePageSize(adapter.getCount() + count);
      }
      getSupportLoaderManager().restartLoader(LOADER_SAVE, buildResponseArgs(response), this);
    } else if (!noMoreData) {
      ensureScrollable();
    }
    firstLoad = false;


  }

  /**
   * For example, if the first counted pull comes at 0 s and the fifth at 20 s and both find
   * nothing, the dialog appears. If the fifth comes at 40 s, only the counters reset. Before the
   * fifth pull, a non-empty list shows a toast instead.
   */
  private void showNoMoreDataHint() {
    if (foldCount == MAX_REFRESH_COUNT) {
      if ((System.currentTimeMillis() - lastLoadTime) <= REFRESH_INTERVAL_MS) {
        SimpleMessageDialog dialog = new SimpleMessageDialog();
        dialog.setMessage(getString(R.string.msg_no_more_data_to_loading));
        dialog.setTitle(getString(R.string.label_default_dialog_title));
        dialog.show(getSupportFragmentManager(), TAG);
      }
      lastLoadTime = 0;
      foldCount = 0;
    } else if (!adapter.isEmpty()) {
      ToastManager.show(this, R.string.msg_already_latest_notification, 1);
    }
  }

  private void markInitialLoad() {
    if (!listLoaded) {
      listLoaded = true;
      dismissLoadingDialog();
    }
  }

  /**
   * Handles the local reload that follows a save or an event. The adapter takes the page,
   * dataLimit is rounded to the count shown, and if no title is known yet it is set from the first
   * car number or a fallback.
   */
  private void applyFirstPage(NotificationPage page) {
    stopRefreshing();
    if (adapter != null) {
      if (page != null) {
        List<TrucksNotificationDetail> list = page.getDetails();
        int count = list.size();
        adapter.applyPage(page);
        if (pendingScrollReset) {
          expandableListView.resetScrollState();
          pendingScrollReset = false;
        }
        updatePageSize(adapter.getCount());
        if (TextUtils.isEmpty(title)) {
          if (count > 0) {
            title = firstCarNum(list);
            titleBar.setItemText(title, 1);
          } else {
            useFallbackTitle();
          }
        }
        // The alias option is fetched after every page so that the title can switch to the alias.
        loadAliasOptions();
      }
      if (!noMoreData) {
        ensureScrollable();
      }
    }
    updateTitleBarVisibility();
  }

  /**
   * Hides the right title item, which opens the menu, while the list has no groups.
   */
  private void updateTitleBarVisibility() {
    if (adapter.getGroupCount() == 0) {
      titleBar.setItemVisibility(View.GONE, 2);
    } else {
      titleBar.setItemVisibility(View.VISIBLE, 2);
    }
  }

  /**
   * Rounds size up to whole pages, and a size of 0 or less leaves dataLimit unchanged. For
   * example, 23 gives 30 and 20 stays 20.
   */
  private void updatePageSize(int size) {
    if (size > 0) {
      if (size % PAGE_SIZE == 0) {
        dataLimit = size;
      } else {
        dataLimit = ((size / PAGE_SIZE + 1) * PAGE_SIZE);
      }
    }
  }

  /**
   * Handles a SERVER-id loader page, then decides whether a network fetch must follow.
   */
  private void applyNextPage(NotificationPage page) {
    markInitialLoad();
    if (adapter != null) {
      boolean serverDone = true;
      if (page != null) {
        List<TrucksNotificationDetail> list = page.getDetails();
        adapter.applyPage(page);
        int count = list.size();
        if (TextUtils.isEmpty(title)) {
          if (count > 0) {
            title = firstCarNum(list);
            titleBar.setItemText(title, 1);
          } else {
            useFallbackTitle();
          }
        }
        loadAliasOptions();
        // While loading more, a page that could not fill dataLimit plus one page means older items
        // must come from the server. For example, dataLimit 20 with 25 shown gives 30 > 25, so
        // dataLimit becomes 30 and a fetch follows.
        if (isLoadingMore && ((dataLimit + PAGE_SIZE) > adapter.getCount())) {
          dataLimit += PAGE_SIZE;
          serverDone = false;
        } else {
          updatePageSize(adapter.getCount());
        }
      }
      boolean quietLocal;
      if (isLoadingMore) {
        if (!serverDone) {
          quietLocal = true;
        } else {
          quietLocal = false;
        }
        if (!quietLocal) {
          ensureScrollable();
        }
      } else {
        // Outside loading more, a fetch for newer items follows whenever a list load is in
        // progress, as it is after the initial request or a pull-down.
        quietLocal = listLoading;
      }
      if (quietLocal) {
        // The full-screen loading view appears only when nothing is shown yet.
        if (adapter.getGroupCount() == 0) {
          showLoading();
        }
        loadData();
      } else {
        // With nothing more to fetch, the pull indicator stops and both pull directions are
        // enabled.
        stopRefreshing();
        mListView.setMode(PullToRefreshBase.Mode.BOTH);
      }
    }
    updateTitleBarVisibility();
  }

  // Loads older notifications when all groups already fit on screen, so no scroll can trigger it.
  private void ensureScrollable() {

      // The group count is read now. The check itself is posted to the list's message queue, so it
      // reads visible positions after the pending layout.
      final int groupCount = adapter.getGroupCount();

    if (groupCount > 0) {
      expandableListView.post(new Runnable() {
        @Override
        public void run() {
          int firstPosition = expandableListView.getFirstVisiblePosition();
          // For example, first visible position 0, last visible position 6 and one header give 5
          // visible groups. With 5 groups in the adapter, everything fits, so older items are
          // loaded.
          int visibleCount = expandableListView.getLastVisiblePosition() - firstPosition - expandableListView.getHeaderViewsCount();
          if (groupCount == visibleCount){
            listLoading = true;
            mListView.setMode(PullToRefreshBase.Mode.MANUAL_REFRESH_ONLY);
            mListView.setRefreshing(false);
            expandableListView.setSelection(0);
            loadOlderPage(true);
          }

        }
      });
    }
  }


  private boolean autoRefreshing;

  /**
   * Option 0 keeps the title, option 1 replaces it with the stored alias when there is one, and
   * option 2 shows title and alias together. Any other value, or missing data, keeps the title.
   * The alias read from the database also becomes carAlias for event pages, and a non-success
   * reply changes nothing.
   */
  private void loadAliasOptions(){
    aliasCallback = new ApiCallbacks.ResponseCallback<AliasOptionResponse>() {
      @Override
      public void onSuccess(int statusCode, AliasOptionResponse response) {
        if (response != null && response.isSuccess()){
          AliasOptionEntity aliasOptionEntity = response.getData();
          String carNum= queryAlias(truckId);
          carAlias = carNum;
          if (aliasOptionEntity != null) {
            switch (aliasOptionEntity.getOption()) {
              case 0:
                titleBar.setItemText(title, 1);
                break;
              case 1:
                if (!TextUtils.isEmpty(carNum)){
                  title = carNum;
                }
                titleBar.setItemText(title, 1);
                break;
              case 2:
                if (TextUtils.isEmpty(carNum)){
                  titleBar.setItemText(title, 1);
                } else {
                  titleBar.setTitles(title, carNum);
                }
                break;
              default:
                titleBar.setItemText(title, 1);
                break;
            }
          } else {
            titleBar.setItemText(title, 1);
          }
        }
      }

      @Override
      public void onFailure(int statusCode, Throwable throwable) {
        titleBar.setItemText(title, 1);
      }
    };
    AliasOptionApi.getAliasnameOption(this, aliasCallback);
  }

  /**
   * Only type 1 reloads the local list at the current dataLimit.
   */
  public void onEventMainThread(NotificationRefreshEvent event) {
    if (event.getType() == 1) {
      getSupportLoaderManager().restartLoader(LOADER_LIST_LOCAL, buildPageArgs(dataLimit), this);
    }
  }

  /**
   * Falls back from the stored car number to the default title when the database has none.
   */
  private void useFallbackTitle() {
    title = queryCarNum(truckId);
    if (TextUtils.isEmpty(title)) {
      title = getDefaultTitle();
    }
    titleBar.setItemText(title, 1);
  }

  /**
   * Starts at most one network fetch at a time. isLoadingMore decides whether it asks for older or
   * newer items.
   */
  private void loadData() {
    if (!loadInProgress) {
      loadInProgress = true;
      if (isLoadingMore) {
        loadOlderNotifications();
      } else {
        loadNewerNotifications();
      }
    }
  }

  /**
   * Sends the oldest cached start time, with no id and refresh off.
   */
  private void loadOlderNotifications() {
    long starttimestamp = queryEarliestStartTime();
    loadNotifications(null, starttimestamp, false);
  }

  /**
   * Sends the newest cached notification id, or null when nothing is cached, with refresh on. It
   * also re-checks the service state.
   */
  private void loadNewerNotifications() {
    lastNotificationId = queryLatestNotificationId();
    String id = (lastNotificationId > 0) ? String.valueOf(lastNotificationId) : null;
    long starttimestamp = queryEarliestStartTime();
    loadNotifications(id, starttimestamp, true);
    loadServiceStatus();
  }

  /**
   * The truck id and the item limit are all a list loader receives.
   */
  private Bundle buildPageArgs(long limit) {
    Bundle args = new Bundle();
    args.putString(NotificationDetailByTruckActivity.EXTRA_ID, truckId);
    args.putLong("data_limit", limit);
    return args;
  }

  /**
   * The response is passed to the save loader as JSON. If serialization fails, only the truck id
   * is sent.
   */
  private Bundle buildResponseArgs(TruckNotificationDetailListResponse response) {
    Bundle args = new Bundle();
    args.putString(NotificationDetailByTruckActivity.EXTRA_ID, truckId);
    if (response != null) {
      try {
        args.putString("data", AppUtils.createJsonMapper().writeValueAsString(response));
      } catch (IOException e) {
        LogUtils.error(TAG, e);
      }
    }
    return args;
  }

  /**
   * Calling onRefreshComplete only while refreshing leaves an idle list untouched.
   */
  private void stopRefreshing() {
    if (mListView.isRefreshing()) {
      mListView.onRefreshComplete();
    }
  }

  @OnClick(R.id.new_message_notice)
  public void onNewMessageClick() {
    showNewMessages();
  }

  /**
   * State 100 for this truck shows the new-message notice, but only in normal view mode.
   */
  public void onEventMainThread(AccountStateEvent event) {
    if (event.getState() == 100 && isSameTruck(event)) {
      Animation animation = AnimationUtils.loadAnimation(this, R.anim.new_message_enter);
      if (adapter.getViewMode() == 0) {
        mNewMessageNotice.setVisibility(View.VISIBLE);
        mNewMessageNotice.startAnimation(animation);
      }
    }
  }

  /**
   * Replaces the title with the stored car number only when no title has been set yet.
   */
  public void onEventMainThread(TruckTitleChangedEvent event) {
    if (TextUtils.isEmpty(title)) {
      title = queryCarNum(truckId);
      titleBar.setItemText(title, 1);
    }
  }

  /**
   * Ignored while a refresh runs. newMessagePending keeps this refresh out of the repeated-pull
   * count until hideNewMessageNotice clears it in onPullDownToRefresh.
   */
  private void showNewMessages() {
    if (!mListView.isRefreshing()) {
      newMessagePending = true;
      mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
      mListView.setRefreshing();
    }
  }

  protected void hideNewMessageNotice() {
    if (mNewMessageNotice.isShown()) {
      mNewMessageNotice.setVisibility(View.GONE);
    }
    newMessagePending = false;
  }

  /**
   * A phone number from the intent is dialled directly. Without one, the user picks from the
   * stored drivers of this truck.
   */
  private void dialDriver() {
    if (!TextUtils.isEmpty(phoneNumber)) {
      AppUtils.callPhone(this, phoneNumber);
    } else {
      List<Driver> drivers = queryDriverList();
      DialogUtils.showDriverPicker(this, getSupportFragmentManager(), drivers);
    }
  }

  /**
   * Returns null when the query fails.
   */
  protected List<Driver> queryDriverList() {
    List<Driver> drivers = null;
    try {
      QueryBuilder<Driver, String> builder = getDbHelper().getDriverDao().queryBuilder();
      addPhoneFilter(builder);
      drivers = builder.query();
    } catch (SQLException e) {
      LogUtils.error(TAG, e);
    }
    return drivers;
  }

  private void updateMenuFollow(boolean follow) {
    if (morePopWindow != null) {
      morePopWindow.setFollowChecked(follow);
    }
  }

  /**
   * While the popup is showing, any touch only dismisses it and is consumed.
   */
  @Override
  public boolean dispatchTouchEvent(MotionEvent ev) {
    boolean consumed = false;
    if (morePopWindow != null && morePopWindow.isShowing()) {
      morePopWindow.dismiss();
      consumed = true;
    } else {
      consumed = super.dispatchTouchEvent(ev);
    }
    return consumed;
  }

  /**
   * The popup switches change only while the popup is showing. showMorePopWindow sets the follow
   * state again each time it opens.
   */
  private void setPopupFollowEnabled(boolean enabled) {
    if (morePopWindow != null && morePopWindow.isShowing()) {
      morePopWindow.setFollowEnabled(enabled);
    }
  }

  private void setPopupSilenceEnabled(boolean enabled) {
    if (morePopWindow != null && morePopWindow.isShowing()) {
      morePopWindow.setMessageEnabled(enabled);
    }
  }

  /**
   * The message switch is checked when silence is off.
   */
  private void updatePopupSilence(boolean silence) {
    if (morePopWindow != null && morePopWindow.isShowing()) {
      morePopWindow.setMessageChecked(!silence);
    }
  }

  /**
   * Runs before the flag would flip, so silenceEnabled still holds the state the user tried to
   * leave.
   */
  private void showSilenceError() {
    String text;
    if (silenceEnabled) {
      text = getString(R.string.message_notice_open_silence_error);
    } else {
      text = getString(R.string.message_notice_close_silence_error);
    }
    showToast(text);
  }

  /**
   * following has not flipped yet, so false means the follow attempt failed and true means the
   * unfollow attempt failed.
   */
  private void showFollowError() {
    String text;
    if (!following) {
      text = getString(R.string.msg_follow_failed);
    } else {
      text = getString(R.string.msg_follow_cancel_failed);
    }
    showToast(text);
  }

  /**
   * The popup and its listeners are created once. Each later call opens it with the current follow
   * state, or closes it if it is open.
   */
  private void showMorePopWindow() {
    if (morePopWindow == null) {
      morePopWindow = new NotificationMorePopWindow(this);
      morePopWindow.setMileageListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          morePopWindow.dismiss();
          toggleMileageStatistics();
        }
      });
      morePopWindow.setCallDriverListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          morePopWindow.dismiss();
          dialDriver();
        }
      });
      morePopWindow.setFollowListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          toggleFollow();
        }
      });
      morePopWindow.setMessageListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          toggleSilence();
        }
      });
      morePopWindow.setNoticeListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          morePopWindow.dismiss();
          String url = TruckHelper.getNoticeExplainUrl(NotificationDetailByTruckActivity.this);
          InnerWebViewActivity.openInnerPage(NotificationDetailByTruckActivity.this, url, "", "", false);
        }
      });
    }
    if (!morePopWindow.isShowing()) {
      morePopWindow.setFollowChecked(following);
      morePopWindow.showAsDropDown(titleBar.getRightView());
    } else {
      morePopWindow.dismiss();
    }
  }

  /**
   * getDetails never returns null: a missing list becomes a new empty one, so callers can read its
   * size directly.
   */
  static class NotificationPage {

    private List<TrucksNotificationDetail> details;

    private int count;

    @NonNull
    public List<TrucksNotificationDetail> getDetails() {
      return details == null ? new ArrayList<TrucksNotificationDetail>() : details;
    }

    public void setDetails(List<TrucksNotificationDetail> details) {
      this.details = details;
    }

    public int getCount() {
      return count;
    }

    public void setCount(int count) {
      this.count = count;
    }
  }

  class RefreshListener implements PullToRefreshBase.OnRefreshListener2<ExpandableListView> {

    /**
     * Switches to a refresh of newer items. Clearing noMoreData re-enables preloading, and because
     * listLoading is true, the SERVER-id result makes applyNextPage fetch newer items.
     */
    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ExpandableListView> refreshView) {
      mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
      isLoadingMore = false;
      quietLoad = false;
      noMoreData = false;
      listLoading = true;
      if (!firstLoad && !newMessagePending) {
        if (lastLoadTime == 0) {

          lastLoadTime = System.currentTimeMillis();
        }
        foldCount++;
      }
      hideNewMessageNotice();
      getSupportLoaderManager().restartLoader(LOADER_LIST_SERVER, buildPageArgs(dataLimit), NotificationDetailByTruckActivity.this);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ExpandableListView> refreshView) {
      loadOlderPage(false);
    }
  }

  public interface ViewLookup {
    View findView(int id);
  }

  /**
   * Gets the database helper on the main thread in onPreExecute, writes the first truck detail in
   * the background for the current user, and releases the helper afterwards. Nothing is saved when
   * the helper is closed or the first element is null.
   */
  private class SaveTruckTask extends AsyncTask {

    private OrmDBHelper dbHelper;

    @Override
    protected Object doInBackground(Object[] params) {
      return saveTruck((TruckEntityDetail[]) params);
    }

    @Override
    protected void onPostExecute(Object result) {
      onSaveFinished((Void) result);
    }

    @Override
    protected void onPreExecute() {
      super.onPreExecute();
      if (dbHelper == null) {
        dbHelper = OpenHelperManager.getHelper(getApplicationContext(), OrmDBHelper.class);
      }
    }

    protected Void saveTruck(TruckEntityDetail... details) {
      if (dbHelper != null && dbHelper.isOpen()) {
        if (details[0] != null) {
          Truck detail = details[0].toDao();
          OrmDBUtils.createOrUpdateTruck(dbHelper.getTruckDao(), userId, detail);
        }
      }
      return null;
    }

    protected void onSaveFinished(Void unused) {
      super.onPostExecute(unused);
      if (dbHelper != null) {
        OpenHelperManager.releaseHelper();
        dbHelper = null;
      }
    }

  }


}
