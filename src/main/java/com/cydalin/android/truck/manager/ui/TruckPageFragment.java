/*
 * Builds the truck-manager home tab: an auto-scrolling ad pager, a scrolling announcement bar and
 * two grids of app shortcuts. Grid contents come from a server config that is saved locally when
 * its md5 changes; until a config is saved, JSON defaults bundled as raw resources are used. Each
 * refresh (on resume, or when the tab becomes visible) reloads the grids, re-syncs the
 * announcement and asks the server for a new config, with RefreshTimer keys deciding whether a
 * request is due. Grid taps dispatch on the lowercased URL scheme, and the score entry goes
 * through EventBus before a membership check picks the page to open.
 */
package com.cydalin.android.truck.manager.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cydalin.android.truck.manager.R;
import com.cydalin.android.truck.manager.adapter.LinkOpener;
import com.cydalin.android.truck.manager.database.AdvertisementImageByType;
import com.cydalin.android.truck.manager.database.AppImageResource;
import com.cydalin.android.truck.manager.database.HomeAppConfigure;
import com.cydalin.android.truck.manager.event.HomeRefreshEvent;
import com.cydalin.android.truck.manager.event.ScoreCenterEvent;
import com.cydalin.android.truck.manager.net.entity.AnnouncementEntity;
import com.cydalin.android.truck.manager.net.entity.AnnouncementResponse;
import com.cydalin.android.truck.manager.net.entity.HomeAppConfigEntity;
import com.cydalin.android.truck.manager.net.entity.HomeAppConfigResponse;
import com.cydalin.android.truck.manager.net.entity.HomeAppEntity;
import com.cydalin.android.truck.manager.net.entity.HomeAppSettingEntity;
import com.cydalin.android.truck.manager.net.entity.SimpleResponse;
import com.cydalin.android.truck.manager.net.report.AnnouncementRequest;
import com.cydalin.android.truck.manager.net.report.ApiCallbacks;
import com.cydalin.android.truck.manager.net.report.ConfigApi;
import com.cydalin.android.truck.manager.net.report.LeaguerApi;
import com.cydalin.android.truck.manager.net.report.PasswordApi;
import com.cydalin.android.truck.manager.ui.etc.ETCMainActivity;
import com.cydalin.android.truck.manager.ui.etc.EtcGuideActivity;
import com.cydalin.android.truck.manager.ui.traffic.TrafficViolationSummaryActivity;
import com.cydalin.android.truck.manager.utils.AccountUtils;
import com.cydalin.android.truck.manager.utils.ActivityUtils;
import com.cydalin.android.truck.manager.utils.AdNavigator;
import com.cydalin.android.truck.manager.utils.AppImageUtils;
import com.cydalin.android.truck.manager.utils.AppUtils;
import com.cydalin.android.truck.manager.utils.DialogUtils;
import com.cydalin.android.truck.manager.utils.ImageLoader;
import com.cydalin.android.truck.manager.utils.JsonUtils;
import com.cydalin.android.truck.manager.utils.LinkType;
import com.cydalin.android.truck.manager.utils.LogUtils;
import com.cydalin.android.truck.manager.utils.RefreshTimer;
import com.cydalin.android.truck.manager.utils.TruckHelper;
import com.cydalin.android.truck.manager.utils.ViewHolderUtils;
import com.cydalin.android.truck.manager.view.AutoFitGridView;
import com.cydalin.android.truck.manager.view.MarqueeTextView;
import com.cydalin.android.truck.manager.view.SquareLayout;
import com.cydalin.android.truck.manager.view.ViewPagerContainer;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.type.JavaType;

/**
 * Two entry paths feed the same loaders: onResume only reloads the grids when the isUserVisible
 * flag is set, while setUserVisibleHint(true) runs the full refresh once the views exist. Every
 * loader dereferences views set in bindViews and adapters set in onActivityCreated, so none may
 * run before both.
 */
public class TruckPageFragment extends LazyStatisticsFragment {
    /**
     * Public so that code building the tabs can read the label and icon; getTitle resolves the
     * same label.
     */
    public final static int TAB_LABEL_RES = R.string.tab_truck_manager_page_label;
    public final static int TAB_ICON_RES = R.drawable.selector_tab_middle_car;

    private static final String TAG = "TruckPageFragment";

    private MarqueeTextView announcementLabel;
    private LinearLayout marqueeContainer;
    private ViewPagerContainer adPager;
    private RelativeLayout containerLayout;

    private AutoFitGridView homeGrid;
    private HomeAppGridAdapter primaryAdapter;
    private HomeAppGridAdapter secondaryAdapter;
    private AutoFitGridView secondHomeGrid;

    /**
     * Set to false while an announcement request is in flight and back to true in either callback,
     * so overlapping calls to syncAnnouncement send at most one request.
     */
    private boolean canSyncAnnouncement = true;

    /**
     * Set by setUserVisibleHint and by onPause, cleared after a full refresh; onResume reloads the
     * grids only while it is true.
     */
    private boolean isUserVisible;

    private static final String CLICK_AD_IMAGE_TAG = "clickAdImage";

    private static final int COLUMNS_NORMAL = 3;
    private static final int COLUMNS_WIDE = 4;
    private static final int WIDTH_THRESHOLD = 1000;
    /**
     * Chosen once in bindViews and also read by padGridItems, so the grid layout and the padding
     * always use the same column count.
     */
    private int columnCount = COLUMNS_NORMAL;

    private static final String KEY_NAME = "name";
    private static final String EVENT_LAUNCH_SUB_APP = "launchSubApp";
    /**
     * Badge counts above this show the "omitted" label instead of the number.
     */
    private static final int BADGE_MAX = 99;

    private void placeholder(){

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates without a parent, so the layout's root layout params are not resolved against
        // the container.
        View contentView = LayoutInflater.from(getActivity()).inflate(R.layout.truck_page_fragment, null);
        bindViews(contentView);
        return contentView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Posts a refresh event for any subscribers, then starts the announcement and config
        // requests; the adapters are created afterwards but before any callback can touch them on
        // the main thread.
        HomeRefreshEvent event=new HomeRefreshEvent();
        de.greenrobot.event.EventBus.getDefault().post(event);
        syncAnnouncement();
        fetchHomeAppConfig();
        PasswordApi.checkPasswordState(getActivity(), false, null);

        // Each grid gets its own adapter, so padding and item lists are kept apart.
        primaryAdapter = new HomeAppGridAdapter(getActivity());
        secondaryAdapter = new HomeAppGridAdapter(getActivity());

        homeGrid.setAdapter(primaryAdapter);
        homeGrid.setOnItemClickListener(primaryItemClickListener);

        secondHomeGrid.setAdapter(secondaryAdapter);
        secondHomeGrid.setOnItemClickListener(secondaryItemClickListener);
    }

    /**
     * Looks up every view the fragment keeps and sets the column count; it must run before
     * anything that reads adPager, the grids or the marquee.
     */
    private void bindViews(View contentView) {
        containerLayout = (RelativeLayout) contentView.findViewById(R.id.container_layout);
        adPager = (ViewPagerContainer) contentView.findViewById(R.id.pager_container);
        adPager.setPagerDefaultImage(R.drawable.ic_default_truck_main);
        // A pager tap records the click for the picture and then opens the item's redirect URL
        // according to its link type; a null item is ignored.
        adPager.setOnPagerItemClickListener(new ViewPagerContainer.PagerItemClickListener() {
            @Override
            public void onPagerItemClick(int position, ViewPagerContainer.PagerItem item) {
                if (item != null) {
                    AdNavigator.recordClick(getActivity(), 0, item.getPictureId(),
                            item.getRedirectUrl());
                    LinkOpener.open(2, item.getLinkType(), getActivity(),
                            item.getRedirectUrl(), null, CLICK_AD_IMAGE_TAG);
                }
            }
        });
        announcementLabel = (MarqueeTextView) contentView.findViewById(R.id.label_marquee);
        // Focus is requested so the marquee text can scroll.
        announcementLabel.setFocusable(true);
        announcementLabel.requestFocus();
        marqueeContainer = (LinearLayout) contentView.findViewById(R.id.marque_container);

        homeGrid = (AutoFitGridView) contentView.findViewById(R.id.home_grid);
        secondHomeGrid = (AutoFitGridView) contentView.findViewById(R.id.second_home_grid);

        // Width is compared in pixels: a 1080-pixel screen gets 4 columns, a 720-pixel screen gets
        // 3.
        int screenWidth = DialogUtils.getScreenWidth(getActivity());
        if (screenWidth > WIDTH_THRESHOLD) {
            columnCount = COLUMNS_WIDE;
        } else {
            columnCount = COLUMNS_NORMAL;
        }
        homeGrid.setNumColumns(columnCount);
        secondHomeGrid.setNumColumns(columnCount);

        // Without a touch screen the primary grid is made unfocusable, both normally and in touch
        // mode.
        if (getActivity() != null && !DialogUtils.isTouchScreen(getActivity())) {
            homeGrid.setFocusable(false);
            homeGrid.setFocusableInTouchMode(false);
        }
    }

    /**
     * Requests the server app config only when the MANAGE_TRUCK_CONFIG timer says a refresh is
     * due; the grids are rebuilt only when the returned md5 is non-empty and differs from the
     * stored one.
     */
    private void fetchHomeAppConfig() {
        if (!RefreshTimer.isDue(getActivity(), RefreshTimer.RefreshKey.MANAGE_TRUCK_CONFIG)) {
            return;
        }
        ConfigApi.getHomeAppConfig(getActivity(), "10", new ApiCallbacks.ResponseCallback<HomeAppConfigResponse>() {
            @Override
            public void onSuccess(int statusCode, HomeAppConfigResponse response) {
                // Callbacks can arrive after the fragment is gone; returning early avoids using a
                // null activity and dead views.
                if (isFragmentDestroyed()) {
                    return;
                }
                // Marked before the response is checked, so an unsuccessful body still waits for
                // the next due time.
                RefreshTimer.markRefreshed(getActivity(), RefreshTimer.RefreshKey.MANAGE_TRUCK_CONFIG);
                if (response == null || !response.isSuccess()) {
                    return;
                }
                HomeAppConfigEntity entity = response.getData();
                String newMd5 = "";
                if (entity != null) {
                    newMd5 = entity.getMd5();
                }
                String oldMd5 = AccountUtils.getHomeAppMd5(getActivity());
                // A missing entity gives an empty md5, which never triggers a save; an unchanged
                // md5 also skips the save and the grid rebuild.
                if (!TextUtils.isEmpty(newMd5) && !newMd5.equals(oldMd5)) {
                    try {
                        ObjectMapper mapper = AppUtils.createJsonMapper();
                        // The whole response is serialized and stored; loadAppLists then reads it
                        // back through AccountUtils.getHomeAppConfig.
                        String json = mapper.writeValueAsString(response);
                        AccountUtils.saveHomeAppConfig(getActivity(), json);
                        // Passing true stops loadAppLists from falling back to the bundled
                        // defaults if the saved config cannot be read back.
                        loadAppLists(true);
                    } catch (IOException e) {
                        LogUtils.error(TAG, e);
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Throwable throwable) {
                // Every failure except status 4004 marks the timer as refreshed; on 4004 the
                // config stays due, so the next call asks again.
                if (isFragmentDestroyed()) {
                    return;
                }
                if (statusCode != 4004) {
                    RefreshTimer.markRefreshed(getActivity(), RefreshTimer.RefreshKey.MANAGE_TRUCK_CONFIG);
                }
            }
        });
    }

    /**
     * Fills both grids, preferring the saved server config. With no saved config and the flag
     * false, the bundled defaults are parsed; with no saved config and the flag true, both lists
     * stay empty and the grids are cleared. Requires the adapters and adPager to exist.
     */
    private void loadAppLists(boolean isFetchHomeAppConfig) {
        List<HomeAppEntity> primaryList = new ArrayList<HomeAppEntity>();
        List<HomeAppEntity> secondaryList = new ArrayList<HomeAppEntity>();
        // The server's config, once saved, is shown in place of the defaults.
        HomeAppConfigEntity savedConfig = AccountUtils.getHomeAppConfig(getActivity());
        // The saved config's lists are used as returned; a null list there reaches the populate
        // methods, which treat it like an empty one.
        if (savedConfig != null) {
            primaryList = savedConfig.getPrimaryList();
            secondaryList = savedConfig.getSecondaryList();
        } else if (!isFetchHomeAppConfig) {

            //获取一级程序默认配置
            List<HomeAppEntity> entities = loadDefaultConfig();

            // Each default entity is written to JSON and read back into a new HomeAppEntity, so
            // the grid works on copies; an entity whose round trip throws is logged and skipped
            // while the rest are kept.
            if (null != entities) {
                for (int i = 0; i < entities.size(); i++) {
                    try {
                        ObjectMapper mapper = AppUtils.createJsonMapper();
                        String json = JsonUtils.toJson(entities.get(i));
                        HomeAppEntity entity = mapper.readValue(json, HomeAppEntity.class);
                        if (entity != null) {
                            primaryList.add(entity);
                        }
                    } catch (IOException e) {
                        LogUtils.error(TAG, e);
                    }
                }
            }
            //获取二级程序默认配置
            List<HomeAppEntity> secondaryEntities = loadSecondaryConfig();

            if (null != secondaryEntities) {

                for (int j = 0; j < secondaryEntities.size(); j++) {
                    try {
                        ObjectMapper mapper = AppUtils.createJsonMapper();
                        String json = JsonUtils.toJson(secondaryEntities.get(j));
                        HomeAppEntity entity = mapper.readValue(json, HomeAppEntity.class);
                        if (entity != null) {
                            secondaryList.add(entity);
                        }
                    } catch (IOException e) {
                        LogUtils.error(TAG, e);
                    }
                }
            }
        }
        // The secondary grid is filled first; filling the primary grid also refreshes the ad
        // pager.
        populateSecondaryGrid(secondaryList);

        populatePrimaryGrid(primaryList);
    }

    /**
     * Maps each entity field by field onto a new HomeAppConfigure, keeping list order; a null
     * input gives an empty list rather than null.
     */
    private static List<HomeAppConfigure> toHomeAppConfigures(List<HomeAppEntity> entities) {
        List<HomeAppConfigure> configures = new ArrayList<HomeAppConfigure>();
        if (entities != null) {
            for (HomeAppEntity entity : entities) {
                HomeAppConfigure configure = new HomeAppConfigure();
                configure.setAppId(entity.getId());
                configure.setParentAppId(entity.getPid());
                configure.setAppName(entity.getAppName());
                configure.setIconUrl(entity.getIconUrl());
                configure.setUrl(entity.getUrl());
                configure.setOrder(entity.getOrder());
                configure.setCategory(entity.getCategory());
                configure.setHomeAppSettingEntity(entity.getHomeAppSettingEntity());
                configures.add(configure);
            }
        }
        return configures;
    }

    //获取一级默认配置信息
    public List<HomeAppEntity> loadDefaultConfig() {
        // Returns null when the resource cannot be parsed, which loadAppLists treats as no
        // defaults.
        List<HomeAppEntity> list = null;
        InputStream inputStream = getActivity().getResources().openRawResource(R.raw.home_app_default_config);
        // The literal "product" is compared with fixed strings, so the first stream is always
        // closed and replaced by the product resource before parsing.
        if ("product".equals("demo")) {
            closeQuietly(inputStream);
            inputStream = getActivity().getResources().openRawResource(R.raw.home_app_default_config_demo);
        } else if("product".equals("product")){
            closeQuietly(inputStream);
            inputStream = getActivity().getResources().openRawResource(R.raw.home_app_default_config_product);
        }
        ObjectMapper mapper = AppUtils.createJsonMapper();
        // Builds a List<HomeAppEntity> type so Jackson produces typed entities rather than maps.
        JavaType type = mapper.getTypeFactory().constructType(List.class, HomeAppEntity.class);
        try {
            list = mapper.readValue(inputStream, type);
        } catch (IOException e) {
            LogUtils.error(TAG, e);
        } finally {
            closeQuietly(inputStream);
        }
        return list;
    }

    //获取二级默认配置信息
    public List<HomeAppEntity> loadSecondaryConfig() {
        // Same flow as loadDefaultConfig, reading the secondary-grid resources.
        List<HomeAppEntity> list = null;
        InputStream inputStream = getActivity().getResources().openRawResource(R.raw.home_app_second_config);
        if ("product".equals("demo")) {
            closeQuietly(inputStream);
            inputStream = getActivity().getResources().openRawResource(R.raw.home_app_second_config_demo);
        } else if("product".equals("product")){
            closeQuietly(inputStream);
            inputStream = getActivity().getResources().openRawResource(R.raw.home_app_second_config_product);
        }
        ObjectMapper mapper = AppUtils.createJsonMapper();
        JavaType type = mapper.getTypeFactory().constructType(List.class, HomeAppEntity.class);
        try {
            list = mapper.readValue(inputStream, type);
        } catch (IOException e) {
            LogUtils.error(TAG, e);
        } finally {
            closeQuietly(inputStream);
        }
        return list;
    }

    /**
     * Logs a failing close instead of throwing it, so callers can use it in finally blocks and in
     * the middle of swapping streams.
     */
    private static void closeQuietly(InputStream stream) {
        try {
            stream.close();
        } catch (IOException e) {
            LogUtils.error(TAG, e);
        }
    }

    /**
     * Builds grid items from the top-level entries (pid 0 only), sorts them by order and hands
     * them to the adapter, which pads the last row.
     */
    private void populatePrimaryGrid(List<HomeAppEntity> primaryEntities) {
        List<HomeAppItem> items = new ArrayList<HomeAppItem>();
        if (!AppUtils.isEmpty(primaryEntities)) {
            for (HomeAppEntity entity : primaryEntities) {
                if (entity.getPid() == 0) {
                    HomeAppItem item = new HomeAppItem();
                    item.appName = entity.getAppName();
                    item.iconUrl = entity.getIconUrl();
                    item.url = entity.getUrl();
                    item.order = entity.getOrder();
                    item.category = entity.getCategory();
                    item.placeholder = false;
                    // Without a setting entity the item keeps isNew false and badgeCount 0, so no
                    // badge is drawn.
                    if (entity.getHomeAppSettingEntity() != null) {
                        HomeAppSettingEntity setting = entity.getHomeAppSettingEntity();
                        item.isNew = setting.isNew();
                        item.badgeCount = setting.getBadge();
                    }
                    items.add(item);
                }
            }
            // sort by order
            Collections.sort(items, new ItemOrderComparator());
        }

        // A null or empty input still reaches setItems with an empty list, which clears the grid.
        primaryAdapter.setItems(items);
        // The ad pager is refreshed together with the primary grid, so each loadAppLists call
        // refreshes it once.
        adPager.refresh();
    }

    /**
     * Same building and sorting as populatePrimaryGrid but for the secondary adapter, and without
     * refreshing the ad pager.
     */
    private void populateSecondaryGrid(List<HomeAppEntity> secondaryEntities) {
        List<HomeAppItem> items = new ArrayList<HomeAppItem>();
        if (!AppUtils.isEmpty(secondaryEntities)) {
            for (HomeAppEntity entity : secondaryEntities) {
                if (entity.getPid() == 0) {
                    HomeAppItem item = new HomeAppItem();
                    item.appName = entity.getAppName();
                    item.iconUrl = entity.getIconUrl();
                    item.url = entity.getUrl();
                    item.order = entity.getOrder();
                    item.category = entity.getCategory();
                    item.placeholder = false;
                    if (entity.getHomeAppSettingEntity() != null) {
                        HomeAppSettingEntity setting = entity.getHomeAppSettingEntity();
                        item.isNew = setting.isNew();
                        item.badgeCount = setting.getBadge();
                    }
                    items.add(item);
                }
            }
            // sort by order
            Collections.sort(items, new ItemOrderComparator());
        }
        // An empty list here clears the secondary grid.
        secondaryAdapter.setItems(items);
    }

    /**
     * Appends blank placeholder items until the size is a multiple of columnCount, so the last row
     * is full. The list passed in is changed in place; a null list is left alone.
     */
    private void padGridItems(List<HomeAppItem> homeAppItemList) {
        if (homeAppItemList != null) {
            int size = homeAppItemList.size();
            // For 7 items and 3 columns: residual is 1, availableItems is 2, so 2 placeholders
            // make 9.
            int residual = size % columnCount;
            int availableItems = columnCount - residual;
            // When the size is already a multiple (residual 0, including an empty list)
            // availableItems equals columnCount and nothing is added.
            if (availableItems != columnCount) {
                for (int i = 0; i < availableItems; i++) {
                    HomeAppItem item = new HomeAppItem();
                    item.placeholder = true;
                    item.iconUrl = "";
                    item.appName = "";
                    homeAppItemList.add(item);
                }
            }
        }
    }

    /**
     * Routes a tap on the primary grid by the item URL's scheme; placeholders and schemes that
     * match no branch do nothing.
     */
    private AdapterView.OnItemClickListener primaryItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            LogUtils.debug(TAG, "position is: " + position);
            HomeAppItem item = (HomeAppItem) primaryAdapter.getItem(position);
            // Placeholder cells exist only to fill the last row and are ignored.
            if (item != null && !item.placeholder) {
                Map<String, String> mapEvent = new HashMap<>();
                mapEvent.put(KEY_NAME, item.appName);
                MobclickAgent.onEventValue(getActivity(), EVENT_LAUNCH_SUB_APP, mapEvent,0);
                LogUtils.debug(TAG, "current item is: " + item.appName);
                //点击了新消息才清除之前保存上次刷新时间
                if (item.isNew || item.badgeCount > 0) {
                    // Only tapping an item that shows a "new" mark or a positive badge resets the
                    // config timer, so the badge state can be fetched again.
                    RefreshTimer.resetRefresh(getActivity(), RefreshTimer.RefreshKey.MANAGE_TRUCK_CONFIG);
                }

                // Only the scheme is used for the native pages; the full URL is kept for the http
                // and https branch.
                Uri uri = Uri.parse(item.url);
                String scheme = uri.getScheme();
                if (!TextUtils.isEmpty(scheme)) {
                    // Lowercased with Locale.US so the comparison is not affected by the device
                    // locale.
                    scheme = scheme.toLowerCase(Locale.US);
                    if (scheme.equals(LinkType.GPS.toString())) {
                        InnerWebViewActivity.openInnerPage(getActivity(), TruckHelper.getGpsUrl(getActivity()), null,
                                null, false);
                    }
                    else if (scheme.equals(LinkType.FLEET.toString())) {
                        InnerWebViewActivity.openInnerPage(getActivity(), TruckHelper.getTeamsUrl(getActivity()), null,
                                null, false);
                    }
                    else if (scheme.equals(LinkType.ETC.toString())) {
                        openEtcPage();
                    }
                    else if (scheme.equals(LinkType.REPORT.toString())) {
                        openReportPage();
                    }
                    else if (scheme.equals(LinkType.SCORE.toString())) {
                        openScorePage();
                    }
                    else if (scheme.equals(LinkType.VIOLATION.toString())) {
                        openViolationPage();
                    }
                    else if (scheme.equals(LinkType.HTTP.toString()) || scheme.equals(LinkType.HTTPS.toString())) {

                        // Web links are opened through LinkOpener with the item's category.
                        LinkOpener.open(3, item.category, getActivity(), item.url, null, null);
                    }
                    else if (scheme.equals(LinkType.SMART_EYE.toString())) {
                        MobclickAgent.onEvent(getActivity(), "TapSmarteyeIcon");
                        InnerWebViewActivity.openInnerPage(getActivity(),
                                TruckHelper.getSmarteyeUrl(getActivity()), null, null, false);

                    }
                }

            }
        }
    };

    /**
     * Handles taps on the secondary grid; only the call and web-link schemes have handlers, other
     * schemes do nothing.
     */
    private AdapterView.OnItemClickListener secondaryItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            LogUtils.debug(TAG, "position is: " + position);
            HomeAppItem item = (HomeAppItem) secondaryAdapter.getItem(position);
            if (item != null && !item.placeholder) {
                Map<String, String> mapEvent = new HashMap<>();
                mapEvent.put(KEY_NAME, item.appName);
                MobclickAgent.onEventValue(getActivity(), EVENT_LAUNCH_SUB_APP, mapEvent,0);
                LogUtils.debug(TAG, "current item is: " + item.appName);
                //点击了新消息才清除之前保存上次刷新时间
                if (item.isNew || item.badgeCount > 0) {
                    RefreshTimer.resetRefresh(getActivity(), RefreshTimer.RefreshKey.MANAGE_TRUCK_CONFIG);
                }
                Uri uri = Uri.parse(item.url);
                String scheme = uri.getScheme();
                if (!TextUtils.isEmpty(scheme)) {
                    scheme = scheme.toLowerCase(Locale.US);
                    // The call scheme always dials the fixed number here; the rest of the item URL
                    // is not used.
                    if (scheme.equals(LinkType.CALL.toString())) {
                        AppUtils.callPhone(getActivity(), "4000000000");
                    }

                    else if (scheme.equals(LinkType.HTTP.toString()) || scheme.equals(LinkType.HTTPS.toString())) {
                        LinkOpener.open(3, item.category, getActivity(), item.url, null, null);
                    }
                }

            }
        }
    };

    /**
     * Opens the ETC main screen when the account has ETC set up, otherwise the ETC guide screen.
     */
    private void openEtcPage() {
        if (AccountUtils.hasEtcAccount(getActivity())) {
            Intent intent = new Intent(getActivity(), ETCMainActivity.class);
            getActivity().startActivity(intent);
        } else {
            Intent intent = new Intent(getActivity(), EtcGuideActivity.class);
            getActivity().startActivity(intent);
        }
    }

    private void openReportPage() {
        ActivityUtils.openReport(getActivity());
    }

    /**
     * Works only through EventBus: the event is received by onEventMainThread while the fragment
     * is registered, between onResume and onPause.
     */
    private void openScorePage() {
        ScoreCenterEvent event = new ScoreCenterEvent();
        event.setUrl(TruckHelper.getScoreIndexUrl(getActivity()));
        de.greenrobot.event.EventBus.getDefault().post(event);
    }

    private void openViolationPage() {
        Intent intent = new Intent(getActivity(), TrafficViolationSummaryActivity.class);
        getActivity().startActivity(intent);
    }

    /**
     * Stops the marquee when the view is torn down; the field still points at the old view.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        announcementLabel.stopMarquee();
    }

    @Override
    protected String getTitle() {
        return getString(TAB_LABEL_RES);
    }

    /**
     * Setting isUserVisible here makes the next onResume reload the grids. Unregistering means
     * ScoreCenterEvent posts are not received while paused.
     */
    @Override
    public void onPause() {
        isUserVisible = true;
        de.greenrobot.event.EventBus.getDefault().unregister(this);
        adPager.stopAutoScroll();

        super.onPause();
    }

    /**
     * Reloads the grids only if the flag was set by onPause or by a hint that did not finish a
     * full refresh, then registers for EventBus and restarts the pager scrolling.
     */
    @Override
    public void onResume() {
        super.onResume();

        if (isUserVisible) {
            loadAppLists(false);
        }

        de.greenrobot.event.EventBus.getDefault().register(this);
        adPager.startAutoScroll();
        Log.e("devlog", "onResume");
    }

    /**
     * Fetches the announcement when its timer is due and no request is in flight; otherwise falls
     * back to the cached text.
     */
    private void syncAnnouncement() {
        if (!canSyncAnnouncement) {
            return;
        }
        if (RefreshTimer.isDue(getActivity(), RefreshTimer.RefreshKey.MANAGE_TRUCK_ANNOUNCEMENT)) {
            // Cleared before the request is sent so a second call during the request takes the
            // cached branch.
            canSyncAnnouncement = false;
            AnnouncementRequest.requestAnnouncement(getActivity(),
                    new ApiCallbacks.ResponseCallback<AnnouncementResponse>() {
                        @Override
                        public void onSuccess(int statusCode, AnnouncementResponse response) {
                            if (isFragmentDestroyed()) {
                                return;
                            }
                            // Re-enabled before the response is checked, so a malformed response
                            // does not block later syncs.
                            canSyncAnnouncement = true;
                            if (response != null && response.isSuccess()) {
                                AnnouncementEntity entity = response.getData();
                                if (entity != null) {
                                    String message = entity.getMessage();
                                    if (!TextUtils.isEmpty(message)) {
                                        CharSequence previousMessage = announcementLabel.getText();
                                        // An unchanged message leaves the marquee running without
                                        // resetting it; a new one is shown, started and cached.
                                        if (!message.equals(previousMessage)) {
                                            announcementLabel.setText(message);
                                            marqueeContainer.setVisibility(View.VISIBLE);
                                            announcementLabel.startMarquee();
                                            AccountUtils.saveAnnouncement(getActivity(), message);
                                        }
                                    } else {
                                        // An empty message hides the bar and caches an empty
                                        // string, so showCachedAnnouncement shows nothing
                                        // afterwards.
                                        announcementLabel.stopMarquee();
                                        marqueeContainer.setVisibility(View.GONE);
                                        AccountUtils.saveAnnouncement(getActivity(), "");
                                    }
                                }
                            }
                            // Marked after any success, including a missing or unsuccessful body.
                            RefreshTimer.markRefreshed(getActivity(), RefreshTimer.RefreshKey.MANAGE_TRUCK_ANNOUNCEMENT);
                        }

                        @Override
                        public void onFailure(int statusCode, Throwable throwable) {
                            if (isFragmentDestroyed()) {
                                return;
                            }
                            canSyncAnnouncement = true;
                            // As for the config request, status 4004 leaves the announcement due
                            // so the next sync tries again.
                            if (statusCode != 4004) {
                                RefreshTimer.markRefreshed(getActivity(), RefreshTimer.RefreshKey.MANAGE_TRUCK_ANNOUNCEMENT);
                            }

                            // On failure the last cached message stays on screen.
                            showCachedAnnouncement();
                        }
                    });
        } else {
            // Reached when a request is already running or the timer is not due yet.
            LogUtils.debug(TAG, "syncAnnouncement aborted.");
            showCachedAnnouncement();
        }
    }

    /**
     * Shows the cached announcement only when it is non-empty and differs from the current text;
     * an empty cache leaves the bar as it is.
     */
    private void showCachedAnnouncement() {
        String message = AccountUtils.getCachedAnnouncement(getActivity());
        if (!TextUtils.isEmpty(message)) {
            CharSequence previousMessage = announcementLabel.getText();
            if (!message.equals(previousMessage)) {
                announcementLabel.setText(message);
                marqueeContainer.setVisibility(View.VISIBLE);
                announcementLabel.startMarquee();
            }
        }
    }

    /**
     * The hint can arrive before onCreateView, so the full refresh runs only once adPager is set;
     * until then isUserVisible stays true and the next onResume reloads the grids.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        isUserVisible = isVisibleToUser;
        // Order here: pager images, the ad-preview check, announcement, config request, grid
        // reload, then a password state check.
        if (isVisibleToUser && adPager != null) {
            loadAdImages();
            new AdvertisementLoadTask(getActivity(), this).execute();
            syncAnnouncement();
            fetchHomeAppConfig();
            loadAppLists(false);
            // Cleared after the grids were just loaded, so the following onResume does not reload
            // them a second time.
            isUserVisible = false;
            PasswordApi.checkPasswordState(getActivity(), false, null);
        } else {
            // Hiding the tab only stops the pager's scrolling; onPause does the same.
            if (adPager != null) {
                adPager.stopAutoScroll();
            }
        }
    }

    /**
     * Callable before the view exists; the null check on marqueeContainer makes it a no-op then.
     */
    public void setAnnouncementVisibility(int visibility) {
        if (marqueeContainer != null) {
            marqueeContainer.setVisibility(visibility);
            // Hiding also clears the text, so the next synced or cached message differs from the
            // label and is shown again.
            if (visibility == View.GONE) {
                announcementLabel.setText("");
                announcementLabel.stopMarquee();
            }
        }
    }

    /**
     * Fills the pager from the image resources stored for the truck-main group.
     */
    private void loadAdImages() {
        List<ViewPagerContainer.PagerItem> items = AppImageUtils.getViewPagerItems(getActivity(),
                AppImageResource.ResourceGroup.TRUCK_MAIN_IMAGE.getType());
        adPager.setPagerItems(items);
    }

    /**
     * Opens the membership application screen with the score URL passed under the "PAGE_URL"
     * extra.
     */
    private void openApplyLeaguer(String url) {
        Intent intent = new Intent(getActivity(), ApplyLeaguerActivity.class);
        intent.putExtra("PAGE_URL", url);
        startActivity(intent);
    }

    /**
     * Shows a loading dialog, asks the server about score-center access and dismisses the dialog
     * in both callbacks before acting.
     */
    public void onEventMainThread(final ScoreCenterEvent event) {
        showLoadingDialog(getActivity());
        LeaguerApi.checkScoreCenter(getActivity(), new ApiCallbacks.ResponseCallback<SimpleResponse>() {
            @Override
            public void onSuccess(int statusCode, SimpleResponse response) {
                dismissLoadingDialog();
                // A null response or a non-zero code ends silently with nothing opened.
                if (response == null || response.getCode()!=0) {
                    return;
                }
                // With code 0, isSuccess decides: true opens the score page in the inner web view,
                // false opens the application page with the same URL.
                if (response.isSuccess()) {
                    InnerWebViewActivity.openInnerPage(getActivity(), event.getUrl(), getString(R.string.label_score_center), null, false);

                } else {
                    openApplyLeaguer(event.getUrl());
                }
            }

            @Override
            public void onFailure(int statusCode, Throwable throwable) {
                dismissLoadingDialog();
                AppUtils.showServerError(getActivity(), statusCode);
            }
        });
    }

    /**
     * Adapter shared by both grids. setItems pads the list to full rows, getView binds icon, name
     * and badge, and loadIcon picks a local icon before any remote one.
     */
    private class HomeAppGridAdapter extends BaseAdapter {
        private Context context;
        private List<HomeAppItem> items = new ArrayList<HomeAppItem>();
        private com.nostra13.universalimageloader.core.DisplayImageOptions displayOptions;
        private com.nostra13.universalimageloader.core.display.BitmapDisplayer displayer;

        private final static int ITEM_HEIGHT_DP = 132;//一个grid_item的高度
        private static final float ROUNDING_OFFSET = .5f;

        HomeAppGridAdapter(Context context) {
            this.context = context;
            // Sets the bitmap only when one was loaded, so a failed remote load leaves the local
            // fallback icon from loadIcon in place.
            displayer = new com.nostra13.universalimageloader.core.display.BitmapDisplayer() {

                @Override
                public void display(Bitmap loadedImage, com.nostra13.universalimageloader.core.imageaware.ImageAware imageAware, com.nostra13.universalimageloader.core.assist.LoadedFrom loadedFrom) {
                    if (loadedImage != null) {
                        imageAware.setImageBitmap(loadedImage);
                    }
                }
            };

            // Every icon request from this adapter uses these options with the custom displayer.
            displayOptions = ImageLoader.optionsBuilder()
                    .displayer(displayer).build();
        }

        /**
         * Replaces the contents with the given list after padding it; padding changes the caller's
         * list too. A null list leaves the adapter empty.
         */
        public void setItems(List<HomeAppItem> items) {
            this.items.clear();
            if (null != items) {
                padGridItems(items);
               this.items.addAll(items);
            }
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Returns the screen height in pixels minus one 132 dp item and minus the container
         * layout's current height.
         */
        private int calcGridItemHeight() {
            WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
            DisplayMetrics metrics = new DisplayMetrics();
            wm.getDefaultDisplay().getMetrics(metrics);

            int height = metrics.heightPixels;
            int gridItemHeight = dpToPx(context, ITEM_HEIGHT_DP);/*一个grid_item的高度*/
            int available_height = height - gridItemHeight - containerLayout.getHeight();
            return available_height;

        }

        /**
         * Views are inflated only when there is nothing to recycle, and the child lookups go
         * through ViewHolderUtils.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View itemView = convertView;
            if (itemView == null) {
                itemView = LayoutInflater.from(context).inflate(R.layout.truck_page_grid_item, null);
            }
            SquareLayout squareLayout = ViewHolderUtils.get(itemView, R.id.square_layout);
            ImageView imageView = ViewHolderUtils.get(itemView, R.id.icon);
            TextView textView = ViewHolderUtils.get(itemView, R.id.text);
            TextView badgeTextView = ViewHolderUtils.get(itemView, R.id.badge_content);
            // Binding happens only when the parent holds exactly position children, i.e. the view
            // is about to be added as the next child; for any other call the view is returned as
            // inflated or recycled, without rebinding.
            if (parent.getChildCount() == position) {
                HomeAppItem item = (HomeAppItem) getItem(position);
                if (item.placeholder) {
                    imageView.setImageDrawable(null);
                } else {
                    loadIcon(item, imageView);
                }
                textView.setText(item.appName);
                // Placeholders have an empty name, so they get the plain C9 background instead of
                // the pressable selector.
                if (TextUtils.isEmpty(item.appName)) {
                    squareLayout.setBackgroundResource(R.color.C9);
                } else {
                    squareLayout.setBackgroundResource(R.drawable.bg_default_list_item_selector);
                }


                // The "new" label takes priority over any badge count.
                if (item.isNew) {
                    badgeTextView.setText(getString(R.string.label_badge_new_notification));
                    badgeTextView.setVisibility(View.VISIBLE);
                } else {
                    badgeTextView.setVisibility(View.INVISIBLE);
                    int badgeCount = item.badgeCount;
                    if (badgeCount > 0) {
                        badgeTextView.setVisibility(View.VISIBLE);
                        // For example 5 shows "5", 99 shows "99", and 150 shows the omitted label;
                        // a count of 0 or less leaves the badge invisible.
                        if (badgeCount <= BADGE_MAX) {
                            badgeTextView.setText(String.valueOf(badgeCount));
                        } else {
                            badgeTextView.setText(getString(R.string.label_badge_omit_notification));
                        }
                    }
                }
            }


            return itemView;
        }

        /**
         * Adds 0.5 before truncating to round to the nearest pixel: 132 dp at density 2.0 gives
         * 264.5, so 264; at density 1.5 it gives 198.5, so 198.
         */
        public int dpToPx(Context context, float dp) {
            float density = context.getResources().getDisplayMetrics().density;
            return (int) (dp * density + ROUNDING_OFFSET);
        }

        /**
         * Sets a local icon first when there is no usable icon URL, then asks the image loader for
         * the remote icon whenever the URL is non-empty.
         */
        private void loadIcon(HomeAppItem item, ImageView imageView) {
            int iconResId = R.drawable.ic_home_gifts;
            // A local icon is chosen from the item URL's scheme, with some entries also matched by
            // their app-name string resource.
            if (TextUtils.isEmpty(item.iconUrl) || !ImageLoader.isValidUrl(item.iconUrl)) {
                Uri uri = Uri.parse(item.url);
                String scheme = uri.getScheme();
                if (!TextUtils.isEmpty(scheme)) {
                    scheme = scheme.toLowerCase(Locale.US);
                    //根据url的不同，调整本地图片
                    if (scheme.equals(LinkType.GPS.toString())) {
                        iconResId = R.drawable.ic_home_gps;
                    } else if (scheme.equals(LinkType.FLEET.toString())) {
                        iconResId = R.drawable.ic_home_wheel;
                    } else if (scheme.equals(LinkType.ETC.toString())) {
                        iconResId = R.drawable.ic_home_etc;
                    } else if (scheme.equals(LinkType.REPORT.toString())) {
                        iconResId = R.drawable.ic_home_doc;
                    } else if (scheme.equals(LinkType.SCORE.toString())) {
                        iconResId = R.drawable.ic_home_gifts;
                    } else if (scheme.equals(LinkType.VIOLATION.toString())) {
                        iconResId = R.drawable.ic_home_illegal;
                    } else if (scheme.equals(LinkType.HELP.toString()) || getResources().getString(R.string.dongfeng_emergency_rescue).equals(item.appName)) {
                        iconResId = R.drawable.icon_home_emergency;
                    } else if (scheme.equals(LinkType.CALL.toString())) {
                        iconResId = R.drawable.icon_home_call;
                    } else if (scheme.equals(LinkType.POINT_SEARCH.toString()) || getResources().getString(R.string.dongfeng_network_query).equals(item.appName)) {
                        iconResId = R.drawable.icon_home_search_state;
                    } else if (scheme.equals(LinkType.MAINTAIN.toString())) {
                        iconResId = R.drawable.icon_home_maintain;
                    } else if (scheme.equals(LinkType.RESERVATION.toString()) || getResources().getString(R.string.dongfeng_appointment_service).equals(item.appName)) {
                        iconResId = R.drawable.icon_home_service_book;
                    } else if (getResources().getString(R.string.dongfeng_tubecarfile).equals(item.appName)) {
                        iconResId = R.drawable.ic_home_gifts;
                    } else {
                        iconResId = R.drawable.ic_home_placeholder;
                    }
                } else {
                    // A URL without a scheme falls back to the generic placeholder icon.
                    iconResId = R.drawable.ic_home_placeholder;
                }
                imageView.setImageResource(iconResId);
            }

            // Runs even for a URL that failed isValidUrl; since the displayer skips null bitmaps,
            // the local icon stays if the load fails.
            if (!TextUtils.isEmpty(item.iconUrl)) {
                com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(item.iconUrl, imageView, displayOptions);
            }
        }
    }

    /**
     * Row model for both grids; placeholder marks padding cells, which render blank and ignore
     * taps.
     */
    private static class HomeAppItem {
        String iconUrl;
        String appName;
        String url;
        int order;
        int category;
        boolean isNew;
        int badgeCount;
        boolean placeholder;
    }

    /**
     * Static, so it holds no implicit reference to the fragment; it keeps explicit references and
     * clears them when done.
     */
    private static final class AdvertisementLoadTask extends AsyncTask<Void, Void, AdvertisementImageByType> {
        private Activity activity;
        private TruckPageFragment owner;

        private AdvertisementLoadTask(Activity activity, TruckPageFragment truckPageFragment) {
            this.activity = activity;
            this.owner = truckPageFragment;
        }

        @Override
        protected AdvertisementImageByType doInBackground(Void... params) {
            return AppImageUtils.getAdvertisementImage(activity,
                    AdvertisementImageByType.ImageGroup.TRUCK_IMAGE.getType(),
                    AccountUtils.getUserId(activity));
        }

        @Override
        protected void onPostExecute(AdvertisementImageByType adTypeEntities) {
            super.onPostExecute(adTypeEntities);
            // The preview opens only if the activity is not finishing, the fragment is not
            // destroyed and still visible, and an ad was found.
            if (activity != null && owner != null && !owner.isFragmentDestroyed() && owner.getUserVisibleHint()
                    && adTypeEntities != null && !activity.isFinishing()) {
                AdvertisementPreviewActivity.start(activity, adTypeEntities.getType());
                activity.overridePendingTransition(0, 0);
            }
            // References are dropped after the result is handled, so the finished task keeps
            // neither the activity nor the fragment.
            activity = null;
            owner = null;
        }
    }

    /**
     * Sorts items by ascending order value; Collections.sort is stable, so equal orders keep their
     * config order.
     */
    private static class ItemOrderComparator implements Serializable, Comparator<HomeAppItem> {
        public int compare(HomeAppItem lhs, HomeAppItem rhs) {
            return compareOrder(lhs, rhs);
        }

        public int compareOrder(HomeAppItem o1, HomeAppItem o2) {
            // Integer.compareTo avoids the overflow a subtraction of two large order values could
            // cause.
            return Integer.valueOf(o1.order).compareTo(o2.order);
        }
    }
}
