/*
 * Runs the app's main screen, three tabs (notification, truck management, my truck) held in a
 * TabHost and pager, and keeps the data behind those tabs in sync. On create and resume it
 * requests notification summaries, the unread message count, banner images and advertisements, and
 * their callbacks write results to the ORM database or preferences before updating the title bar
 * badge and the notification tab count. Notification summaries are merged with locally stored rows
 * in an AsyncTask that holds its own database helper from pre-execute until post-execute. Flags
 * such as needsNumberRefresh and bannerSyncAllowed stop overlapping requests, while hasTrucks and
 * needSubscribeCheck hold back a one-time subscribe dialog until both a truck list result and a
 * home refresh event have arrived. A back press goes first to the current page and otherwise needs
 * a second press within three seconds to finish.
 */
package com.cydalin.android.truck.manager.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.widget.TabHost;
import android.widget.TabWidget;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.cydalin.android.truck.manager.R;
import com.cydalin.android.truck.manager.adapter.TabPagerAdapter;
import com.cydalin.android.truck.manager.config.AppConfig;
import com.cydalin.android.truck.manager.database.AdvertisementImageByType;
import com.cydalin.android.truck.manager.database.AppImageResource;
import com.cydalin.android.truck.manager.database.NotificationSummary;
import com.cydalin.android.truck.manager.database.OrmDBHelper;
import com.cydalin.android.truck.manager.database.OrmDBUtils;
import com.cydalin.android.truck.manager.database.Truck;
import com.cydalin.android.truck.manager.event.AccountStateEvent;
import com.cydalin.android.truck.manager.event.BusEvent;
import com.cydalin.android.truck.manager.event.HomeRefreshEvent;
import com.cydalin.android.truck.manager.net.entity.AdvertisementEntity;
import com.cydalin.android.truck.manager.net.entity.AdvertisementResponse;
import com.cydalin.android.truck.manager.net.entity.CustomImageEntity;
import com.cydalin.android.truck.manager.net.entity.CustomImageResponse;
import com.cydalin.android.truck.manager.net.entity.NotificationSummaryEntity;
import com.cydalin.android.truck.manager.net.entity.NotificationSummaryListResponse;
import com.cydalin.android.truck.manager.net.entity.SimpleNumEntity;
import com.cydalin.android.truck.manager.net.entity.SimpleNumResponse;
import com.cydalin.android.truck.manager.net.entity.SimpleResponse;
import com.cydalin.android.truck.manager.net.entity.SimpleResultEntity;
import com.cydalin.android.truck.manager.net.report.AliasOptionApi;
import com.cydalin.android.truck.manager.net.report.ApiCallbacks;
import com.cydalin.android.truck.manager.net.report.ApiInitializer;
import com.cydalin.android.truck.manager.net.report.ImageRequest;
import com.cydalin.android.truck.manager.net.report.MessageApi;
import com.cydalin.android.truck.manager.net.report.NotificationApi;
import com.cydalin.android.truck.manager.net.report.PasswordApi;
import com.cydalin.android.truck.manager.net.report.UserBindRequest;
import com.cydalin.android.truck.manager.service.ResourceConfigService;
import com.cydalin.android.truck.manager.utils.AccountUtils;
import com.cydalin.android.truck.manager.utils.AnalyticsUtils;
import com.cydalin.android.truck.manager.utils.AppImageUtils;
import com.cydalin.android.truck.manager.utils.AppUtils;
import com.cydalin.android.truck.manager.utils.JsonUtils;
import com.cydalin.android.truck.manager.utils.LocationHelper;
import com.cydalin.android.truck.manager.utils.LogUtils;
import com.cydalin.android.truck.manager.utils.PreferenceUtils;
import com.cydalin.android.truck.manager.utils.RefreshTimer;
import com.cydalin.android.truck.manager.utils.ToastManager;
import com.cydalin.android.truck.manager.utils.TruckHelper;
import com.cydalin.android.truck.manager.utils.TruckListManager;
import com.cydalin.android.truck.manager.view.CustomViewPager;
import com.cydalin.android.truck.manager.view.SimpleMessageDialog;
import com.cydalin.android.truck.manager.view.TabItemView;
import com.cydalin.android.truck.manager.view.TitleBar;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.stmt.Where;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements the callbacks of its tab adapter, child fragments and truck list manager, so tab
 * changes, refresh requests, read-state changes and truck list results all come back here to drive
 * the title bar, the badge and the sync calls.
 */
public class MainActivity extends StatisticsFragmentActivity implements TabPagerAdapter.TabChangeListener, MyTruckManagerFragment.RestartCallback, NotificationContainerFragment.TabActionListener, NotificationFragment.NotificationFragmentListener, TruckListManager.TruckListCallback {
    private static final String TAG = "MainActivity";
    /**
     * Window for the second back press that finishes the activity; a gap of 3000 ms or more only
     * shows the reminder toast again.
     */
    private static final long exitIntervalMillis = 3 * 1000;
    /**
     * Starting value of lastBackPressTime; being negative, the first press yields a gap far above
     * the exit window.
     */
    private static final long unsetTime = -1;
    /**
     * Number of empty summary refreshes inside noMoreDataWindowMillis that brings up the
     * no-more-data dialog.
     */
    private static final int maxEmptyLoadCount = 5;
    /**
     * These indices follow the order in which initTabs adds the tabs; isBadgeVisibleTab,
     * setUnreadCount and notifyMyTruckFragment rely on the same order.
     */
    private static final int TAB_NOTIFICATION = 0;
    private static final int TAB_TRUCK_MANAGER = 1;
    private static final int TAB_MY_TRUCK = 2;
    private static final int DEFAULT_TRUCK_TAB = TAB_TRUCK_MANAGER;
    private static final int OFFSCREEN_PAGE_LIMIT = 1;
    private long lastBackPressTime = unsetTime;
    public static final String enterFromSplashExtra = "enterFromSplash";
    public static final String fromFmsNotificationExtra = "from_fms_notification";
    private TabHost tabHost;
    private CustomViewPager viewPager;
    private TabPagerAdapter pagerAdapter;
    private TitleBar titleBar;
    private OrmDBHelper ormDbHelper;
    /**
     * Measured from emptyLoadStartTime; once more than 30 s have passed, handleNotificationSummary
     * resets the empty-load counters instead of counting toward the dialog.
     */
    private static final long noMoreDataWindowMillis = 30 * 1000;
    /**
     * Raised by onRefreshRequested and cleared by handleNotificationSummary; a start time of 0
     * means no counting window is open.
     */
    private int emptyLoadCount;
    private long emptyLoadStartTime;
    private TruckListManager truckListManager;
    /**
     * Starts false, so calls with ignoreCache false are skipped until the first unread-count
     * response, success or failure, sets it; requestUnreadNumber clears it again while a request
     * is outstanding.
     */
    private boolean needsNumberRefresh = false;
    /**
     * Read from the "subscribe_state" extra, defaulting to true; only a false value lets
     * showSubscribeDialog open the dialog.
     */
    private boolean subscribeState = true;
    /**
     * Cleared the first time the dialog opens, so each instance of this activity shows it at most
     * once.
     */
    private boolean canShowSubscribeDialog = true;
    /**
     * Set by a HomeRefreshEvent; together with hasTrucks it gates the dialog, so whichever of the
     * event and the truck list result arrives second calls showSubscribeDialog.
     */
    private boolean needSubscribeCheck = false;
    private boolean hasTrucks = false;
    /**
     * Mirrors hasTrucks after each truck list load and is passed to the dialog as "need_query".
     */
    boolean needQueryOnSubscribe = false;
    /**
     * Cleared when a banner request starts and set again in BannerImageCallback, which keeps
     * banner requests from overlapping.
     */
    private boolean bannerSyncAllowed = true;

    /**
     * One-shot listener: the first non-null fix is uploaded, then the listener unregisters itself
     * and stops the helper; null locations are ignored and listening goes on.
     */
    class LocationReportListener implements BDLocationListener {
        private final LocationHelper helper;

        LocationReportListener(final LocationHelper locationHelper) {
            this.helper = locationHelper;
        }

        @Override
        public void onReceiveLocation(final BDLocation location) {
            if (location != null) {
                MainActivity.this.uploadLocation(location);
                this.helper.unregisterListener(this);
                this.helper.stop();
            }
        }
    }

    /**
     * Records the upload time, in seconds, only when the server reports success, so after a
     * failure startLocationReport tries again on the next create.
     */
    class LocationUploadCallback implements ApiCallbacks.ResponseCallback<SimpleResponse> {
        LocationUploadCallback() {
        }

        @Override
        public void onSuccess(final int statusCode, final SimpleResponse response) {
            if (response.isSuccess()) {
                PreferenceUtils.setLastLocationUploadTime(MainActivity.this, System.currentTimeMillis() / 1000L);
            }
        }

        @Override
        public void onFailure(final int statusCode, final Throwable error) {
        }
    }

    class MessageButtonClickListener implements View.OnClickListener {
        MessageButtonClickListener() {
        }

        @Override
        public void onClick(final View view) {
            MainActivity.this.openMessageCenter();
        }
    }

    /**
     * Holds the user id that was current when the request was made, so the save task writes rows
     * under that id.
     */
    class NotificationSummaryCallback implements ApiCallbacks.ResponseCallback<NotificationSummaryListResponse> {
        private final String userId;

        NotificationSummaryCallback(final String userId) {
            this.userId = userId;
        }

        @Override
        public void onSuccess(final int statusCode, final NotificationSummaryListResponse response) {
            // Responses that arrive after the activity is destroyed are dropped, so no save task
            // runs and no view is touched.
            if (!MainActivity.this.isActivityDestroyed()) {
                MainActivity.this.handleNotificationSummary(response);
                // Saving runs on an AsyncTask; the badge and the notification page are updated
                // only when it finishes, through onSaveFinished.
                new SaveNotificationSummaryTask(this.userId).execute(new NotificationSummaryListResponse[]{response});
            }
        }

        @Override
        public void onFailure(final int statusCode, final Throwable error) {
            if (!MainActivity.this.isActivityDestroyed()) {
                // false marks a failed request, in contrast to the true passed after a successful
                // save.
                MainActivity.this.onNotificationLoadError(false, statusCode);
            }
        }
    }

    class UnreadNumberCallback implements ApiCallbacks.ResponseCallback<SimpleNumResponse> {
        UnreadNumberCallback() {
        }

        @Override
        public void onSuccess(final int statusCode, final SimpleNumResponse response) {
            if (!MainActivity.this.isActivityDestroyed()) {
                // Set before the success check, so even an unsuccessful body lets the next tab
                // switch ask again.
                MainActivity.this.needsNumberRefresh = true;
                if (response.isSuccess()) {
                    final SimpleNumEntity entity = response.getData();
                    if (entity != null) {
                        final int unreadCount = entity.getNumber();
                        MainActivity.this.getTitleBar().setBadgeCount(unreadCount);
                        // The badge gets 8 when the count is zero or less or the current page is
                        // the my-truck tab, and 0 otherwise; for example a count of 3 on tab 1
                        // gives 0, while 3 on tab 2 gives 8.
                        if (unreadCount <= 0 || !MainActivity.this.isBadgeVisibleTab()) {
                            MainActivity.this.getTitleBar().setBadgeVisibility(8);
                        } else {
                            MainActivity.this.getTitleBar().setBadgeVisibility(0);
                        }
                    }
                }
            }
        }

        @Override
        public void onFailure(final int statusCode, final Throwable error) {
            // Set even when the activity is destroyed, since nothing here touches the view.
            MainActivity.this.needsNumberRefresh = true;
            LogUtils.error(MainActivity.TAG, error);
        }
    }

    class AdvertisementCallback implements ApiCallbacks.ResponseCallback<AdvertisementResponse> {
        AdvertisementCallback() {
        }

        @Override
        public void onSuccess(final int statusCode, final AdvertisementResponse response) {
            if (response != null && response.isSuccess()) {
                final AdvertisementEntity data = response.getData();
                if (data != null) {
                    // The timer is marked only when data is present, so an empty or unsuccessful
                    // response leaves the advertisement request due on the next resume or tab
                    // switch.
                    RefreshTimer.markRefreshed(MainActivity.this, RefreshTimer.RefreshKey.MANAGE_ADVERTISEMENT_TYPE_IMAGE);
                    MainActivity.this.showAdvertisementIfChanged(data);
                }
            }
        }

        @Override
        public void onFailure(final int statusCode, final Throwable error) {
        }
    }

    /**
     * Compares the new advertisement with the stored one off the main thread, then caches its
     * images on the main thread only when filterChanged returned non-null.
     */
    class AdvertisementFilterTask extends AsyncTask<AdvertisementEntity, Void, AdvertisementEntity> {
        AdvertisementFilterTask() {
        }

        @Override
        protected AdvertisementEntity doInBackground(final AdvertisementEntity... params) {
            return this.filterChanged(params);
        }

        @Override
        protected void onPostExecute(final AdvertisementEntity data) {
            this.showAdvertisement(data);
        }

        // returns null when the stored advertisement has the same content
        protected AdvertisementEntity filterChanged(final AdvertisementEntity... params) {
            // Only the first argument is read; showAdvertisementIfChanged always passes exactly
            // one.
            final AdvertisementEntity data = params[0];
            final AdvertisementImageByType entity = OrmDBUtils.getAdvertisementImageByType(MainActivity.this, AdvertisementImageByType.ImageGroup.TRUCK_IMAGE.getType(), AccountUtils.getUserId(MainActivity.this));
            // With no stored record the data counts as new; with a record, an empty serialised
            // form on either side also yields null, so nothing is cached.
            if (entity != null) {
                final String newData = JsonUtils.toJson(data);
                final String oldData = entity.getContent();
                // The comparison is by MD5 hex of the two JSON strings, so payloads that serialise
                // to the same text count as unchanged.
                if (TextUtils.isEmpty(newData) || TextUtils.isEmpty(oldData) || AppUtils.md5Hex(newData).equals(AppUtils.md5Hex(oldData))) {
                    return null;
                }
            }
            return data;
        }

        protected void showAdvertisement(final AdvertisementEntity entity) {
            super.onPostExecute(entity);
            // The destroyed check guards the caching call because the task can finish after the
            // activity is gone.
            if (entity != null && !MainActivity.this.isActivityDestroyed()) {
                AppImageUtils.cacheAdvertisementImages(MainActivity.this, entity, AdvertisementImageByType.ImageGroup.TRUCK_IMAGE.getType(), AccountUtils.getUserId(MainActivity.this));
            }
        }
    }

    /**
     * Replaces the stored truck banner images with the server list, keeping its order in
     * pictureIndex; an empty list deletes every stored banner of that group and a null list leaves
     * them as they are.
     */
    class BannerImageCallback implements ApiCallbacks.ResponseCallback<CustomImageResponse> {
        BannerImageCallback() {
        }

        @Override
        public void onSuccess(final int statusCode, final CustomImageResponse response) {
            // While the activity is finishing nothing is reset, so bannerSyncAllowed stays false
            // for this instance.
            if (!MainActivity.this.isFinishing()) {
                MainActivity.this.bannerSyncAllowed = true;
                if (response != null && response.isSuccess()) {
                    final List<CustomImageEntity> list = response.getList();
                    if (list != null) {
                        if (list.size() > 0) {
                            final List<AppImageResource> resourceList = new ArrayList<AppImageResource>();
                            for (int i = 0; i < list.size(); ++i) {
                                final AppImageResource resource = list.get(i).createEntity(AppImageResource.ResourceGroup.TRUCK_MAIN_IMAGE.getType());
                                // Index taken from the server order; three entries get 0, 1 and 2.
                                resource.setPictureIndex(i);
                                resourceList.add(resource);
                            }
                            OrmDBUtils.saveAppImageResource(MainActivity.this.getDbHelper(), resourceList);
                        } else {
                            OrmDBUtils.deleteAllAppImageResource(MainActivity.this, AppImageResource.ResourceGroup.TRUCK_MAIN_IMAGE.getType());
                        }
                    }
                }
                // Marked even when the response is unsuccessful, so the next attempt waits for the
                // timer.
                RefreshTimer.markRefreshed(MainActivity.this, RefreshTimer.RefreshKey.MANAGE_TRUCK_BANNER);
            }
        }

        @Override
        public void onFailure(final int statusCode, final Throwable error) {
            // Set again before the destroyed check, whereas onSuccess sets it only when the
            // activity is not finishing.
            MainActivity.this.bannerSyncAllowed = true;
            if (!MainActivity.this.isActivityDestroyed()) {
                // Failures also mark the timer, so a failing request is retried only after the
                // refresh interval.
                RefreshTimer.markRefreshed(MainActivity.this, RefreshTimer.RefreshKey.MANAGE_TRUCK_BANNER);
            }
        }
    }

    class BindMobileStatusCallback implements ApiCallbacks.ResponseCallback<SimpleResponse> {
        BindMobileStatusCallback() {
        }

        @Override
        public void onSuccess(final int statusCode, final SimpleResponse response) {
            if (!MainActivity.this.isActivityDestroyed() && response != null && response.isSuccess()) {
                final SimpleResultEntity data = response.getData();
                if (data != null) {
                    // The bound flag comes from the result entity's success value, not from the
                    // outer response's.
                    PreferenceUtils.setMobileBound(MainActivity.this, data.isSuccess());
                }
            }
        }

        @Override
        public void onFailure(final int statusCode, final Throwable error) {
            LogUtils.error(MainActivity.TAG, error);
        }
    }

    /**
     * Works on its own helper because it runs off the main thread; the helper is taken in
     * onPreExecute and released in onSaveFinished, one release for each get.
     */
    private class SaveNotificationSummaryTask extends AsyncTask<NotificationSummaryListResponse, Void, Boolean> {
        private OrmDBHelper dbHelper;
        private String userId;

        SaveNotificationSummaryTask(final String uid) {
            this.userId = uid;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (this.dbHelper == null) {
                this.dbHelper = OpenHelperManager.getHelper(MainActivity.this.getApplicationContext(), OrmDBHelper.class);
            }
        }

        @Override
        protected Boolean doInBackground(final NotificationSummaryListResponse... responses) {
            return this.saveSummaries(responses);
        }

        @Override
        protected void onPostExecute(final Boolean result) {
            this.onSaveFinished(result);
        }

        protected Boolean saveSummaries(final NotificationSummaryListResponse... responses) {
            // Only the first response is used; a null or unsuccessful response skips all writes
            // but the task still returns true.
            if (responses.length > 0) {
                final NotificationSummaryListResponse response = responses[0];
                if (response != null && response.isSuccess()) {
                    // The check code is saved before any row is written.
                    PreferenceUtils.setNotificationCheckCode(MainActivity.this, response.getCheckCode());
                    // Rows already stored for this user, keyed by truck id, from which local
                    // fields are carried into the new rows.
                    final Map<String, NotificationSummary> daos = MainActivity.this.buildSummaryMap(this.dbHelper, this.userId);
                    final List<NotificationSummaryEntity> list = response.getList();
                    NotificationSummaryEntity entity = null;
                    NotificationSummary dao = null;
                    NotificationSummary existDao = null;
                    final ArrayList<NotificationSummary> summaryList = new ArrayList<NotificationSummary>();
                    for (int i = 0, size = list.size(); i < size; ++i) {
                        entity = list.get(i);
                        dao = entity.toDao();
                        existDao = daos.get(dao.getTruckId());
                        // keep the locally stored state when the summary has not changed
                        if (existDao != null && dao.getLatestCreateTime() == existDao.getLatestCreateTime()) {
                            // For example, if the stored row for a truck has latestCreateTime 1000
                            // and the server also sends 1000, the stored deleted flag, address and
                            // GPS resolve time are copied over; if the server sends 2000, the row
                            // keeps the values toDao produced.
                            dao.setIsDeleted(existDao.getIsDeleted());
                            dao.setAddress(existDao.getAddress());
                            dao.setResolveGpsTime(existDao.getResolveGpsTime());
                        }
                        // Every row is stamped with the requesting user's id before saving.
                        dao.setUserId(this.userId);
                        summaryList.add(dao);
                    }
                    // An empty server list writes nothing, leaving the existing rows in place.
                    if (summaryList.size() > 0) {
                        OrmDBUtils.createOrUpdateNotificationSummaryList(this.dbHelper, this.userId, summaryList);
                    }
                    // When no summary is stored for this user after the save, the notification
                    // preferences are reset.
                    if (!OrmDBUtils.hasNotificationSummaryInDB(MainActivity.this.getDbHelper(), this.userId)) {
                        PreferenceUtils.resetNotificationState(MainActivity.this.getApplicationContext());
                    }
                }

            }
            // Always true, so onSaveFinished always refreshes the notification page and the badge.
            return true;
        }

        protected void onSaveFinished(final Boolean finished) {
            super.onPostExecute(finished);
            if (finished.booleanValue()) {
                // true and status 0 tell the notification page this is the refresh after a save;
                // the tab count is then recomputed from the rows just written.
                MainActivity.this.onNotificationLoadError(true, 0);
            }
            if (this.dbHelper != null) {
                // Matches the getHelper in onPreExecute; the field is nulled so the helper is not
                // released twice.
                OpenHelperManager.releaseHelper();
                this.dbHelper = null;
            }
        }
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.truck_main_activity);
        // The activity's own helper serves queryUnreadTotal, which reads on the main thread.
        this.ormDbHelper = this.getDbHelper();
        this.subscribeState = this.getIntent().getBooleanExtra("subscribe_state", true);
        // The manager has to exist before refreshTruckList runs, and its callback routes results
        // to onTruckListLoaded.
        this.truckListManager = new TruckListManager(this);
        this.truckListManager.setCallback(this);
        // Preferences are migrated before the tabs and their fragments are created.
        this.migratePreferencesIfNeeded();
        // Tabs are built before any sync starts, since the callbacks read the pager and the tab
        // widget.
        this.initTabs();
        com.umeng.analytics.MobclickAgent.enableEncrypt(true);
        PasswordApi.checkPasswordState(this, false, null);
        this.refreshTruckList();
        this.startLocationReport();
        this.syncUserSettings();
        // When the cache file is deleted, the stored cache time and content are cleared to match.
        if (AppUtils.deleteFileByShell(AppConfig.CACHE_FILE_PATH)) {
            PreferenceUtils.setCacheTime(this, 0L);
            PreferenceUtils.setCacheContent(this, "");
        }
        // If the intent carries a truck id, the risk detail page for it opens on top of the tabs.
        this.openTruckWebPage();
    }

    @Override
    protected Fragment getHostFragment() {
        // The fragment of the current pager page; onBackPressed gives it the first chance to
        // handle back.
        final int currentIndex = this.viewPager.getCurrentItem();
        return this.pagerAdapter.getFragment(currentIndex);
    }

    private void migratePreferencesIfNeeded() {
        // Upgrades only stored versions below 6, then saves the version so the upgrade runs once.
        if (PreferenceUtils.getPreferenceVersion(this) < 6) {
            PreferenceUtils.upgradePreferences(this);
            PreferenceUtils.savePreferenceVersion(this);
        }
    }

    private void initTabs() {
        this.tabHost = (TabHost) findViewById(android.R.id.tabhost);
        this.tabHost.setup();
        TabWidget tabWidget = this.tabHost.getTabWidget();
        tabWidget.setDividerDrawable(android.R.color.transparent);
        this.viewPager = (CustomViewPager) findViewById(R.id.fragments_pager);
        // The adapter ties the TabHost to the pager and reports tab changes to onTabSelected
        // through the listener set next.
        this.pagerAdapter = new TabPagerAdapter(this, this.tabHost, this.viewPager);
        this.pagerAdapter.setTabChangeListener(this);
        this.viewPager.setAdapter(this.pagerAdapter);
        this.viewPager.setOffscreenPageLimit(1);
        TitleBar titleBar = this.getTitleBar();
        titleBar.setBadgeVisibility(8);
        // The notification extra and the truck id reach only the notification container, the first
        // tab.
        Bundle bundle = new Bundle();
        if (this.getIntent() != null) {
            bundle.putBoolean("from_fms_notification", this.getIntent().getBooleanExtra("from_fms_notification", false));
            bundle.putString("truck_id", this.getIntent().getStringExtra("truck_id"));
        }
        // The order of these three calls fixes the tab indices used throughout the class.
        this.addTab(NotificationContainerFragment.class, R.drawable.selector_tab_notification, R.string.tab_notifacation_page_label, bundle);
        this.addTab(TruckPageFragment.class, R.drawable.selector_tab_middle_car, R.string.tab_truck_manager_page_label, null);
        this.addTab(MyTruckManagerFragment.class, R.drawable.selector_tab_my, R.string.tab_my_truck_manager_page_label, null);
        // Coming from a notification, tab 0 is chosen and onTabSelected(0) is called directly, so
        // its title bar setup and reload run now; the tab 1 branch makes no such direct call.
        if (this.getIntent() != null && this.getIntent().getBooleanExtra("from_fms_notification", false)) {
            this.tabHost.setCurrentTab(0);
            this.onTabSelected(0);
        } else {
            this.tabHost.setCurrentTab(1);
        }
    }

    private void openTruckWebPage() {
        String truckId = getIntent().getStringExtra("truck_id");
        if (!TextUtils.isEmpty(truckId)) {
            InnerWebViewActivity.openInnerPage(this, TruckHelper.getRiskDetailUrl(this, truckId), null, null, false);
        }
    }

    // reports the location at most once a day
    private void startLocationReport() {
        // The stored value is the seconds timestamp written by LocationUploadCallback.
        if (!AppUtils.isToday(PreferenceUtils.getLastLocationUploadTime(this))) {
            final LocationHelper helper = new LocationHelper(this);
            helper.registerListener(new LocationReportListener(helper));
            helper.setOption(helper.getDefaultOption());
            helper.start();
        }
    }

    private void uploadLocation(final BDLocation location) {
        AliasOptionApi.updateAreaCode(this, location, new LocationUploadCallback());
    }

    @Override
    protected void onNewIntent(final Intent intent) {
        super.onNewIntent(intent);
        final Bundle extras = intent.getExtras();
        // Missing extras count as not coming from splash, so a new intent without extras switches
        // to the notification tab.
        if ((extras != null ? extras.getBoolean("enterFromSplash") : false)) {
            this.tabHost.setCurrentTab(1);
        } else {
            this.tabHost.setCurrentTab(0);
        }
    }

    private void addTab(final Class clz, final int iconRes, final int labelRes, final Bundle args) {
        TabItemView tabView = new TabItemView(this);
        tabView.setTabName(labelRes);
        final int resId = iconRes;
        tabView.setDrawable(resId, 102);
        tabView.setBackgroundResource(R.drawable.bg_tab_indicator);
        // The label string names the tab inside the adapter; updateTitleBarForTab later matches
        // labels against the same resource strings.
        this.pagerAdapter.addTab(tabView, this.getString(labelRes), clz, args);
    }

    /**
     * Chooses a layout by comparing the label with the tab label resources; any label other than
     * the first two gets the my-truck layout. Every branch gives item 0 the value 8 and item 1 the
     * value 0, while item 2 gets 0 for the first two tabs and 8 for the last.
     */
    private void updateTitleBarForTab(final String tabLabel) {
        TitleBar titleBar = this.getTitleBar();
        if (tabLabel.equals(this.getResources().getString(R.string.tab_notifacation_page_label))) {
            titleBar.setItemText(this.getResources().getString(R.string.title_notification_page_label), 1);
            titleBar.setItemText(this.getResources().getString(R.string.btn_label_mark_all_as_read), 2);
            titleBar.setItemVisibility(8, 0);
            titleBar.setItemVisibility(0, 1);
            titleBar.setItemVisibility(0, 2);
        } else if (tabLabel.equals(this.getResources().getString(R.string.tab_truck_manager_page_label))) {
            titleBar.setItemText(this.getString(R.string.title_truck_manager_label), 1);
            titleBar.setItemText(this.getResources().getString(R.string.btn_label_message), 2);
            // Only this branch installs a right click listener; the other branches leave whatever
            // listener is already set.
            titleBar.setRightClickListener(new MessageButtonClickListener());
            titleBar.setItemVisibility(8, 0);
            titleBar.setItemVisibility(0, 1);
            titleBar.setItemVisibility(0, 2);
        } else {
            titleBar.setItemText(this.getResources().getString(R.string.title_my_truck_manager_page_label), 1);
            titleBar.setItemVisibility(8, 0);
            titleBar.setItemVisibility(0, 1);
            titleBar.setItemVisibility(8, 2);
        }
    }

    /**
     * Built on first use and cached in the field.
     */
    protected TitleBar getTitleBar() {
        if (this.titleBar == null) {
            this.titleBar = TitleBar.from(this);
        }
        return this.titleBar;
    }

    private void refreshTruckList() {
        // Results come back through onTruckListLoaded.
        this.truckListManager.loadTrucks(false);
    }

    private void showSubscribeDialog() {
        // Opens only if this instance has not shown it, the subscribe state extra was false,
        // preferences say it was never shown, and the activity is alive.
        if ((this.canShowSubscribeDialog && !this.subscribeState) && !PreferenceUtils.isSubscribeDialogShown(this) && !this.isActivityDestroyed()) {
            this.canShowSubscribeDialog = false;
            final Intent intent = new Intent(this, SubscribeDialogActivity.class);
            intent.putExtra("need_query", this.needQueryOnSubscribe);
            this.startActivity(intent);
            // The flags are cleared after launch so later truck loads or home events do not
            // trigger it again.
            this.needQueryOnSubscribe = false;
            this.needSubscribeCheck = false;
            this.hasTrucks = false;
        }
    }


    @Override
    public void onRefreshRequested() {
        // The window starts only on the first request after a reset, while every request counts;
        // five empty refreshes at 0, 5, 10, 15 and 20 s reach a count of 5 inside 30 s and bring
        // up the dialog on the fifth response.
        if (this.emptyLoadStartTime == 0) {
            this.emptyLoadStartTime = System.currentTimeMillis();
        }
        ++this.emptyLoadCount;
        this.syncNotificationSummary(AccountUtils.getUserId(this));
        this.refreshTruckList();
    }

    @Override
    public void onAllRead() {
        // Clears the notification tab count at once, without querying the database.
        this.setUnreadCount(0);
    }

    @Override
    public void onNotificationDeleted() {
        // Recomputed from stored summaries after a deletion.
        this.setUnreadCount(this.queryUnreadTotal());
    }

    @Override
    public void onIconConfigMissing() {
        final Intent intent = new Intent(this, ResourceConfigService.class);
        // Asks the resource service for an update, with the update flag set to 1.
        intent.putExtra("flag_resource_update", 1);
        this.startService(intent);
    }

    @Override
    public void onTabSelected(final int tabId) {
        TitleBar titleBar = this.getTitleBar();
        switch (tabId) {
            case TAB_NOTIFICATION:
                this.updateTitleBarForTab(this.getString(R.string.tab_notifacation_page_label));
                // With ignoreCache false the count is requested only once the previous request has
                // completed.
                this.requestUnreadNumber(false);
                this.reloadNotifications();
                break;
            case TAB_TRUCK_MANAGER:
                this.updateTitleBarForTab(this.getString(R.string.tab_truck_manager_page_label));
                this.requestUnreadNumber(false);
                // Banner and advertisement requests are still limited by their own refresh timers.
                this.syncBannerImages();
                this.loadAdvertisement();
                break;
            case TAB_MY_TRUCK:
                this.updateTitleBarForTab(this.getString(R.string.tab_my_truck_manager_page_label));
                // The badge gets 8 on this tab, matching isBadgeVisibleTab.
                titleBar.setBadgeVisibility(8);
                break;
        }
        this.tabHost.clearFocus();
        // Runs after every tab selection, whichever tab it is.
        ApiInitializer.init(this);
    }

    @Override
    public void onTruckListLoaded(final List<Truck> trucks) {
        // The flag is taken from the manager rather than from the list passed in.
        this.hasTrucks = this.truckListManager.hasTrucks();
        this.needQueryOnSubscribe = this.hasTrucks;
        if (this.hasTrucks) {
            this.reloadNotifications();
        }
        // Shows the dialog here if a home refresh event has already arrived.
        if (this.hasTrucks && this.needSubscribeCheck) {
            this.showSubscribeDialog();
        }
    }

    private void openMessageCenter() {
        final Intent intent = new Intent(this, MessageCenterActivity.class);
        this.startActivity(intent);
    }

    @Override
    public void onBackPressed() {
        // The page fragment handles back first when it is a BaseFragment that returns true;
        // otherwise the two-press rule applies: presses at t and t+2000 ms finish, while at t and
        // t+4000 ms the second press only shows the toast and starts a new window.
        if (!(this.getHostFragment() instanceof BaseFragment) || !((BaseFragment) this.getHostFragment()).handleBackPress()) {
            // a second back press within the interval exits the app
            long currentPressTime = System.currentTimeMillis();
            long timeDiff = currentPressTime - this.lastBackPressTime;
            // The positive check leaves out a zero or negative gap, such as a clock that moved
            // backwards.
            if (timeDiff < exitIntervalMillis && timeDiff > 0) {
                // Pending API callbacks are cancelled before the activity finishes.
                ApiCallbacks.cancelAll();
                AnalyticsUtils.onKillProcess(null);
                finish();
            } else {
                ToastManager.show(this, R.string.toast_exit_reminding);
            }
            // Updated on every press, including one that only shows the toast.
            this.lastBackPressTime = currentPressTime;
        }
    }

    @Override
    public void onEventMainThread(BusEvent event) {
        // Handled only while in the foreground, and this activity then finishes.
        if (isInForeground()) {
            this.handleBusEvent(event);
            this.finish();
        }
    }

    public void onEventMainThread(final HomeRefreshEvent event) {
        // If trucks have not loaded yet, onTruckListLoaded shows the dialog later, since this flag
        // stays set.
        this.needSubscribeCheck = true;
        if (this.hasTrucks && this.needSubscribeCheck) {
            this.showSubscribeDialog();
        }
    }

    @Override
    protected String getTitleText() {
        return this.getString(R.string.title_main_activity);
    }

    @Override
    public void onPause() {
        // Any loading dialog is dismissed before pausing.
        this.dismissLoadingDialog();
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume syncs summaries, forces an unread count request, and asks for banners and
        // advertisements if their timers are due.
        this.syncNotificationSummary(AccountUtils.getUserId(this));
        this.requestUnreadNumber(true);
        this.syncBannerImages();
        this.loadAdvertisement();
    }

    public void onEventMainThread(AccountStateEvent event) {
        // State 100 resyncs summaries, 101 forces an unread count request, and any other state is
        // ignored.
        if (event.getState() == 100) {
            this.syncNotificationSummary(AccountUtils.getUserId(this));
        } else if (event.getState() == 101) {
            this.requestUnreadNumber(true);
        }
    }

    private void handleNotificationSummary(final NotificationSummaryListResponse response) {
        if (response != null && response.isSuccess()) {
            // A summary sync from onResume leaves the start time at 0, so the elapsed time exceeds
            // 30 s and the counters simply reset.
            if (response.getList().size() == 0) {
                // repeated empty refreshes within a short time: tell the user there is nothing more to load
                if (System.currentTimeMillis() - this.emptyLoadStartTime > noMoreDataWindowMillis) {
                    this.emptyLoadStartTime = 0;
                    this.emptyLoadCount = 0;
                } else if (this.emptyLoadCount >= maxEmptyLoadCount) {
                    SimpleMessageDialog dialog = new SimpleMessageDialog();
                    dialog.setMessage(this.getString(R.string.msg_no_more_data_to_loading));
                    dialog.setTitle(this.getString(R.string.label_default_dialog_title));
                    dialog.setPositiveText(this.getString(R.string.label_verify_code_confirm));
                    dialog.show(this.getSupportFragmentManager(), TAG);
                    this.emptyLoadStartTime = 0;
                    this.emptyLoadCount = 0;
                }
            } else {
                // A non-empty list ends the current run of empty refreshes.
                this.emptyLoadStartTime = 0;
                this.emptyLoadCount = 0;
            }
        }
    }

    private void syncNotificationSummary(final String uid) {
        NotificationApi.getNoticeSummary(this, new NotificationSummaryCallback(uid));
    }

    /**
     * Called both after a failed request (false with its status code) and after a successful save
     * (true with 0); it forwards to the notification page only while that tab is current and the
     * page is added, then always recomputes the tab count from the database.
     */
    private void onNotificationLoadError(boolean backgroundPartialRefresh, final int statusCode) {
        int currentTabId = this.viewPager.getCurrentItem();
        if (currentTabId == TAB_NOTIFICATION) {
            // Page 0 of the notification container.
            Fragment fragment = this.findNotificationPage(currentTabId, 0);
            if (fragment != null && fragment instanceof NotificationFragment && fragment.isAdded()) {
                ((NotificationFragment)fragment).onSummaryRefreshed(backgroundPartialRefresh, statusCode);
            }
        }
        // Reads stored summaries, so after a failure the count reflects the last saved data.
        this.setUnreadCount(this.queryUnreadTotal());
    }

    private void reloadNotifications() {
        // Acts only while the notification tab is showing.
        int currentTabId = this.viewPager.getCurrentItem();
        if (currentTabId == TAB_NOTIFICATION) {
            Fragment fragment = this.findNotificationPage(currentTabId, 0);
            if (fragment != null && fragment instanceof NotificationFragment && fragment.isAdded()) {
                ((NotificationFragment)fragment).reloadIconConfig();
            }
        }
    }

    private Fragment findNotificationPage(int tabIndex, int pageIndex) {
        // Returns null when the fragment at that tab is not a container; otherwise the container
        // supplies its page at pageIndex.
        Fragment fragment = this.pagerAdapter.getFragment(tabIndex);
        if (fragment != null && fragment instanceof NotificationContainerFragment) {
            NotificationContainerFragment containerFragment = (NotificationContainerFragment)fragment;
            return containerFragment.getFragment(pageIndex);
        }
        return null;
    }

    protected void resetUnreadBadge() {
        this.setUnreadCount(0);
    }

    protected void notifyMyTruckFragment(int i) {
        // Index 1 is the truck management tab.
        Fragment fragment = this.pagerAdapter.getFragment(1);
        if (fragment instanceof TruckPageFragment) {
            ((TruckPageFragment)fragment).setAnnouncementVisibility(i);
        }
    }

    private void setUnreadCount(final int unreadCount) {
        // Child 0 of the tab widget is the notification tab view.
        final TabItemView target = (TabItemView)this.tabHost.getTabWidget().getChildTabViewAt(0);
        if (target != null) {
            target.setCount(unreadCount);
        }
    }

    private int queryUnreadTotal() {
        int totalCount = 0;
        // Returns 0 when the database is closed or the query fails; otherwise sums unread counts
        // of this user's non-deleted rows that have any unread, the three clauses being joined by
        // ORMLite's and(3). Rows with 2 and 3 unread plus a deleted row with 4 give 5.
        if (this.ormDbHelper.isOpen()) {
            try {
                final Where<NotificationSummary, String> where = this.ormDbHelper.getNotificationSummaryDao().queryBuilder().where();
                where.gt("unreadCount", 0);
                where.eq("userId", AccountUtils.getUserId(this));
                where.eq("isDeleted", false);
                where.and(3);
                final List<NotificationSummary> summaryList = where.query();
                if (summaryList != null) {
                    for (final NotificationSummary summary : summaryList) {
                        totalCount += summary.getUnreadCount();
                    }
                }
            }
            catch (SQLException e) {
                LogUtils.error(TAG, e);
            }
        }
        return totalCount;
    }

    private Map<String, NotificationSummary> buildSummaryMap(final OrmDBHelper helper, final String uid) {
        // Keyed by truck id; when two rows share a truck id, the later one in query order wins.
        final Map<String, NotificationSummary> resultMap = new HashMap<String, NotificationSummary>();
        final List<NotificationSummary> summaryList = this.querySummaries(helper, uid);
        if (summaryList != null) {
            for (final NotificationSummary entity : summaryList) {
                resultMap.put(entity.getTruckId(), entity);
            }
        }
        return resultMap;
    }

    private List<NotificationSummary> querySummaries(final OrmDBHelper helper, final String uid) {
        // Never returns null: a SQL error or a null result gives an empty list, which
        // buildSummaryMap turns into an empty map.
        List<NotificationSummary> summaryList = null;
        try {
            Where<NotificationSummary, String> where = helper.getNotificationSummaryDao().queryBuilder().where();
            where.eq("userId", uid);
            summaryList = where.query();
        }
        catch (SQLException e) {
            LogUtils.error(TAG, e);
        }
        if (summaryList == null) {
            summaryList = new ArrayList<NotificationSummary>();
        }
        return summaryList;
    }

    private void requestUnreadNumber(final boolean ignoreCache) {
        if (ignoreCache || this.needsNumberRefresh) {
            // Clearing the flag before sending keeps repeated tab switches from sending
            // overlapping requests.
            this.needsNumberRefresh = false;
            MessageApi.getUnreadMessageCount(this, new UnreadNumberCallback());
        }
    }

    private boolean isBadgeVisibleTab() {
        int currentTabId = this.viewPager.getCurrentItem();
        // Tabs 0 and 1 may show the message badge; tab 2 does not.
        return currentTabId == 0 || currentTabId == 1;
    }

    @Override
    public void restartApp() {
        // Reached from MyTruckManagerFragment through RestartCallback.
        this.restart();
    }

    private void restart() {
        // Relaunches the app from the splash screen in a fresh task.
        this.startActivity(new Intent(this, SplashScreenActivity.class)
                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
        this.finish();
    }

    @Override
    public void onMenuClick(final View view, final Activity activity) {
        // Hands the title bar menu action to the notification list, page 0 of the container.
        Fragment fragment = this.findNotificationPage(0, 0);
        if (fragment != null && fragment instanceof NotificationFragment) {
            ((NotificationFragment)fragment).markAllAsRead(view, activity);
        }
    }

    @Override
    public boolean isFilterEnabled() {
        Fragment fragment = this.findNotificationPage(0, 0);
        // False when that page is missing or is not a NotificationFragment.
        return fragment != null && fragment instanceof NotificationFragment && ((NotificationFragment)fragment).hasUnreadNotifications();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The notification tab's web page starts its screens on this activity; their results are its.
        Fragment page = this.findNotificationPage(0, 1);
        if (page instanceof InnerWebViewFragment) {
            page.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onSecondaryAction() {
        // Page 1 of the notification container is the web view page.
        Fragment fragment = this.findNotificationPage(0, 1);
        if (fragment != null && fragment instanceof InnerWebViewFragment) {
            ((InnerWebViewFragment)fragment).markAllMonitorAlertsRead();
        }
    }

    private void syncBannerImages() {
        // A request already in flight blocks a new one; when the timer is not due, only a debug
        // line is logged and the flag stays true.
        if (this.bannerSyncAllowed) {
            RefreshTimer.RefreshKey timerKey = RefreshTimer.RefreshKey.MANAGE_TRUCK_BANNER;
            if (RefreshTimer.isDue(this, timerKey)) {
                this.bannerSyncAllowed = false;
                ImageRequest.requestAppImage(this, AppImageResource.ResourceGroup.TRUCK_MAIN_IMAGE.getType(), new BannerImageCallback());
            }
            else {
                LogUtils.debug(TAG, "syncAdvertiseImage aborted.");
            }
        }
    }

    private void syncUserSettings() {
        // The result is stored by BindMobileStatusCallback.
        UserBindRequest.requestBindedMobileStatus(this, new BindMobileStatusCallback());
    }

    private void loadAdvertisement() {
        RefreshTimer.RefreshKey key = RefreshTimer.RefreshKey.MANAGE_ADVERTISEMENT_TYPE_IMAGE;
        // Only the refresh timer decides; AdvertisementCallback marks it when data arrives.
        if (RefreshTimer.isDue(this, key)) {
            ImageRequest.requestAdvertisements(this, AdvertisementImageByType.ImageGroup.TRUCK_IMAGE.getType(), new AdvertisementCallback());
        }
    }

    private void showAdvertisementIfChanged(final AdvertisementEntity data) {
        // Wraps the single entity for AdvertisementFilterTask, which compares it with the stored
        // copy and caches it if changed.
        new AdvertisementFilterTask().execute(new AdvertisementEntity[]{data});
    }
}
