/*
 * Hosts a web page inside a fragment and serves as the native side of its JavaScript bridge.
 * onCreateView inflates the layout and subscribes to EventBus. onActivityCreated then sets up the
 * title bar, the WebView with its clients and the "native" interface, and the reload and
 * link-error listeners. Requests from the page arrive as bus events handled by the
 * onEventMainThread overloads, most of which act only while isPageVisible is true; they open
 * dialogs, pickers, the scanner, payment or a location lookup, and answer by loading "javascript:"
 * URLs back into the same WebView. A handler carries error, reload and show-page messages, and
 * dialogCount pairs loading-dialog show and dismiss calls.
 */
package com.cydalin.android.truck.manager.ui;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.os.PowerManager;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.baidu.android.pushservice.PushManager;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.cydalin.android.truck.manager.R;
import com.cydalin.android.truck.manager.database.OrmDBHelper;
import com.cydalin.android.truck.manager.database.OrmDBUtils;
import com.cydalin.android.truck.manager.entity.InitTopBarStyleEntity;
import com.cydalin.android.truck.manager.entity.InitTopbarEntity;
import com.cydalin.android.truck.manager.entity.LocationEntity;
import com.cydalin.android.truck.manager.entity.PayInfoEntity;
import com.cydalin.android.truck.manager.entity.ScanResultEntity;
import com.cydalin.android.truck.manager.event.BackEvent;
import com.cydalin.android.truck.manager.event.BusEvent;
import com.cydalin.android.truck.manager.event.EditAliasEvent;
import com.cydalin.android.truck.manager.event.EnterPageEvent;
import com.cydalin.android.truck.manager.event.FinishActivityEvent;
import com.cydalin.android.truck.manager.event.FollowTruckEvent;
import com.cydalin.android.truck.manager.event.GoBackEvent;
import com.cydalin.android.truck.manager.event.HomeRefreshEvent;
import com.cydalin.android.truck.manager.event.ImageSizeEvent;
import com.cydalin.android.truck.manager.event.JsPageEvent;
import com.cydalin.android.truck.manager.event.KeepWakingEvent;
import com.cydalin.android.truck.manager.event.LocationEvent;
import com.cydalin.android.truck.manager.event.OptionEvent;
import com.cydalin.android.truck.manager.event.PayEvent;
import com.cydalin.android.truck.manager.event.PromptEvent;
import com.cydalin.android.truck.manager.event.ScanEvent;
import com.cydalin.android.truck.manager.event.TimeSectionEvent;
import com.cydalin.android.truck.manager.event.TopBarEvent;
import com.cydalin.android.truck.manager.event.TruckNoticeSettingEvent;
import com.cydalin.android.truck.manager.net.entity.AliasOptionResponse;
import com.cydalin.android.truck.manager.net.entity.EditAliasEntity;
import com.cydalin.android.truck.manager.net.entity.FollowedCallBackEntity;
import com.cydalin.android.truck.manager.net.entity.PolymerizationOptionResponse;
import com.cydalin.android.truck.manager.net.entity.SimpleResponse;
import com.cydalin.android.truck.manager.net.entity.TimeEntity;
import com.cydalin.android.truck.manager.net.entity.TimeRangeEntity;
import com.cydalin.android.truck.manager.net.entity.TimeSectionEntity;
import com.cydalin.android.truck.manager.net.entity.TruckSubscribeResultResponse;
import com.cydalin.android.truck.manager.net.report.AliasOptionApi;
import com.cydalin.android.truck.manager.net.report.ApiCallbacks.ResponseCallback;
import com.cydalin.android.truck.manager.net.report.AuthRequest;
import com.cydalin.android.truck.manager.net.report.SubscribeApi;
import com.cydalin.android.truck.manager.net.report.TruckApi;
import com.cydalin.android.truck.manager.quickpay.PayCallback;
import com.cydalin.android.truck.manager.quickpay.PayRequest;
import com.cydalin.android.truck.manager.quickpay.QuickPayManager;
import com.cydalin.android.truck.manager.session.SessionManager;
import com.cydalin.android.truck.manager.ui.fragment.DatePickerFragment;
import com.cydalin.android.truck.manager.ui.fragment.OptionFragment;
import com.cydalin.android.truck.manager.ui.fragment.TimeRangeFragment2;
import com.cydalin.android.truck.manager.utils.AccountUtils;
import com.cydalin.android.truck.manager.utils.ActivityUtils;
import com.cydalin.android.truck.manager.utils.AnalyticsUtils;
import com.cydalin.android.truck.manager.utils.AppUtils;
import com.cydalin.android.truck.manager.utils.BaseJsHandler;
import com.cydalin.android.truck.manager.utils.DialogUtils;
import com.cydalin.android.truck.manager.utils.InternalJsHandler;
import com.cydalin.android.truck.manager.utils.JsonUtils;
import com.cydalin.android.truck.manager.utils.LinkType;
import com.cydalin.android.truck.manager.utils.LocationHelper;
import com.cydalin.android.truck.manager.utils.LogUtils;
import com.cydalin.android.truck.manager.utils.ThemeHelper;
import com.cydalin.android.truck.manager.utils.ToastManager;
import com.cydalin.android.truck.manager.utils.UMHybrid;
import com.cydalin.android.truck.manager.utils.WeakHandler;
import com.cydalin.android.truck.manager.view.BaseWebView;
import com.cydalin.android.truck.manager.view.CustomActionBar;
import com.cydalin.android.truck.manager.view.EditAliasDialog;
import com.cydalin.android.truck.manager.view.NetErrorPage;
import com.cydalin.android.truck.manager.web.AppWebViewClient;
import com.cydalin.android.truck.manager.storage.StorageUtils;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.umeng.socialize.UMShareAPI;

import java.io.IOException;
import java.net.URLDecoder;

/**
 * 内嵌模式bridge Activity的Fragment
 */
public class InnerWebViewFragment extends StatisticsFragment {
    /**
     * Argument keys read through getArguments(): the page title, the page URL that
     * StorageUtils.getFullUrl resolves, whether cookie sync includes the token, the analytics page
     * name, and whether the action bar stays visible.
     */
    public static final String ARG_PAGE_TITLE = "page_title";
    public static final String ARG_PAGE_URL = "page_url";
    public static final String ARG_NEED_TOKEN = "need_token";
    public static final String ARG_UM_PAGE_NAME = "um_page_name";
    public static final String ARG_SHOW_ACTION_BAR = "show_action_bar";
    public static final String ARG_TRUCK_ID = "truck_id";
    private static final String TAG = "InnerWebViewFragment";
    /**
     * Request code that onActivityResult compares against to recognise the image-picker result,
     * which is then compressed to the size saved from the ImageSizeEvent.
     */
    private static final int REQUEST_IMAGE_PICK = 100;

    /**
     * Formatted with a single space during MSG_RELOAD handling, which blanks the old page body
     * before reload() runs.
     */
    private static final String JS_CLEAR_BODY_TEMPLATE = "javascript:document.body.innerHTML='%s'";
    private static final String INDEX_HTML_FILE = "index.html";
    /**
     * Equals "/index.html". onPageFinished starts an analytics page entry only for URLs ending
     * with it, and onDestroy ends that entry under INDEX_HTML_FILE.
     */
    private static final String INDEX_HTML_PATH = "/" + INDEX_HTML_FILE;
    /**
     * Loaded after every finished page load to call the page's own setWebViewFlag function.
     */
    private static final String JS_SET_WEB_VIEW_FLAG = "javascript:setWebViewFlag()";
    /**
     * FragmentHandler message codes. MSG_LOAD_ERROR shows the error page. MSG_RELOAD re-fetches
     * the page. MSG_SHOW_WEB_VIEW is posted RELOAD_DELAY_MS after a reload and swaps the error
     * page back for the WebView.
     */
    private static final int MSG_SHOW_WEB_VIEW = 2;
    private static final int MSG_RELOAD = 3;
    private static final int RELOAD_DELAY_MS = 1000;
    private static final int MSG_LOAD_ERROR = 1;
    /**
     * onReceivedHttpError treats only a 404 on the main page URL as a load error; other statuses,
     * and 404s for subresources, do not switch to the error page.
     */
    private static final int HTTP_NOT_FOUND = 404;
    private static final int DEFAULT_ZERO_COUNT = 0;
    private static final int DEFAULT_ZERO_PROGRESS = 0;
    /**
     * The single progress dialog for every loading state. showLoadingDialog creates it only when
     * none is showing, and dismissLoadingDialog clears the reference when the count drops to zero.
     */
    private ProgressDialog loadingDialog;
    private NetErrorPage netErrorPage;
    /**
     * True from initWebView or a reload click until progress first reaches 100. This makes the
     * dialog dismissal and the HomeRefreshEvent post happen once per load, not on every 100%
     * report.
     */
    private boolean isPageLoading;
    private BaseWebView webView;
    private InternalJsHandler jsBridge;
    private CustomActionBar actionBar;
    /**
     * Raised only when showLoadingDialog actually creates a dialog. Every dismissLoadingDialog
     * lowers it, and it is clamped at zero. Example: show (1), show while one is still open (stays
     * 1), dismiss (0, dialog closes).
     */
    private int dialogCount = DEFAULT_ZERO_COUNT;
    /**
     * Receives load-error, reload and show-page messages; FragmentHandler runs them against this
     * fragment on the handler's thread.
     */
    private FragmentHandler handler = new FragmentHandler(this);
    /**
     * Cleared while a payment runs so onPause leaves the WebView and its timers active. Each
     * PayCallback outcome, or a payInfo parse failure, sets it back to true.
     */
    private boolean isWebViewPausable = true;
    /**
     * The last TopBarEvent from this bridge that updated the back key. It is stored even while the
     * page is hidden, and setUserVisibleHint replays it when the page becomes visible.
     */
    private TopBarEvent lastTopBarEvent;
    /**
     * Last values passed to updateTitleBar; refreshTitleBar reapplies them once the back stack
     * empties.
     */
    private String title;
    private String subtitle;
    /**
     * Saved when the scanner or image picker is launched, so onActivityResult knows which
     * JavaScript callback or target size to use.
     */
    private ScanEvent scanEvent;
    private ImageSizeEvent imageSize;
    /**
     * Current top bar config from the page. handleBackPress reads its back callback, and the
     * right-button listener reads its callback at click time.
     */
    private InitTopbarEntity topBarEntity;
    private String loadedUrl;
    /**
     * Stays true until the first load completes. While it is true, setUserVisibleHint shows the
     * loading dialog when the page becomes visible.
     */
    private boolean isFirstLoad = true;
    /**
     * isWakeLockHeld records that the page asked to keep the device awake. onPause always releases
     * the lock, and onResume reacquires it only when this flag is set.
     */
    private PowerManager.WakeLock wakeLock;
    private boolean isWakeLockHeld = false;
    private String currentPageName;
    /**
     * Reset in onActivityCreated and set at the end of onDestroy; once it is set,
     * isLoadingDialogShowing reports false.
     */
    private boolean isDestroyed;
    /**
     * Obtained lazily from OpenHelperManager in getDbHelper, and released in onDestroy only if it
     * was obtained.
     */
    private OrmDBHelper dbHelper;
    /**
     * Kept so onDestroyView can remove the exact listener that initWebView added to the activity's
     * fragment manager.
     */
    private FragmentManager.OnBackStackChangedListener backStackListener;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without a parent, so the root's layout params are not resolved against
        // container.
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_web_view, null);
        webView = (BaseWebView) view.findViewById(R.id.web_view);
        netErrorPage = (NetErrorPage) view.findViewById(R.id.net_error);
        actionBar = (CustomActionBar) view.findViewById(R.id.custom_actionbar);
        // Subscribes every onEventMainThread overload. onDestroyView unsubscribes, so events are
        // handled only while the views found above exist.
        de.greenrobot.event.EventBus.getDefault().register(this);
        return view;
    }


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Order matters here. initTitleBar needs actionBar. initWebView creates jsBridge and sets
        // the clients. bindListeners then attaches listeners to that bridge and to the error page.
        isDestroyed = false;
        initTitleBar();
        initWebView();
        bindListeners();

    }

    private void initTitleBar() {
        setPageTitle(getArguments().getString(ARG_PAGE_TITLE));
        // Hides item 0, the left back item that TopBarEvent later shows with a handleBackPress
        // listener, until the page sends a top bar config.
        actionBar.setItemVisibility(View.GONE, 0);
    }

    private void initWebView() {
        // The action bar stays visible unless the argument is explicitly false; a missing key
        // counts as true.
        if (!getArguments().getBoolean(ARG_SHOW_ACTION_BAR, true)) {
            actionBar.setVisibility(View.GONE);
        }
        // Set before the load starts so that the first 100% progress report closes the dialog and
        // ends the first load.
        isPageLoading = true;

        // Only a visible page shows the dialog now; a page off screen gets it later from
        // setUserVisibleHint while isFirstLoad is still true. Cancelling the dialog runs
        // handleBackPress.
        if (isPageVisible()) {
            showLoadingDialog(getActivity(), true).setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface di) {
                    //取消加载的时候，返回
                    handleBackPress();
                }
            });
        }
        wakeLock = DialogUtils.createWakeLock(getActivity());
        webView.requestFocus(View.FOCUS_DOWN);
        loadTruckOptions();
        // The bridge is built with this WebView. Any interface already registered as "native" is
        // removed before the bridge is added under that name below.
        jsBridge = getJsBridge();
        webView.removeJavascriptInterface("native");

        // The page argument is resolved to a full URL, and cookies are synced for it before the
        // first loadUrl. ARG_NEED_TOKEN defaults to true.
        loadedUrl = StorageUtils.getFullUrl(getActivity(), getArguments().getString(ARG_PAGE_URL));
        AppUtils.syncCookies(loadedUrl, getActivity(), getArguments().getBoolean(ARG_NEED_TOKEN, true));

        webView.setWebViewClient(new InnerWebViewClient(getActivity()));
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // Progress can report 100 more than once per load; isPageLoading makes only the
                // first report dismiss the dialog and post HomeRefreshEvent.
                if (newProgress == 100 && isPageLoading) {
                    isPageLoading = false;
                    isFirstLoad = false;
                    dismissLoadingDialog();
                    HomeRefreshEvent homeRefreshEvent = new HomeRefreshEvent();
                    de.greenrobot.event.EventBus.getDefault().post(homeRefreshEvent);

                }
            }
        });
        webView.addJsInterface(jsBridge, "native");
        webView.loadUrl(loadedUrl);
        // Turns off the analytics library's automatic per-activity duration tracking; this
        // fragment reports pages by name in onResume, onPause, onPageFinished and onDestroy
        // instead.
        com.umeng.analytics.MobclickAgent.openActivityDurationTrack(false);
        // Runs on every back-stack change. When overlays remain, the topmost entry's fragment is
        // found by its name, which addFragment also uses as the fragment tag, and is told through
        // onBack that it is on top. When the stack empties, the saved title and subtitle are
        // applied again.
        backStackListener = new FragmentManager.OnBackStackChangedListener() {

            @Override
            public void onBackStackChanged() {
                int count = getBackStackCount();
                if (count > 0) {
                    FragmentManager.BackStackEntry entry = getActivity().getSupportFragmentManager().getBackStackEntryAt(count - 1);
                    Fragment fragment = getActivity().getSupportFragmentManager().findFragmentByTag(entry.getName());
                    if (fragment instanceof InnerWebViewActivity.BackPressHandler) {
                        ((InnerWebViewActivity.BackPressHandler) fragment).onBack();
                    }
                } else {
                    refreshTitleBar();
                }
            }
        };
        getActivity().getSupportFragmentManager().addOnBackStackChangedListener(backStackListener);
        // Remote WebView debugging is turned on only for debug builds on API 19 and above, where
        // the method exists.
        if (AppUtils.isDebugBuild() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            BaseWebView.setWebContentsDebuggingEnabled(true);
        }
    }

    private int getBackStackCount() {
        // Returns 0 when the fragment is detached, so handleBackPress and the back-stack listener
        // treat a missing activity as an empty stack.
        return getActivity() != null && getActivity().getSupportFragmentManager() != null ? getActivity().getSupportFragmentManager().getBackStackEntryCount() : 0;
    }

    private void loadTruckOptions() {
        // Both option requests are sent only for a logged-in user.
        if (AuthRequest.isLoggedIn(getActivity())) {
            AliasOptionApi.getAliasnameOption(getActivity(), new ResponseCallback<AliasOptionResponse>() {
                @Override
                public void onSuccess(int statusCode, AliasOptionResponse response) {

                }

                @Override
                public void onFailure(int statusCode, Throwable t) {

                }
            });
            AliasOptionApi.getMapAggregation(getActivity(), new ResponseCallback<PolymerizationOptionResponse>() {
                @Override
                public void onSuccess(int statusCode, PolymerizationOptionResponse response) {

                }

                @Override
                public void onFailure(int statusCode, Throwable t) {

                }
            });
        }
    }

    private void bindListeners() {

        //JS 跳转失败的时候通知设置error
        getJsBridge().setUrlLoadFailedListener(new BaseJsHandler.UrlLoadFailedListener() {
            @Override
            public void onLinkError(String url) {
                handler.sendEmptyMessage(MSG_LOAD_ERROR);
            }
        });
        netErrorPage.setReloadListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Marks a load in progress again, so the next 100% progress report closes the
                // dialog that MSG_RELOAD opens.
                isPageLoading = true;
                handler.sendEmptyMessage(MSG_RELOAD);
            }
        });
    }

    /**
     * Creates the bridge once and reuses it, so every isFrom check compares against the same
     * instance that was registered as "native".
     */
    private InternalJsHandler getJsBridge() {
        if (jsBridge == null) {
            jsBridge = new InternalJsHandler(getActivity(), getActivity().getSupportFragmentManager(), webView);
        }
        return jsBridge;
    }

    @Override
    protected String getTitle() {
        return getArguments().getString(ARG_PAGE_TITLE);
    }

    private void setPageTitle(String title) {
        updateTitleBar(title, null);
    }

    /**
     * With no subtitle, the two-line titles are cleared and a non-empty title goes into item 1;
     * with a subtitle, both go to setTitles. Example: ("Trips", null) writes "Trips" into item 1,
     * while ("Trips", "Today") shows both lines. An empty title with no subtitle leaves item 1 as
     * it was.
     */
    private void updateTitleBar(String title, String subtitle) {
        this.title = title;
        this.subtitle = subtitle;
        if (TextUtils.isEmpty(subtitle)) {
            actionBar.setTitles(null, null);
            if (!TextUtils.isEmpty(this.title)) {
                actionBar.setItemText(this.title, 1);
            }
        } else {
            actionBar.setTitles(title, subtitle);
        }
    }

    private void refreshTitleBar() {
        updateTitleBar(this.title, this.subtitle);
    }

    private void showErrorPage(int httpStatusCode) {
        // A pending delayed show from a reload is cancelled so it cannot hide this error page
        // again. The view type is then chosen: with no network, type 4 and a toast; a host lookup
        // failure gives 1; a code that AppUtils.isHttpErrorCode accepts gives 2 with a
        // server-error toast; anything else gives 3 with a retry toast.
        handler.removeMessages(MSG_SHOW_WEB_VIEW);
        //显示错误页，隐藏web
        dismissLoadingDialog();
        netErrorPage.setVisibility(View.VISIBLE);
        webView.setVisibility(View.GONE);
        boolean isNetworkAvailable = AppUtils.isNetworkAvailable(getActivity());
        if (isNetworkAvailable) {
            if (httpStatusCode == WebViewClient.ERROR_HOST_LOOKUP) {
                netErrorPage.setViewType(1);
            } else if (AppUtils.isHttpErrorCode(httpStatusCode)) {
                netErrorPage.setViewType(2);
                ToastManager.show(getActivity(), R.string.message_server_error);
            } else {
                netErrorPage.setViewType(3);
                ToastManager.show(getActivity(), R.string.message_net_error_and_try_again);
            }
        } else {
            netErrorPage.setViewType(4);
            ToastManager.show(getActivity(), R.string.label_net_work_not_available);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isPageVisible()) {
            if (isFirstLoad && isAdded()) {
                ProgressDialog dialog = showLoadingDialog(getActivity(), true);
                dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        //取消加载的时候，返回
                        handleBackPress();
                    }
                });
            }
            onEventMainThread(lastTopBarEvent);

        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // onPause always releases the lock, so it is reacquired here only if the page's last
        // KeepWakingEvent asked for it.
        if (isWakeLockHeld) {
            DialogUtils.acquireWakeLock(wakeLock);
        }
        Bundle args = getArguments();
        if (args != null) {
            // Analytics page timing runs only when a page name argument was supplied, and is
            // paired with the same check in onPause.
            String pageName = args.getString(ARG_UM_PAGE_NAME, "");
            if (!TextUtils.isEmpty(pageName)) {
                AnalyticsUtils.onPageStart(pageName);
                AnalyticsUtils.onResume(getActivity());
            }
        }
        if (webView != null) {
            // resumeTimers and pauseTimers act on all WebViews in the process, not only on this
            // one.
            webView.onResume();
            webView.resumeTimers();

        }
    }

    @Override
    public void onPause() {
        // Releases the lock without clearing isWakeLockHeld, so onResume can restore it.
        DialogUtils.releaseWakeLock(wakeLock);
        super.onPause();
        Bundle args = getArguments();
        if (args != null) {
            String pageName = args.getString(ARG_UM_PAGE_NAME, "");
            if (!TextUtils.isEmpty(pageName)) {
                AnalyticsUtils.onPageEnd(pageName);
                AnalyticsUtils.onPause(getActivity());
            }
        }
        // While a payment is in progress, the WebView keeps running after the activity pauses.
        if (webView != null && isWebViewPausable) {
            webView.onPause();
            webView.pauseTimers();
        }
    }

    @Override
    public void onDestroyView() {
        de.greenrobot.event.EventBus.getDefault().unregister(this);
        // The listener was added to the activity's manager, which can outlive this view, so it is
        // removed here and the reference dropped.
        if (backStackListener != null && getActivity() != null) {
            getActivity().getSupportFragmentManager().removeOnBackStackChangedListener(backStackListener);
            backStackListener = null;
        }
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        //强制将统计的time去掉
        com.umeng.analytics.MobclickAgent.onPageEnd(currentPageName);
        com.umeng.analytics.MobclickAgent.onPageEnd(INDEX_HTML_FILE);
        if (dbHelper != null) {
            OpenHelperManager.releaseHelper();
            dbHelper = null;
        }
        if (webView != null) {
            // The WebView is detached from its parent and its bridge removed before destroy(),
            // because WebView.destroy expects the view to be out of the hierarchy.
            ViewGroup vg = (ViewGroup) webView.getParent();
            if (vg != null) {
                vg.removeView(webView);
            }
            webView.removeAllViews();
            webView.removeJavascriptInterface("native");
            webView.destroy();
        }

        super.onDestroy();
        /**
         * 防止内存泄漏，无论在任何Activity或Fragment中调用了ShareAction都要在onDestroy中添加如下语句
         */
        UMShareAPI.get(getActivity()).release();
        // Set after super.onDestroy, so isLoadingDialogShowing reports false from here on.
        isDestroyed = true;
    }

    public void onEventMainThread(KeepWakingEvent event) {
        if (isPageVisible()) {
            // The lock is held only when the page asks and the account's keep-waking setting also
            // allows it; any other combination releases it.
            if (event.isKeepWaking() && AccountUtils.isKeepWaking(getActivity())) {
                DialogUtils.acquireWakeLock(wakeLock);
                isWakeLockHeld = true;
            } else {
                DialogUtils.releaseWakeLock(wakeLock);
                isWakeLockHeld = false;
            }
        }
    }

    /**
     * Opens the alias editor with the current alias and its length limit. Cancel just closes it,
     * and confirm goes to submitAliasEdit.
     */
    public void onEventMainThread(final EditAliasEvent event) {
        if (isPageVisible()) {
            final EditAliasEntity editAliasEntity = event.getEntity();
            if (editAliasEntity != null) {
                final EditAliasDialog dialog = new EditAliasDialog();
                dialog.setMaxLength(editAliasEntity.getAliasMaxLength());
                dialog.setAlias(editAliasEntity.getAlias());
                dialog.setNegativeListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                });
                dialog.setPositiveListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        submitAliasEdit(dialog, editAliasEntity);
                    }
                });
                dialog.show(getActivity().getSupportFragmentManager(), TAG);
            }
        }
    }

    private void submitAliasEdit(final EditAliasDialog dialog, final EditAliasEntity editAliasEntity) {
        // An unchanged alias closes the dialog without a request. Otherwise the update is bound to
        // a cancelable loading dialog, and cancelling that closes the editor. On success, the
        // entity, then the local database row, then the page through its change-alias JavaScript
        // are updated before the editor closes.
        if (!editAliasEntity.getAlias().equals(dialog.getAlias())) {
            DialogUtils.bindCancelableRequest(showLoadingDialog(getActivity()), TruckApi.updateTruckAlias(getActivity(), editAliasEntity.getTruckId(), dialog.getAlias(), new ResponseCallback<SimpleResponse>() {
                @Override
                public void onSuccess(int statusCode, SimpleResponse response) {
                    // Network callbacks can arrive after the fragment is gone; this check skips
                    // all UI and database work in that case.
                    if (!isFragmentDestroyed()) {
                        dismissLoadingDialog();
                        if (response != null) {
                            if (response.isSuccess()) {
                                editAliasEntity.setAlias(dialog.getAlias());
                                OrmDBUtils.updateTruckAlias(getDbHelper(), AccountUtils.getUserId(getActivity()), editAliasEntity.getTruckId(), editAliasEntity.getAlias());
                                webView.loadUrl(InternalJsHandler.getChangeAliasMethod(editAliasEntity));
                                dialog.dismiss();
                                ToastManager.show(getActivity(), R.string.msg_update_alias_success);
                            } else {
                                showApiError(response.getMessage(), response.getCode());
                            }
                        }
                    }
                }

                @Override
                public void onFailure(int statusCode, Throwable t) {
                    if (!isFragmentDestroyed()) {
                        dismissLoadingDialog();
                        AppUtils.showServerError(getActivity(), statusCode);
                    }
                }
            }), new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface di) {
                    dialog.dismiss();
                }
            });
        } else {
            dialog.dismiss();
        }
    }

    private void showApiError(String message, int code) {
        // Code 196 gets no toast. Every other code shows its message using the application
        // context.
        if (code != 196) {
            ToastManager.show(getActivity().getApplicationContext(), message);
        }
    }

    private OrmDBHelper getDbHelper() {
        if (dbHelper == null) {
            dbHelper = OpenHelperManager.getHelper(getActivity(), OrmDBHelper.class);
        }
        return dbHelper;
    }

    /**
     * EventBus delivers each event to every registered fragment, so title updates coming from
     * another fragment's bridge are logged and dropped.
     */
    public void onEventMainThread(JsPageEvent event) {
        if (isPageVisible()) {
            if (event.isFrom(getJsBridge())) {
                //更新TitleBar
                updateTitleBar(event.getTitle(), event.getSubTitle());
            } else {
                LogUtils.error(TAG, "ignore event:" + event);
            }
        }
    }

    private void setWebViewPausable(boolean isWebViewPausable) {
        this.isWebViewPausable = isWebViewPausable;
    }

    private void allowWebViewPause() {
        setWebViewPausable(true);
    }

    @Override
    public ProgressDialog showLoadingDialog(Activity activity, boolean cancelable) {
        if (!isFragmentDestroyed() && !isLoadingDialogShowing()) {
            dialogCount++;
            loadingDialog = DialogUtils.showProgressDialog(activity, cancelable);
        }
        return loadingDialog;
    }

    /**
     * Under a NotificationContainerFragment parent, the page is visible only when both the parent
     * and this fragment's hint are true; elsewhere only the hint counts. Because every fragment
     * receives every bus event, this check keeps background pages from acting.
     */
    private boolean isPageVisible() {
        boolean isUserVisible = getUserVisibleHint();
        if (getParentFragment() != null && getParentFragment() instanceof NotificationContainerFragment) {
            return ((NotificationContainerFragment) getParentFragment()).isUserVisible() && isUserVisible;
        } else {
            return isUserVisible;
        }
    }

    @Override
    public void dismissLoadingDialog() {
        // Clamped so that extra dismiss calls cannot drive the count below zero and make a later
        // show need several dismissals.
        dialogCount--;
        if (dialogCount <= 0) {
            dialogCount = 0;
            if (!isFragmentDestroyed() && loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
                loadingDialog = null;
            }
        }
    }

    @Override
    protected boolean isLoadingDialogShowing() {
        return !isDestroyed && loadingDialog != null && loadingDialog.isShowing();
    }

    public void onEventMainThread(TruckNoticeSettingEvent event) {
        if (isPageVisible()) {
            // Two empty id lists mean nothing changed, so it just goes back. Otherwise the
            // subscribe/unsubscribe request runs; success, failure and cancelling the dialog all
            // end with handleBackPress.
            if (TextUtils.isEmpty(event.getFollowedIds()) && TextUtils.isEmpty(event.getUnfollowedIds())) {
                //取消设置
                handleBackPress();
            } else {
                final ProgressDialog dialog = showLoadingDialog(getActivity(), true);
                DialogUtils.bindCancelableRequest(dialog, SubscribeApi.subscribeAndUnSubscribe(getActivity(), event.getFollowedIds(), event.getUnfollowedIds(), new ResponseCallback<TruckSubscribeResultResponse>() {
                    @Override
                    public void onSuccess(int statusCode, TruckSubscribeResultResponse response) {

                        dismissLoadingDialog();
                        handleBackPress();
                    }

                    @Override
                    public void onFailure(int statusCode, Throwable t) {

                        dismissLoadingDialog();
                        handleBackPress();
                    }
                }), new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        handleBackPress();
                    }
                });

            }
        }
    }

    /**
     * For a server response, the stored and reported state is the one requested if the server
     * accepted it, and the opposite otherwise. Example: a follow request (true) that gets an
     * unsuccessful response yields state 0. A network failure only shows a toast, leaving the
     * database and the page unchanged.
     */
    public void onEventMainThread(final FollowTruckEvent event) {
        if (isPageVisible()) {
            final String truckId = event.getTruckId();
            showLoadingDialog(getActivity());
            TruckApi.updateFollow(getActivity(), event.getTruckId(), event.isFollow(), new ResponseCallback<SimpleResponse>() {
                @Override
                public void onSuccess(int statusCode, SimpleResponse response) {
                    dismissLoadingDialog();
                    int followedState = 0;
                    if (response.isSuccess()) {
                        followedState = event.isFollow() ? 1 : 0;
                    } else {
                        followedState = !event.isFollow() ? 1 : 0;
                    }
                    saveFollowedState(truckId, followedState);
                    notifyFollowedCallBack(truckId, followedState);
                }

                @Override
                public void onFailure(int statusCode, Throwable t) {
                    dismissLoadingDialog();
                    ToastManager.show(getActivity(), R.string.msg_network_error);
                }
            });
        }

    }

    private void saveFollowedState(String truckId, int followedState) {
        // State 1 means followed; any other value is stored as not followed.
        boolean isFollowed = followedState == 1;
        OrmDBUtils.setTruckFollowed(getDbHelper(), truckId, AccountUtils.getUserId(getActivity()), isFollowed);
    }

    private void notifyFollowedCallBack(String truckId, int followedState) {
        FollowedCallBackEntity entity = new FollowedCallBackEntity();
        entity.setFollowedState(followedState);
        entity.setTruckId(truckId);
        String jsonParams = null;
        // If serialization throws, the error is logged and jsonParams stays null but is still
        // passed to the bridge call.
        try {
            jsonParams = AppUtils.createJsonMapper().writeValueAsString(entity);
        } catch (IOException e) {
            LogUtils.error(TAG, e);
        }
        webView.loadUrl(jsBridge.followedCallBack(jsonParams));
    }

    public void onEventMainThread(GoBackEvent event) {
        if (isPageVisible()) {
            // Unlike handleBackPress, this skips overlay fragments and the page's back callback:
            // it either steps back in WebView history or hands over to the superclass.
            if (webView.canGoBack()) {
                webView.goBack();
            } else {
                super.handleBackPress();
            }

        }
    }

    @Override
    public boolean handleBackPress() {
        boolean isHandled = true;
        if (getBackStackCount() > 0) {
            getActivity().getSupportFragmentManager().popBackStack();
        } else if (topBarEntity != null && !topBarEntity.isHideBackKey() && !TextUtils.isEmpty(topBarEntity.getBackCallbackFunc())) {
            webView.loadUrl(InternalJsHandler.getJsMethod(topBarEntity.getBackCallbackFunc()));
        } else if (webView.canGoBack()) {
            webView.goBack();
        } else {
            isHandled = super.handleBackPress();
        }
        return isHandled;
    }


    public void onEventMainThread(ScanEvent event) {
        if (isPageVisible()) {
            // Saved so onActivityResult can find the JavaScript callback. The scanner uses camera
            // 0 with the beep off and ScanActivity as its capture screen.
            scanEvent = event;
            com.google.zxing.integration.android.IntentIntegrator integrator = new com.google.zxing.integration.android.IntentIntegrator(getActivity());
            integrator.setPrompt(getActivity().getResources().getString(R.string.scan_text));
            integrator.setCameraId(0);
            integrator.setBeepEnabled(false);
            integrator.setCaptureActivity(ScanActivity.class);
            integrator.initiateScan();
        }
    }


    public void onEventMainThread(TopBarEvent event) {
        // Events from other bridges are logged and ignored. A back-key event is stored even while
        // hidden, but the bar only changes when the page is visible. The back item is shown unless
        // hiding is allowed and requested. A non-empty right text shows item 2 and runs the page's
        // callback on click, and a style entry themes the status bar and action bar.
        if (event != null && event.getEntity() != null) {
            if (event.isFrom(getJsBridge())) {

                if (event.isUpdateBackKey()) {
                    lastTopBarEvent = event;
                }
                if (isPageVisible()) {
                    topBarEntity = event.getEntity();
                    if (event.isUpdateBackKey()) {
                        if (!event.isAllowHideBackKey() || !topBarEntity.isHideBackKey()) {
                            actionBar.setItemVisibility(View.VISIBLE, 0);
                            actionBar.setLeftClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    handleBackPress();
                                }
                            });
                        } else {
                            actionBar.setItemVisibility(View.GONE, 0);
                        }
                    }
                    if (!TextUtils.isEmpty(topBarEntity.getRightBtnText())) {
                        actionBar.setItemText(topBarEntity.getRightBtnText(), 2);
                        actionBar.setItemVisibility(View.VISIBLE, 2);
                        actionBar.setRightClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                webView.loadUrl(InternalJsHandler.getJsMethod(topBarEntity.getRightBtnCallFunc()));

                            }
                        });
                    } else {
                        actionBar.setItemVisibility(View.GONE, 2);
                    }

                    InitTopBarStyleEntity style = topBarEntity.getStyleEntity();
                    if (style != null) {
                        ThemeHelper.applyStatusBarTheme(getActivity(), style.getTheme());
                        ThemeHelper.applyActionBarTheme(getActivity(), actionBar, style.getTheme());
                    }
                }
            } else {
                LogUtils.error(TAG, "ignore event:" + event);
            }
        }
    }


    public void onEventMainThread(PayEvent event) {
        if (isPageVisible()) {
            //支付期间不暂停WebView，支付完毕之后再允许
            setWebViewPausable(false);
            handlePayEvent(event);

        }
    }

    protected void handlePayEvent(PayEvent event) {
        // The pay info JSON names the page's callbacks, and each outcome calls one by name.
        // Example: payComplete "onPay" with pay true loads "javascript:onPay(true)". An exception
        // string is JSON-encoded as the argument. If parsing fails, pausing is allowed again and
        // nothing is sent to the page.
        String json = event.getPayInfo();
        //json to Entity
        //call pay function
        try {
            final PayInfoEntity payInfo = AppUtils.createJsonMapper().readValue(json, PayInfoEntity.class);
            PayCallback callback = new PayCallback() {
                @Override
                public void onPayComplete(boolean pay) {
                    allowWebViewPause();
                    //call js back
                    String jsCallbackFun = payInfo.getCallback().getPayComplete() + "(%s)";
                    String jsCallback = String.format(jsCallbackFun, String.valueOf(pay));
                    webView.loadUrl("javascript:" + jsCallback);

                }

                @Override
                public void onLogout(String logoutMsg) {
                    allowWebViewPause();
                    //处理退出
                    BusEvent logoutEvent = new BusEvent();
                    logoutEvent.setMessage(logoutMsg);
                    handleLogout(logoutEvent);
                }

                @Override
                public void onCancel() {
                    allowWebViewPause();
                    String jsCallbackFun = payInfo.getCallback().getPayCancel() + "()";
                    webView.loadUrl("javascript:" + jsCallbackFun);
                }

                @Override
                public void onPayException(String exception) {
                    allowWebViewPause();
                    String jsCallbackFun = payInfo.getCallback().getException() + "(%s)";
                    jsCallbackFun = String.format(jsCallbackFun, JsonUtils.toJson(exception));
                    webView.loadUrl("javascript:" + jsCallbackFun);
                }
            };
            PayRequest payRequest = new PayRequest.Builder().setCallback(callback)
                    .setToken(payInfo.getToken()).setTradingNum(payInfo.getTradingNum())
                    .setSum(payInfo.getSum()).build();
            QuickPayManager.getInstance().pay(getActivity(), payRequest);

        } catch (IOException e) {

            allowWebViewPause();
            LogUtils.error(TAG, e);
        }
    }

    protected void handleLogout(BusEvent logoutEvent) {
        // Clears analytics, session and account state, stops push, and cancels notifications 1 and
        // 2. It then opens LoginActivity on a new task that clears the old one, so back cannot
        // return to this page.
        AnalyticsUtils.onLogout();
        SessionManager.clear();
        ToastManager.show(this.getActivity(), logoutEvent.getMessage(), 1);
        AccountUtils.clearAccount(this.getActivity());
        PushManager.stopWork(this.getActivity());
        NotificationManager notificationManager = (NotificationManager) getActivity().getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancel(1);
        notificationManager.cancel(2);
        startActivity(new Intent(getActivity(), LoginActivity.class)
                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
    }

    public void onEventMainThread(PromptEvent event) {
        if (isPageVisible()) {
            // Passes the prompt result back to the page through the bridge's prompt callback
            // script.
            webView.loadUrl(jsBridge.promptCallBack(event.getResult()));
        }
    }


    public void onEventMainThread(FinishActivityEvent event) {
        if (isPageVisible()) {
            getActivity().finish();
        }
    }


    /**
     * Only for this bridge: it records the page name, then sends a fresh empty top bar config
     * through the TopBarEvent handler with back-key hiding disallowed. This replaces the previous
     * page's back callback, right button and style settings.
     */
    public void onEventMainThread(EnterPageEvent event) {
        if (isPageVisible()) {
            if (event.isFrom(jsBridge)) {
                currentPageName = event.getPageName();
                LogUtils.debug(TAG, "enter page:" + currentPageName);
                TopBarEvent initTopbarEvent = new TopBarEvent();
                initTopbarEvent.setEntity(new InitTopbarEntity());
                initTopbarEvent.setSource(jsBridge);
                initTopbarEvent.setAllowHideBackKey(false);
                onEventMainThread(initTopbarEvent);
            } else {
                //忽略该次请求
                LogUtils.error(TAG, "ignore event:" + event);
            }
        }
    }

    public void onEventMainThread(TimeSectionEvent event) {
        if (isPageVisible() && event != null) {
            TimeSectionEntity timeSection = event.getTimeSection();
            if (timeSection != null) {
                // Type 0 opens a start/end range picker and type 1 a single-date picker; any other
                // type is ignored.
                switch (timeSection.getType()) {
                    case 0:
                        showTimeRangePicker(timeSection);
                        break;
                    case 1:
                        showDatePicker(timeSection);
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * Confirm sends the chosen timestamp to the page's callback and then pops the picker. Cancel
     * only pops it, so the page gets no answer.
     */
    protected void showDatePicker(final TimeSectionEntity timeSection) {
        final DatePickerFragment datePicker = new DatePickerFragment();
        datePicker.setTitle(timeSection.getTitle());
        datePicker.setMaxTimestamp(timeSection.getMaxTimestamp());
        datePicker.setMinTimestamp(timeSection.getMinTimestamp());
        datePicker.setOnConfirmClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TimeEntity timeEntity = new TimeEntity();
                timeEntity.setTimestamp(datePicker.getSelectedTimestamp());
                webView.loadUrl(InternalJsHandler.getDatePickerCallBackFunc(timeSection.getCallBackMethod(), timeEntity));
                getActivity().getSupportFragmentManager().popBackStack();
            }
        });
        datePicker.setOnCancelClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().getSupportFragmentManager().popBackStack();
            }
        });
        datePicker.setCurrentTimestamp(timeSection.getTimestamp(), timeSection.getDateFormatter());
        addFragment(datePicker);

    }

    /**
     * The range, interval, format and time type all come from the page. A selection sends start
     * and end to the callback and pops the picker.
     */
    protected void showTimeRangePicker(final TimeSectionEntity timeSection) {
        final TimeRangeFragment2 timeRangePicker = new TimeRangeFragment2();
        timeRangePicker.setMaxTimestamp(timeSection.getMaxTimestamp());
        timeRangePicker.setMinTimestamp(timeSection.getMinTimestamp());
        timeRangePicker.setTimeRange(timeSection.getStartTime(), timeSection.getEndTime(),
                timeSection.getInterval(), timeSection.getDateFormatter(), timeSection.getTimeType());
        timeRangePicker.setOnTimeRangeSelectedListener(new TimeRangeFragment2.OnTimeRangeSelectedListener() {
            @Override
            public void onTimeRangeSelected(long startTimestamp, long endTimestamp) {
                TimeRangeEntity timeRange = new TimeRangeEntity();
                timeRange.setStartTime(startTimestamp);
                timeRange.setEndTime(endTimestamp);
                webView.loadUrl(InternalJsHandler.getDatePickerCallBackFunc(timeSection.getCallBackMethod(), timeRange));
                getActivity().getSupportFragmentManager().popBackStack();
            }

        });
        addFragment(timeRangePicker);
    }

    public void addFragment(Fragment fragment) {
        // Overlays must handle onBack, because the back-stack listener calls it on whichever
        // overlay is on top.
        if (!(fragment instanceof InnerWebViewActivity.BackPressHandler)) {
            throw new IllegalArgumentException("the fragment must be instanceof BringToFrontListener");
        }

        if (isPageVisible()) {
            // toString() serves as both the back-stack name and the fragment tag, which is how the
            // back-stack listener finds this fragment again. Nothing is added while the page is
            // hidden.
            String tag = fragment.toString();
            FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
            fragmentTransaction.addToBackStack(tag);
            fragmentTransaction.add(R.id.fragment_layout, fragment, tag);
            fragmentTransaction.commit();
        }
    }

    public void onEventMainThread(OptionEvent event) {
        if (isPageVisible()) {
            OptionFragment optionFragment = new OptionFragment();
            optionFragment.setOptionType(event.getOptionType());
            String data = null;
            // Option types 1, 2 and 3 select driver, trailer and cargo-name data; any other type
            // leaves data null.
            switch (event.getOptionType()) {
                case 1:
                    data = event.getDriverData();
                    break;
                case 2:
                    data = event.getTrailerData();
                    break;
                case 3:
                    data = event.getCargoNameData();
                    break;
                default:
                    break;
            }
            optionFragment.setData(getActivity(), data);
            optionFragment.setOnCloseListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getActivity().getSupportFragmentManager().popBackStack();
                }
            });
            addFragment(optionFragment);
        }
    }


    public void onEventMainThread(final LocationEvent event) {
        if (isPageVisible()) {
            // A new helper is created for each request. The first non-null fix is sent to the
            // page's callback, after which the listener is removed and the helper stopped; null
            // fixes keep it listening.
            final LocationHelper locationHelper = new LocationHelper(getActivity());
            locationHelper.registerListener(new BDLocationListener() {
                @Override
                public void onReceiveLocation(BDLocation location) {
                    if (location != null) {
                        LocationEntity entity = new LocationEntity(location.getLatitude(), location.getLongitude());
                        webView.loadUrl(InternalJsHandler.getJsMethod(event.getEntity().getCallBack(), JsonUtils.toJson(entity)));
                        locationHelper.unregisterListener(this);
                        locationHelper.stop();
                    }
                }
            });
            locationHelper.setOption(locationHelper.getDefaultOption());
            locationHelper.start();
        }
    }

    public void onEventMainThread(ImageSizeEvent event) {
        if (isPageVisible()) {
            // Saved so onActivityResult can compress the picked image to the page's requested
            // width and height.
            imageSize = event;
            ActivityUtils.openImagePicker(getActivity());
        }
    }

    public void onEventMainThread(BackEvent event) {
        if (isPageVisible()) {
            if (event.isFrom(jsBridge)) {
                // A BackEvent from this bridge shows the loading dialog when isShowLoading is true
                // and dismisses it otherwise.
                boolean isButtonDown = event.isShowLoading();
                if (isButtonDown && isPageVisible()) {
                    showLoadingDialog(getActivity(), true);
                } else {
                    dismissLoadingDialog();
                }
            } else {
                //忽略该次请求
                LogUtils.error(TAG, "ignore event:" + event);
            }
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The scan result is checked first and independently of the chain below. A cancelled scan
        // sends code 2, and a successful one sends code 0 with the contents. The chain then
        // handles the image pick, ignores result code 99, and handles codes 101, 102 and 104 (104
        // for any result, skipped when data is null). Anything else goes to the share API.
        super.onActivityResult(requestCode, resultCode, data);
        // 二维码扫描后的返回更新webview
        com.google.zxing.integration.android.IntentResult scanResult = com.google.zxing.integration.android.IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
        if (scanResult != null) {
            ScanResultEntity result = new ScanResultEntity();
            if (scanResult.getContents() == null) {
                LogUtils.debug(TAG, "Scan Cancelled");
                result.setCode(2);
            } else {
                LogUtils.debug(TAG, "Scan data :" + scanResult.getContents());
                ScanResultEntity.ResultEntity resultEntity = new ScanResultEntity.ResultEntity();
                resultEntity.setData(scanResult.getContents());
                result.setCode(0);
                result.setResult(resultEntity);
            }
            String jsCallback = scanEvent.getCallback();
            webView.loadUrl(InternalJsHandler.getJsMethod(jsCallback, JsonUtils.toJson(result)));
        }
        if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_IMAGE_PICK) {
            //从相册回来之后
            int reqWidth = imageSize.getWidth();
            int reqHeight = imageSize.getHeight();
            byte[] bytes = DialogUtils.compressImage(getActivity().getContentResolver(), data.getData(), reqWidth, reqHeight);
            if (bytes != null) {
                String imageBase64 = DialogUtils.encodeBase64(bytes);
                webView.loadUrl(InternalJsHandler.getUploadImageMethod(imageBase64));
            }
        } else if (resultCode == 99) {
            // 不处理该结果
        } else if (resultCode == Activity.RESULT_OK && requestCode == 101) {
            //获取到修改司机信息的状态接口
            String driverinfor = data.getExtras().getString("driver_info");
            webView.loadUrl(InternalJsHandler.getNoticeChangeDriverInfo(driverinfor));
        } else if (resultCode == Activity.RESULT_OK && requestCode == 102) {
            //快捷登录
            AppUtils.syncCookies(webView.getUrl(), getActivity(), true);
            String quickLoginCallBack = data.getStringExtra("quick_login_callback");
            String quickLoginItem = data.getStringExtra("quick_login_item");
            webView.loadUrl(InternalJsHandler.getJSCallBackFunc(quickLoginCallBack,quickLoginItem));
        } else if (requestCode == 104) {
        //    车辆编辑回调
            if(data != null) {
                String truckEditCallback = data.getStringExtra("truck_edit_callback");
                String truckEditItem = data.getStringExtra("truck_edit_item");
                webView.loadUrl(InternalJsHandler.getJSCallBackFunc(truckEditCallback,truckEditItem));
            }

        } else {
            UMShareAPI.get(getActivity()).onActivityResult(requestCode, resultCode, data);
        }

    }

    /**
     * 将所有的检测告警设置为mark all read
     */

    public void markAllMonitorAlertsRead() {
        // Does nothing before the view is created; otherwise it runs the bridge's mark-all-read
        // script in the page.
        if (webView != null) {
            webView.loadUrl(getJsBridge().setFMSSecutiryMonitorAllRead());
        }

    }

    /**
     * Runs the fragment's load-error, show-page and reload messages; unknown codes are ignored.
     */
    private static class FragmentHandler extends WeakHandler<InnerWebViewFragment> {
        FragmentHandler(InnerWebViewFragment innerWebViewFragment) {
            super(innerWebViewFragment);
        }

        @Override
        protected void handleMessage(InnerWebViewFragment innerWebViewFragment, Message msg) {
            switch (msg.what) {
                case MSG_LOAD_ERROR:
                    innerWebViewFragment.showErrorPage(msg.arg1);
                    break;
                case MSG_SHOW_WEB_VIEW:
                    innerWebViewFragment.netErrorPage.setVisibility(View.GONE);
                    innerWebViewFragment.webView.setVisibility(View.VISIBLE);
                    break;
                case MSG_RELOAD:
                    boolean isNetWorkAvaliable = AppUtils.isNetworkAvailable(innerWebViewFragment.getActivity());
                    if (isNetWorkAvaliable) {
                        // Blanks the page, opens the loading dialog and reloads. The WebView is
                        // then shown again after RELOAD_DELAY_MS, unless an error in the meantime
                        // cancels that message. With no network it only shows a toast and keeps
                        // the error page.
                        innerWebViewFragment.webView.loadUrl(String.format(JS_CLEAR_BODY_TEMPLATE, " "));
                        innerWebViewFragment.showLoadingDialog(innerWebViewFragment.getActivity());
                        innerWebViewFragment.webView.reload();
                        innerWebViewFragment.handler.sendEmptyMessageDelayed(MSG_SHOW_WEB_VIEW, RELOAD_DELAY_MS);
                    } else {
                        ToastManager.show(innerWebViewFragment.getActivity(), R.string.label_net_work_not_available);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Turns load errors into handler messages, routes link clicks, and reports index-page
     * analytics for this fragment's WebView.
     */
    private class InnerWebViewClient extends AppWebViewClient {
        InnerWebViewClient(Context context) {
            super(context);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            // errorCode is a WebViewClient ERROR_* constant, so showErrorPage can match
            // ERROR_HOST_LOOKUP against it.
            super.onReceivedError(view, errorCode, description, failingUrl);
            sendErrorMessage(errorCode);
        }

        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        @Override
        public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
            super.onReceivedHttpError(view, request, errorResponse);
            //404表示请求的url页面找不到
            if (errorResponse.getStatusCode() == HTTP_NOT_FOUND) {
                String webViewUrl = view.getUrl();
                String failedUrl = request.getUrl().toString();
                if (webViewUrl.equals(failedUrl)) {
                    sendErrorMessage(errorResponse.getStatusCode());
                }
            }
        }


        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // handleUrl always returns true, so the WebView never navigates by itself. http and
            // https links are loaded again through getFullUrl, and ALI_PAYS links go to
            // ActivityUtils.openAlipay. Every URL, decoded as UTF-8, is also passed to UMHybrid,
            // and decode or execution errors are only logged.
            return handleUrl(url, view);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Runs after every finished load, including reloads, so each new page instance gets
            // the flag.
            view.loadUrl(JS_SET_WEB_VIEW_FLAG);
            // 正常首页才记录
            if (url != null && url.endsWith(INDEX_HTML_PATH)) {
                com.umeng.analytics.MobclickAgent.onPageStart(INDEX_HTML_FILE);
            }

        }

        private boolean handleUrl(String url, WebView view) {
            boolean isHand = true;
            Uri uri = Uri.parse(url);
            String scheme = uri.getScheme();
            if (!TextUtils.isEmpty(scheme) && (scheme.equals(LinkType.HTTP.toString()) || scheme.equals(LinkType.HTTPS.toString()))) {
                webView.loadUrl(StorageUtils.getFullUrl(getActivity(), url));
            } else if (LinkType.ALI_PAYS.toString().equals(scheme)) {
                ActivityUtils.openAlipay(getActivity(), url);
            }
            try {
                String decodedUrl = URLDecoder.decode(url, "UTF-8");
                UMHybrid.getInstance(getActivity()).execute(decodedUrl, view);
            } catch (Exception exception) {
                LogUtils.error(TAG, exception);
            }
            return isHand;
        }

        private void sendErrorMessage(int httpErrorCode) {
            // arg1 carries the WebView error or HTTP status for showErrorPage; a zero code leaves
            // it at its default of 0.
            Message msg = new Message();
            msg.what = MSG_LOAD_ERROR;
            if (httpErrorCode != 0) {
                msg.arg1 = httpErrorCode;
            }
            handler.sendMessage(msg);
        }


    }


}
