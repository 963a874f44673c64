/*
 * Runs internal web pages in a WebView and answers their JavaScript bridge requests with native
 * work such as alias edits, follow toggles, notice-setting saves, location lookups and top-bar
 * changes. A single InternalJsHandler, created lazily in getPresenter and shared by all three
 * handler getters, is exposed to page script as "native". Native results go back to the page
 * through loadUrl calls that run JavaScript. loadPage sets up the client, bridge and back-stack
 * listener before the first load. The last accepted TopBarEvent and the wake-lock flag are kept so
 * onResume can restore both. Back navigation walks the WebView history first and then closes the
 * screen, returning to MainActivity when it was opened from login.
 */
package com.cydalin.android.truck.manager.ui;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.os.PowerManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.cydalin.android.truck.manager.R;
import com.cydalin.android.truck.manager.database.OrmDBUtils;
import com.cydalin.android.truck.manager.entity.InitTopBarStyleEntity;
import com.cydalin.android.truck.manager.entity.InitTopTileDataEntity;
import com.cydalin.android.truck.manager.entity.InitTopbarEntity;
import com.cydalin.android.truck.manager.entity.LocationEntity;
import com.cydalin.android.truck.manager.event.EditAliasEvent;
import com.cydalin.android.truck.manager.event.FinishActivityEvent;
import com.cydalin.android.truck.manager.event.FollowTruckEvent;
import com.cydalin.android.truck.manager.event.KeepWakingEvent;
import com.cydalin.android.truck.manager.event.LocationEvent;
import com.cydalin.android.truck.manager.event.TopBarEvent;
import com.cydalin.android.truck.manager.event.TruckNoticeSettingEvent;
import com.cydalin.android.truck.manager.net.entity.AliasOptionResponse;
import com.cydalin.android.truck.manager.net.entity.EditAliasEntity;
import com.cydalin.android.truck.manager.net.entity.FollowedCallBackEntity;
import com.cydalin.android.truck.manager.net.entity.NotificationSettingEntity;
import com.cydalin.android.truck.manager.net.entity.NotificationSettingResponse;
import com.cydalin.android.truck.manager.net.entity.PolymerizationOptionResponse;
import com.cydalin.android.truck.manager.net.entity.SimpleResponse;
import com.cydalin.android.truck.manager.net.entity.TruckDetailResponse;
import com.cydalin.android.truck.manager.net.entity.TruckEntityDetail;
import com.cydalin.android.truck.manager.net.entity.TruckSubscribeResultResponse;
import com.cydalin.android.truck.manager.net.report.AliasOptionApi;
import com.cydalin.android.truck.manager.net.report.ApiCallbacks;
import com.cydalin.android.truck.manager.net.report.AuthRequest;
import com.cydalin.android.truck.manager.net.report.SubscribeApi;
import com.cydalin.android.truck.manager.net.report.TruckApi;
import com.cydalin.android.truck.manager.utils.AccountUtils;
import com.cydalin.android.truck.manager.utils.ActivityUtils;
import com.cydalin.android.truck.manager.utils.AppUtils;
import com.cydalin.android.truck.manager.utils.BaseJsHandler;
import com.cydalin.android.truck.manager.utils.DialogUtils;
import com.cydalin.android.truck.manager.utils.InternalJsHandler;
import com.cydalin.android.truck.manager.utils.JsonUtils;
import com.cydalin.android.truck.manager.utils.LinkType;
import com.cydalin.android.truck.manager.utils.LocationHelper;
import com.cydalin.android.truck.manager.utils.LogUtils;
import com.cydalin.android.truck.manager.utils.ThemeHelper;
import com.cydalin.android.truck.manager.utils.ThirdPartyJsHandler;
import com.cydalin.android.truck.manager.utils.ToastManager;
import com.cydalin.android.truck.manager.utils.UMHybrid;
import com.cydalin.android.truck.manager.utils.WebJsHandler;
import com.cydalin.android.truck.manager.view.BaseWebView;
import com.cydalin.android.truck.manager.view.EditAliasDialog;
import com.cydalin.android.truck.manager.web.AppWebViewClient;
import com.cydalin.android.truck.manager.storage.StorageUtils;
import com.umeng.socialize.UMShareAPI;

import java.io.IOException;
import java.net.URLDecoder;

/**
 * Hosts internal web pages and binds their JavaScript calls to native handlers.
 */
public class InnerWebViewActivity extends PluginWebViewActivity {
  private static final String TAG = "InnerWebViewActivity";
  private static final int CODE_2014 = 2014;
  private static final int CODE_2016 = 2016;
  /**
   * Format for a JavaScript call with one quoted string argument; for example a callback "cb" and
   * value "x" give "cb('x')", which gets a "javascript:" prefix before loading.
   */
  private static final String JS_CALL_FORMAT = "%s('%s')";
  private static final String INDEX_PAGE = "index.html";
  /**
   * Matched against the end of each finished URL so that only the index page starts the analytics
   * page timer.
   */
  private static final String INDEX_PATH = "/index.html";
  /**
   * Run after every finished page load so that each page gets its flag set, including pages
   * reached through links.
   */
  private static final String SET_WEBVIEW_FLAG_JS = "javascript:setWebViewFlag()";
  public static final String VALUE_TEN = "10";
  /**
   * Intent extra read in loadPage; when true, closing this screen opens MainActivity instead of
   * just finishing.
   */
  public static final String EXTRA_FROM_LOGIN = "from_login";

  /**
   * Created in loadPage and released in onPause, so it is never held while the screen is paused.
   */
  private PowerManager.WakeLock wakeLock;
  /**
   * Remembers the last KeepWakingEvent decision so onResume can take the wake lock again after
   * onPause released it.
   */
  private boolean wakeLockHeld = false;
  /**
   * Follow state shown on the right title-bar item: 1 means followed and 0 means not followed. The
   * click handler and its callback read and flip it.
   */
  private int followedState;
  /**
   * Defaults to false when the intent carries no extra, or when reading the extra throws.
   */
  private boolean fromLogin = false;

  /**
   * Returns the same handler object as the other two getters, so every bridge role shares one
   * InternalJsHandler.
   */
  @Override
  protected WebJsHandler getWebHelper() {
    return getPresenter();
  }

  @Override
  protected BaseJsHandler getPluginBridge() {
    return getPresenter();
  }

  @Override
  protected ThirdPartyJsHandler getThirdPartyJsHandler() {
    return getPresenter();
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
  }

  @Override
  protected void loadPage() {
    // Must run before onPause or onResume use the wake lock, since those methods pass this object
    // on.
    wakeLock = DialogUtils.createWakeLock(this);
    webView.requestFocus(View.FOCUS_DOWN);
    // Only starts requests when a user is logged in; with no login nothing is requested.
    loadOptions();
    // The custom client sends every link through handleUrlOverride and sends load errors to
    // retryHandler.
    webView.setWebViewClient(new InnerWebViewClient(this));
    // Page script reaches the handler under the name "native", so the bridge has to be registered
    // before the page loads.
    webView.addJsInterface(jsBridge, "native");
    webView.loadUrl(headerTitle);
    com.umeng.analytics.MobclickAgent.openActivityDurationTrack(false);
    // When the back stack changes, either the top fragment is told or, once the stack is empty,
    // the page is reloaded.
    getSupportFragmentManager().addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
      @Override
      public void onBackStackChanged() {
        int backStackEntryCount = getBackStackCount();
        if (backStackEntryCount > 0) {
          // The top entry sits at count minus one; with three entries the fragment whose tag
          // equals the name of entry 2 is looked up.
          FragmentManager.BackStackEntry entry = getSupportFragmentManager().getBackStackEntryAt(backStackEntryCount - 1);
          Fragment fragment = getSupportFragmentManager().findFragmentByTag(entry.getName());
          // Fragments that do not implement BackPressHandler, or a missing tag match, are passed
          // over silently.
          if (fragment instanceof BackPressHandler) {
            ((BackPressHandler) fragment).onBack();
          }
        } else {
          // An empty stack means all fragments have been popped, so the page reloads to show
          // current data.
          reload();
        }
      }
    });
    // Remote debugging of web contents is turned on only in debug builds on KitKat or newer.
    if (AppUtils.isDebugBuild() && (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)) {
      BaseWebView.setWebContentsDebuggingEnabled(true);
    }
    if (getIntent() != null) {
      try {
        fromLogin = getIntent().getBooleanExtra(EXTRA_FROM_LOGIN, false);
      } catch (Exception e) {
        LogUtils.error(TAG, e);
      }
    }
  }

  @Override
  public void onPause() {
    // Released on every pause; wakeLockHeld is left untouched so onResume knows whether to take
    // the lock again.
    DialogUtils.releaseWakeLock(wakeLock);
    super.onPause();
  }

  @Override
  public void onResume() {
    super.onResume();
    if (wakeLockHeld) {
      DialogUtils.acquireWakeLock(wakeLock);
    }
    // Re-applies the stored top-bar event, since the title bar may have been changed while the
    // screen was away. A null event does nothing.
    applyTopBar(topBarEvent);
  }

  @Override
  public void onDestroy() {
    com.umeng.analytics.MobclickAgent.onPageEnd(pageName);
    // Closes the index-page timer that onPageFinished opens when a URL ends with INDEX_PATH.
    com.umeng.analytics.MobclickAgent.onPageEnd(INDEX_PAGE);
    super.onDestroy();
    UMShareAPI.get(this).release();
  }

  public WebView bindNfcService() {
    return webView;
  }

  private void goToMainActivity() {
    // MainActivity is started only when a token is stored; the screen finishes in either case.
    if (!TextUtils.isEmpty(AccountUtils.getToken(this))) {
      Intent intent = new Intent(this, MainActivity.class);
      intent.putExtra("subscribe_state", AccountUtils.getLoginData(this).isSubscribeState());
      // Clearing the task drops every screen below, so MainActivity becomes the root of a fresh
      // task.
      intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
      startActivity(intent);
    }
    finish();
  }

  public void onEventMainThread(KeepWakingEvent keepWakingEvent) {
    if (!isActivityDestroyed()) {
      // The lock is held only when both the event and the account setting ask for it; any other
      // mix releases it.
      if (keepWakingEvent.isKeepWaking() && AccountUtils.isKeepWaking(this)) {
        DialogUtils.acquireWakeLock(wakeLock);
        wakeLockHeld = true;

      } else {
        DialogUtils.releaseWakeLock(wakeLock);
        wakeLockHeld = false;
      }
    }
  }

  public void onEventMainThread(final EditAliasEvent editAliasEvent) {
    if (!isActivityDestroyed()) {
      final EditAliasEntity entity = editAliasEvent.getEntity();
      // An event with no entity opens no dialog.
      if (entity != null) {
        final EditAliasDialog dialog = new EditAliasDialog();
        dialog.setMaxLength(entity.getAliasMaxLength());
        dialog.setAlias(entity.getAlias());
        dialog.setNegativeListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            dialog.dismiss();
          }
        });
        dialog.setPositiveListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            // Either saves the new alias or, if it is unchanged, just closes the dialog.
            updateTruckAlias(dialog, entity);
          }
        });
        dialog.show(getSupportFragmentManager(), TAG);
      }
    }
  }

  /**
   * Requests alias and map-aggregation options for a logged-in user. The callbacks shown ignore
   * both result and failure.
   */
  private void loadOptions() {
    if (AuthRequest.isLoggedIn(this)) {
      AliasOptionApi.getAliasnameOption(this, new ApiCallbacks.ResponseCallback<AliasOptionResponse>() {
        @Override
        public void onSuccess(int i, AliasOptionResponse aliasOptionResponse) {
        }

        @Override
        public void onFailure(int i, Throwable throwable) {
        }
      });

      AliasOptionApi.getMapAggregation(this, new ApiCallbacks.ResponseCallback<PolymerizationOptionResponse>() {
        @Override
        public void onSuccess(int i, PolymerizationOptionResponse s) {
        }

        @Override
        public void onFailure(int i, Throwable throwable) {
        }
      });
    }
  }

  private void updateTruckAlias(final EditAliasDialog dialog, final EditAliasEntity entity) {
    // When the alias is unchanged no request is sent and the dialog closes. entity.getAlias() must
    // not be null here.
    if (!entity.getAlias().equals(dialog.getAlias())) {
      // Canceling the loading dialog cancels the request through bindCancelableRequest, and the
      // cancel listener closes the edit dialog too.
      DialogUtils.bindCancelableRequest(showLoadingDialog(this), TruckApi.updateTruckAlias(this, entity.getTruckId(), dialog.getAlias(),
              new ApiCallbacks.ResponseCallback<SimpleResponse>() {
                @Override
                public void onSuccess(int i, SimpleResponse response) {
                  // The loading dialog is dismissed only while the activity is alive; a null
                  // response does nothing more.
                  if (!isActivityDestroyed()) {
                    dismissLoadingDialog();
                    if (response != null) {
                      if (response.isSuccess()) {
                        // update alias local
                        entity.setAlias(dialog.getAlias());
                        OrmDBUtils.updateTruckAlias(getDbHelper(), AccountUtils.getUserId(InnerWebViewActivity.this), entity.getTruckId(), entity.getAlias());
                        // Passes the changed entity to page script so the page shows the new alias
                        // without reloading.
                        webView.loadUrl(InternalJsHandler.getChangeAliasMethod(entity));
                        dialog.dismiss();
                        ToastManager.show(InnerWebViewActivity.this, R.string.msg_update_alias_success);
                      } else {
                        // On a server-side rejection the edit dialog stays open so the user can
                        // try again.
                        showResponseError(response.getMessage(), response.getCode());
                      }
                    }
                  }
                }

                @Override
                public void onFailure(int i, Throwable throwable) {
                  if (!isActivityDestroyed()) {
                    dismissLoadingDialog();
                    AppUtils.showServerError(InnerWebViewActivity.this, i);
                  }
                }
              }), new DialogInterface.OnCancelListener() {
        @Override
        public void onCancel(DialogInterface dialogInterface) {
          dialog.dismiss();
        }
      });
    } else {
      dialog.dismiss();
    }
  }

  public void onEventMainThread(TruckNoticeSettingEvent truckNoticeSettingEvent) {
    if (!isActivityDestroyed()) {
      // With nothing to follow or unfollow no request is made, and the page simply goes back.
      if (TextUtils.isEmpty(truckNoticeSettingEvent.getFollowedIds()) && TextUtils.isEmpty(truckNoticeSettingEvent.getUnfollowedIds())) {
        goBack();
      } else {
        String followedIds = truckNoticeSettingEvent.getFollowedIds();
        String unfollowIds = truckNoticeSettingEvent.getUnfollowedIds();
        DialogUtils.bindCancelableRequest(showLoadingDialog(this, true), SubscribeApi.subscribeAndUnSubscribe(
                this, followedIds, unfollowIds, new ApiCallbacks.ResponseCallback<TruckSubscribeResultResponse>() {
                  @Override
                  public void onSuccess(int i, TruckSubscribeResultResponse response) {
                    // Success, failure and cancel all end with goBack, so the user always leaves
                    // this page whatever the outcome.
                    dismissLoadingDialog();
                    goBack();
                  }

                  @Override
                  public void onFailure(int i, Throwable throwable) {
                    dismissLoadingDialog();
                    goBack();
                  }
                }), new DialogInterface.OnCancelListener() {
          @Override
          public void onCancel(DialogInterface dialog) {
            goBack();
          }
        });
      }
    }
  }

  @Override
  public void onEventMainThread(TopBarEvent event) {
    if (!isActivityDestroyed()) {
      // Only events from this screen's own bridge are applied; events from other bridges are
      // logged and dropped.
      if (!event.isFrom(jsBridge)) {
        LogUtils.debug(TAG, "ignore event:" + event);
      } else {
        // Stored so onResume can apply the same top bar again.
        topBarEvent = event;
        applyTopBar(topBarEvent);
      }
    }
  }

  /**
   * Sets the title bar from a TopBarEvent. Item 0 is the back button and item 2 is the right
   * button, and the entity type decides what the right button does. A style entity, if present,
   * themes both the bar and the status bar.
   */
  private void applyTopBar(TopBarEvent event) {
    if (event != null && event.getEntity() != null) {
      final InitTopbarEntity topBar = event.getEntity();
      final InitTopTileDataEntity data = topBar.getData();
      if (event.isUpdateBackKey()) {
        // The back button is hidden only when the event allows hiding and the entity asks for it;
        // in all other cases it is shown and runs onBackPressed.
        if (!event.isAllowHideBackKey() || !topBar.isHideBackKey()) {
          getTitleBar().setItemVisibility(View.VISIBLE, 0);
          getTitleBar().setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              onBackPressed();
            }
          });
        } else {
          getTitleBar().setItemVisibility(View.GONE, 0);
        }
      }

      // Type 0 is a plain right button, 1 shows follow status, 2 is a filter button and 3 restores
      // default notifications. Other types change only the back key and theme.
      switch (topBar.getType()) {
        case 0:
          // An empty right-button text hides item 2 instead of showing an empty button.
          if (!TextUtils.isEmpty(topBar.getRightBtnText())) {
            getTitleBar().setItemText(topBar.getRightBtnText(), 2);
            getTitleBar().setItemVisibility(View.VISIBLE, 2);
            getTitleBar().setRightClickListener(new View.OnClickListener() {
              @Override
              public void onClick(View v) {
                // Calls the page function named by the entity each time the button is tapped.
                webView.loadUrl(InternalJsHandler.getJsMethod(topBar.getRightBtnCallFunc()));
              }
            });
          } else {
            getTitleBar().setItemVisibility(View.GONE, 2);
          }
          break;
        case 1: // follow
          loadFollowStatus(data);
          break;
        case 2: // notice
          // With no data or no JS callback the right button is left exactly as it was.
          if (data != null && !TextUtils.isEmpty(data.getJsCallback())) {
            getTitleBar().setItemVisibility(View.VISIBLE, 2);
            getTitleBar().setItemText(getString(R.string.label_filter), 2);
            getTitleBar().setRightClickListener(new View.OnClickListener() {
              @Override
              public void onClick(View v) {
                webView.loadUrl(InternalJsHandler.getJsMethod(data.getJsCallback()));
              }
            });
          }
          break;
        case 3: // Restore default
          // The callback receives the server default notification settings when the button is
          // tapped.
          if (data != null) {
            getTitleBar().setItemVisibility(View.VISIBLE, 2);
            getTitleBar().setItemText(getString(R.string.btn_title_restore_default_notification_settings), 2);
            getTitleBar().setRightClickListener(new View.OnClickListener() {
              @Override
              public void onClick(View v) {
                restoreDefaultNotification(data);
              }
            });

          }
          break;
      }
      InitTopBarStyleEntity styleEntity = topBar.getStyleEntity();
      if (styleEntity != null) {
        ThemeHelper.applyTheme(this, getTitleBar(), styleEntity.getTheme());
        ThemeHelper.applyStatusBarTheme(this, styleEntity.getTheme());
      }
    }
  }

  /**
   * Fetches notification settings and passes their default value to the page callback. For a
   * callback "applyDefault" and a default "d", the page runs javascript:applyDefault('d'). An
   * empty default calls nothing. A null response does nothing, and a failed request shows a server
   * error.
   */
  private void restoreDefaultNotification(final InitTopTileDataEntity entity) {
    AliasOptionApi.getNoticeSetting(this, new ApiCallbacks.ResponseCallback<NotificationSettingResponse>() {
      @Override
      public void onSuccess(int i, NotificationSettingResponse response) {
        if (response != null) {
          if (response.isSuccess()) {
            LogUtils.debug(TAG, "get noticeSetting success");
            NotificationSettingEntity data = response.getData();
            if (data != null) {
              String defXml = data.getDefault();
              if (!TextUtils.isEmpty(defXml)) {
                // The default value is put inside single quotes by JS_CALL_FORMAT.
                String js = String.format(JS_CALL_FORMAT, entity.getJsCallback(), defXml);
                LogUtils.debug(TAG, js);
                webView.loadUrl("javascript:" + js);
              }
            } else {
              AppUtils.showNoDataError(InnerWebViewActivity.this);
            }
          } else {
            LogUtils.debug(TAG, "get noticeSetting fail");
            showResponseError(getString(R.string.toast_notice_setting_update_failed), response.getCode());
          }
        }
      }

      @Override
      public void onFailure(int i, Throwable throwable) {
        LogUtils.debug(TAG, "get noticeSetting fail");
        AppUtils.showServerError(InnerWebViewActivity.this, i);
      }
    });
  }


  /**
   * Shows the truck number and right button, then asks the server for the follow status and fills
   * in the button once the details arrive. Null data does nothing, and a failed request leaves the
   * button as it is.
   */
  private void loadFollowStatus(InitTopTileDataEntity data) {
    if (data != null) {
      if (!TextUtils.isEmpty(data.getTruckNum())) {
        // Runs only when a truck number is given.
        loadUrl(data.getTruckNum());
        getTitleBar().setItemVisibility(View.VISIBLE, 2);
      }
      final String truckId = data.getTruckId();
      TruckApi.getTruckDetail(this, truckId, new ApiCallbacks.ResponseCallback<TruckDetailResponse>() {
        @Override
        public void onSuccess(int i, TruckDetailResponse response) {
          if (response != null && response.isSuccess()) {
            TruckEntityDetail detail = response.getData();
            if (detail != null) {
              updateFollowButton(truckId, detail.getFollowStatus());
            }
          }
        }

        @Override
        public void onFailure(int i, Throwable throwable) {

        }
      });
    }
  }

  /**
   * Creates the handler the first time it is needed and then reuses it. The cast assumes jsBridge
   * was set only here.
   */
  protected InternalJsHandler getPresenter() {
    if (jsBridge == null) {
      jsBridge = new InternalJsHandler(this,
              getSupportFragmentManager(), webView);
    }
    return (InternalJsHandler) jsBridge;
  }

  @Override
  public void onEventMainThread(FinishActivityEvent activityEvent) {
    if (!isActivityDestroyed()) {
      // Screens opened from login go back to MainActivity rather than to whatever was beneath
      // them.
      if (fromLogin) {
        goToMainActivity();
      } else {
        finish();
      }
    }
  }

  public void onEventMainThread(final FollowTruckEvent event) {
    if (!isActivityDestroyed()) {
      final String truckId = event.getTruckId();
      // This loading dialog is not cancelable, unlike the one used for alias edits.
      showLoadingDialog(this);
      TruckApi.updateFollow(this, event.getTruckId(), event.isFollow(),
              new ApiCallbacks.ResponseCallback<SimpleResponse>() {
                @Override
                public void onSuccess(int i, SimpleResponse simpleResponse) {
                  // The state reports the truck's resulting status: a successful follow gives 1, a
                  // successful unfollow 0, and a rejected request keeps the opposite, so a
                  // rejected follow gives 0.
                  int state = 0;
                  dismissLoadingDialog();
                  // simpleResponse is used without a null check here, unlike in the title-bar
                  // follow callback.
                  if (simpleResponse.isSuccess()) {
                    state = event.isFollow() ? 1 : 0;

                  } else {
                    state = event.isFollow() ? 0 : 1;

                  }
                  // Saves the state to the local database first and then tells the page, so both
                  // agree.
                  updateFollowState(truckId, state);
                  notifyFollowedCallback(truckId, state);
                }

                @Override
                public void onFailure(int i, Throwable throwable) {
                  dismissLoadingDialog();
                  // A failed request changes neither the database nor the page; only a toast is
                  // shown.
                  ToastManager.show(InnerWebViewActivity.this, R.string.msg_network_error);
                }
              });
    }

  }

  public void onEventMainThread(final LocationEvent event) {
    if (!isActivityDestroyed()) {
      // Each LocationEvent makes its own helper, so several requests can run at once.
      final LocationHelper locationHelper = new LocationHelper(this);
      locationHelper.registerListener(new BDLocationListener() {
        @Override
        public void onReceiveLocation(BDLocation bdLocation) {
          if (bdLocation != null) {
            String locationStr;
            try {
              LocationEntity locationEntity = new LocationEntity(bdLocation.getLatitude(), bdLocation.getLongitude());
              locationStr = JsonUtils.toJson(locationEntity);
              // The location is sent as JSON to the callback named in the event entity. After that
              // the listener is removed and the helper stopped, so only one location reaches the
              // page.
              webView.loadUrl(InternalJsHandler.getJsMethod(event.getEntity().getCallBack(), locationStr));
              locationHelper.unregisterListener(this);
              locationHelper.stop();
            } catch (RuntimeException e) {
              e.printStackTrace();
            }
          }
        }
      });
      // The option must be set before start so that the helper runs with its default settings.
      locationHelper.setOption(locationHelper.getDefaultOption());
      locationHelper.start();
    }
  }

  /**
   * Writes the follow flag to the local database for the current user. A state of 1 stores true,
   * and any other value stores false.
   */
  private void updateFollowState(String truckId, int state) {
    boolean follow = false;
    if (state == 1) {
      follow = true;
    } else if (state == 0) {
      follow = false;
    }
    OrmDBUtils.setTruckFollowed(getDbHelper(), truckId, AccountUtils.getUserId(this), follow);
  }

  /**
   * Sends the truck id and state to the page as JSON. If serializing fails, the error is logged
   * and null is passed to followedCallBack.
   */
  private void notifyFollowedCallback(String truckId, int state) {
    String jsonStr = null;
    FollowedCallBackEntity followedCallBackEntity = new FollowedCallBackEntity();
    followedCallBackEntity.setFollowedState(state);
    followedCallBackEntity.setTruckId(truckId);
    try {
      jsonStr = AppUtils.createJsonMapper().writeValueAsString(followedCallBackEntity);
    } catch (IOException e) {
      LogUtils.error(TAG, e);
    }
    webView.loadUrl(((InternalJsHandler) jsBridge).followedCallBack(jsonStr));
  }

  /**
   * Labels the right button from the follow state and sets it to toggle that state on the server.
   * Clicking sends follow=true when followedState is not 1. The state and label flip only after a
   * successful response, so a failure or rejection keeps the current label.
   */
  private void updateFollowButton(final String truckId, int state) {
    boolean follow = false;
    followedState = state;
    if (followedState == 1) {
      follow = true;
    } else if (followedState == 0) {
      follow = false;
    }
    // A followed truck shows the unfollow label and any other state shows the follow label.
    if (follow) {
      getTitleBar().setItemText(getString(R.string.label_make_unfollowed),
              2);
    } else {
      getTitleBar().setItemText(getString(R.string.label_make_followed),
              2);
    }

    getTitleBar().setRightClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        showLoadingDialog(InnerWebViewActivity.this);
        ApiCallbacks.ResponseCallback<SimpleResponse> simpleCb = new
                ApiCallbacks.ResponseCallback<SimpleResponse>() {
                  @Override
                  public void onSuccess(int i, SimpleResponse simpleResponse) {
                    dismissLoadingDialog();
                    if (simpleResponse == null || !simpleResponse.isSuccess()) {
                      return;
                    }
                    // For example, a state of 0 becomes 1 after a successful follow, and the label
                    // changes to unfollow.
                    if (followedState == 0) {
                      followedState = 1;
                      getTitleBar().setItemText(getString(R.string.label_make_unfollowed),
                              2);
                    } else {
                      followedState = 0;
                      getTitleBar().setItemText(getString(R.string.label_make_followed),
                              2);
                    }
                  }

                  @Override
                  public void onFailure(int i, Throwable throwable) {
                    dismissLoadingDialog();
                    ToastManager.show(InnerWebViewActivity.this, R.string.msg_network_error);
                  }
                };
        // Reads followedState at click time, so repeated taps follow the latest confirmed state.
        TruckApi.updateFollow(InnerWebViewActivity.this, truckId, followedState != 1, simpleCb);
      }
    });
  }

  /**
   * Put on a fragment so that it is told when it comes back to the top of the back stack.
   */
  public interface BackPressHandler {
    void onBack();
  }

  /**
   * WebView client that sends every link through this screen and turns load errors into
   * retryHandler messages.
   */
  private class InnerWebViewClient extends AppWebViewClient {
    InnerWebViewClient(Context ctx) {
      super(ctx);
    }

    @Override
    public void onReceivedError(WebView view, int errorCode,
                                String description, String failingUrl) {
      super.onReceivedError(view, errorCode, description, failingUrl);
      sendErrorMessage(errorCode);
    }

    @TargetApi(21)
    @Override
    public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
      super.onReceivedHttpError(view, request, errorResponse);
      // Only a 404 for the main page itself counts as an error; a 404 on a sub-resource, whose URL
      // differs from the page URL, is ignored.
      if (errorResponse.getStatusCode() == 404) {
        if (view.getUrl().equals(request.getUrl().toString())) {
          sendErrorMessage(errorResponse.getStatusCode());
        }
      }
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
      return handleUrlOverride(url, view);
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
      super.onPageStarted(view, url, favicon);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
      super.onPageFinished(view, url);
      // Injects the page flag after each load, before the index-page check.
      view.loadUrl(SET_WEBVIEW_FLAG_JS);
      if (url != null) {
        if (url.endsWith(INDEX_PATH)) {
          com.umeng.analytics.MobclickAgent.onPageStart(INDEX_PAGE);
        }
      }
    }

    /**
     * Returns true for every URL, so the WebView never loads a link on its own. HTTP and HTTPS
     * links are loaded again with the full URL from StorageUtils, and the Alipay scheme is handed
     * to ActivityUtils. All other schemes load nothing here.
     */
    private boolean handleUrlOverride(final String url, WebView view) {
      String linkType = Uri.parse(url).getScheme();
      if (!TextUtils.isEmpty(linkType)) {
        if (linkType.equals(LinkType.HTTP.toString()) || linkType.equals(LinkType.HTTPS.toString())) {
          webView.loadUrl(StorageUtils.getFullUrl(InnerWebViewActivity.this, url));
        } else if (LinkType.ALI_PAYS.toString().equals(linkType)) {
          ActivityUtils.openAlipay(InnerWebViewActivity.this, url);
        }
      }
      // Each URL, whatever its scheme, is also decoded as UTF-8 and passed to UMHybrid; a decode
      // or execute error is only logged.
      try {
        String decode = URLDecoder.decode(url, "UTF-8");
        UMHybrid uMHybrid = UMHybrid.getInstance(InnerWebViewActivity.this);
        uMHybrid.execute(decode, view);
      } catch (Exception e) {
        LogUtils.error(TAG, e);
      }
      return true;
    }

    /**
     * Posts message type 1 to retryHandler. arg1 is set to the error code when that code is
     * nonzero and otherwise keeps its default.
     */
    private void sendErrorMessage(int errorCode) {
      Message message = new Message();
      message.what = 1;
      if (errorCode != 0) {
        message.arg1 = errorCode;
      }
      retryHandler.sendMessage(message);
    }
  }

  /**
   * Does nothing for a null or empty URL. Otherwise it starts this screen with the page URL, the
   * title and need_token set to true. The analytics event is logged only when a page name is
   * given.
   */
  public static void openInnerPage(Context ctx, String url, String title, String umengPageName, boolean needContext) {
    if (!TextUtils.isEmpty(url)) {
      Intent intent = new Intent(ctx, InnerWebViewActivity.class);
      intent.putExtra("PAGE_URL", url);
      intent.putExtra("TITLE_VALUE", title);
      intent.putExtra("need_token", true);
      // When needContext is true, the message-center page name is stored as the analytics page
      // name.
      if (needContext) {
        intent.putExtra("umeng_page_name", ctx.getString(R.string.page_name_message_center_internal));
      }
      if (!TextUtils.isEmpty(umengPageName)) {
        com.umeng.analytics.MobclickAgent.onEvent(ctx, umengPageName);
      }
      ctx.startActivity(intent);
    }
  }

  /**
   * Always returns true, so the caller's default back handling never runs. WebView history is used
   * first; once it is empty the WebView is cleared and the screen closes, going back to
   * MainActivity when it was opened from login.
   */
  @Override
  protected boolean isBackIntercepted() {
    if (webView.canGoBack()) {
      webView.goBack();
    } else {
      clearWebView();
      if (fromLogin) {
        goToMainActivity();
      } else {
        finish();
      }
    }
    return true;
  }

}
