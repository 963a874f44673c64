/*
 * Hosts a third-party web page in a WebView and turns requests from the page's JavaScript bridge
 * into native UI: top bar changes, quick payment, date and time-range pickers, option lists, image
 * picking and loading or back control. initPage installs failure and reload listeners, registers
 * the lazily created ThirdPartyJsHandler as "native", then loads the page. Requests arrive through
 * the onEventMainThread overloads; most return early once the activity is destroyed, and several
 * drop events whose source is not this activity's bridge. Results go back to the page through
 * webView.loadUrl with script strings, built here or by InternalJsHandler. Pickers and option
 * lists are stacked fragments, and onBackPressed unwinds them before anything else.
 */
package com.cydalin.android.truck.manager.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;

import com.cydalin.android.truck.manager.R;
import com.cydalin.android.truck.manager.event.BusEvent;
import com.cydalin.android.truck.manager.event.EnterPageEvent;
import com.cydalin.android.truck.manager.event.ImageSizeEvent;
import com.cydalin.android.truck.manager.event.BackEvent;
import com.cydalin.android.truck.manager.event.OptionEvent;
import com.cydalin.android.truck.manager.event.PayEvent;
import com.cydalin.android.truck.manager.event.PromptEvent;
import com.cydalin.android.truck.manager.event.TimeSectionEvent;
import com.cydalin.android.truck.manager.event.TopBarEvent;
import com.cydalin.android.truck.manager.entity.InitTopBarStyleEntity;
import com.cydalin.android.truck.manager.entity.InitTopbarEntity;
import com.cydalin.android.truck.manager.entity.PayInfoEntity;
import com.cydalin.android.truck.manager.net.entity.TimeEntity;
import com.cydalin.android.truck.manager.net.entity.TimeRangeEntity;
import com.cydalin.android.truck.manager.net.entity.TimeSectionEntity;
import com.cydalin.android.truck.manager.quickpay.PayCallback;
import com.cydalin.android.truck.manager.quickpay.QuickPayManager;
import com.cydalin.android.truck.manager.quickpay.PayRequest;
import com.cydalin.android.truck.manager.ui.fragment.DatePickerFragment;
import com.cydalin.android.truck.manager.ui.fragment.OptionFragment;
import com.cydalin.android.truck.manager.ui.fragment.TimeRangeFragment2;
import com.cydalin.android.truck.manager.utils.ActivityUtils;
import com.cydalin.android.truck.manager.utils.AppUtils;
import com.cydalin.android.truck.manager.utils.DialogUtils;
import com.cydalin.android.truck.manager.utils.InternalJsHandler;
import com.cydalin.android.truck.manager.utils.JsonUtils;
import com.cydalin.android.truck.manager.utils.LogUtils;
import com.cydalin.android.truck.manager.utils.ThemeHelper;
import com.cydalin.android.truck.manager.utils.ThirdPartyJsHandler;
import com.cydalin.android.truck.manager.utils.WebJsHandler;
import com.cydalin.android.truck.manager.view.TitleBar;
import com.umeng.socialize.UMShareAPI;

import java.io.IOException;

public class ThirdPartyWebPageActivity extends BaseNetErrorWebViewActivity {

    private static final String LOG_TAG = "ThirdPartyWebPageActivity";

    /**
     * Name of the page most recently announced by an EnterPageEvent from this bridge.
     */
    protected String pageName;

    /**
     * Target size for the next picked image. It is stored when an ImageSizeEvent arrives and read
     * in onActivityResult for request code 100, so it must be set before that result returns.
     */
    protected ImageSizeEvent imageSize;

    /**
     * Last top bar request that passed the source check, including the default one built on page
     * entry. handleBackCallback reads its back callback function.
     */
    protected TopBarEvent topBarEvent;

    /**
     * Returns the same lazily created handler that this class uses, so the base class and this
     * class share one jsBridge instance.
     */
    @Override
    protected WebJsHandler getWebHelper() {
        return getThirdPartyJsHandler();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initPage();
    }

    @Override
    protected int getPageType() {
        return 1;
    }

    protected void loadPage() {
        // The bridge is registered before the URL is loaded, so the page's scripts can reach
        // "native" from the first load.
        webView.addJsInterface(jsBridge, "native");
        webView.loadUrl(headerTitle);
    }

    protected void initPage() {
        // Listeners are installed before loading, so a link failure during the first load already
        // reaches retryHandler.
        initListeners();
        loadPage();
    }

    protected void initListeners() {
        getThirdPartyJsHandler().setUrlLoadFailedListener(new ThirdPartyJsHandler.UrlLoadFailedListener() {

            @Override
            public void onLinkError(String url) {
                retryHandler.sendEmptyMessage(1);
            }
        });
        errorPage.setReloadListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // progressPending is set before message 3 is posted to retryHandler, so the flag
                // is already true when that message is handled.
                progressPending = true;
                retryHandler.sendEmptyMessage(3);
            }
        });
    }

    /**
     * Creates the handler on first use and keeps it in jsBridge. Later calls return that same
     * object, and the cast relies on jsBridge having been created here.
     */
    protected ThirdPartyJsHandler getThirdPartyJsHandler() {
        if (jsBridge == null) {
            jsBridge = new ThirdPartyJsHandler(this, webView,
                    getSupportFragmentManager());
        }
        return (ThirdPartyJsHandler) jsBridge;
    }

    public TitleBar getTitleBar() {
        return titleBar;
    }

    /**
     * Applies a top bar request only if it came from this activity's bridge, and stores it for
     * handleBackCallback. The back key (item 0) is handled only when isUpdateBackKey is true. It
     * is hidden only when the event allows hiding and the entity asks for it; otherwise it is
     * shown and wired to onBackPressed. The right button (item 2) is shown when its text is
     * non-empty and hidden otherwise.
     */
    public void onEventMainThread(final TopBarEvent topBarEvt) {
        if (isActivityDestroyed()) return;

        if (!topBarEvt.isFrom(getThirdPartyJsHandler())) {
            LogUtils.error(LOG_TAG, "ignore event:" + topBarEvt);
            return;
        }
        topBarEvent = topBarEvt;

        final InitTopbarEntity topbarEntity = topBarEvt.getEntity();
        if (topBarEvt.isUpdateBackKey()) {
            if (topBarEvt.isAllowHideBackKey() && topbarEntity.isHideBackKey()) {
                getTitleBar().setItemVisibility(View.GONE, 0);
            } else {
                getTitleBar().setItemVisibility(View.VISIBLE, 0);
                getTitleBar().setLeftClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onBackPressed();
                    }
                });
            }
        }

        if (!TextUtils.isEmpty(topbarEntity.getRightBtnText())) {
            titleBar.setItemText(topbarEntity.getRightBtnText(),
                    2);
            titleBar.setItemVisibility(View.VISIBLE, 2);
            titleBar.setRightClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Runs the page function named by getRightBtnCallFunc each time the button is
                    // clicked, using the entity captured when the bar was set.
                    webView.loadUrl(InternalJsHandler
                            .getJsMethod(topbarEntity
                                    .getRightBtnCallFunc()));
                }
            });
        } else {
            titleBar.setItemVisibility(View.GONE, 2);
        }

        InitTopBarStyleEntity styleEntity = topbarEntity.getStyleEntity();
        // The theme is applied to the status bar and title bar only when the entity carries a
        // style. Without one, the current theme stays as it is.
        if (styleEntity != null) {
            ThemeHelper.applyStatusBarTheme(this, styleEntity.getTheme());
            ThemeHelper.applyTheme(this, titleBar, styleEntity.getTheme());
        }
    }

    public void onEventMainThread(final PayEvent payEvt) {
        if (isActivityDestroyed()) return;

        dismissLoadingDialog();
        startQuickPay(payEvt);
    }

    /**
     * Parses the page's pay info JSON into a PayInfoEntity and starts a QuickPayManager request
     * with its token, trading number and sum. Each outcome dismisses the loading dialog and then
     * calls the page function named in the entity's callback. For example, a payComplete name of
     * "done" with success gives "javascript:done(true)". If parsing throws IOException, the error
     * is only logged and the page gets no callback.
     */
    protected void startQuickPay(PayEvent payEvt) {
        final String payInfoJson = payEvt.getPayInfo();
        try {
            final PayInfoEntity payInfo = AppUtils.createJsonMapper().readValue(payInfoJson,
                    PayInfoEntity.class);
            PayCallback payCallback = new PayCallback() {
                @Override
                public void onPayComplete(boolean suc) {
                    dismissLoadingDialog();
                    String resultMethod = String.format(payInfo.getCallback()
                            .getPayComplete() + "(%s)", String.valueOf(suc));
                    webView.loadUrl("javascript:" + resultMethod);
                }

                @Override
                public void onLogout(String msg) {
                    dismissLoadingDialog();
                    // A logout is not reported to the page. The message is wrapped in a BusEvent
                    // and passed to handleBusEvent.
                    BusEvent busEvent = new BusEvent();
                    busEvent.setMessage(msg);
                    handleBusEvent(busEvent);
                }

                @Override
                public void onCancel() {
                    dismissLoadingDialog();
                    String resultMethod = payInfo.getCallback().getPayCancel()
                            + "()";
                    webView.loadUrl("javascript:" + resultMethod);
                }

                @Override
                public void onPayException(String msg) {
                    dismissLoadingDialog();
                    // The exception message is passed through JsonUtils.toJson before being placed
                    // inside the call's parentheses.
                    String resultMethod = String.format(payInfo.getCallback()
                            .getException() + "(%s)", JsonUtils.toJson(msg));
                    webView.loadUrl("javascript:" + resultMethod);
                }
            };

            final PayRequest payRequest = new PayRequest.Builder()
                    .setCallback(payCallback).setToken(payInfo.getToken())
                    .setTradingNum(payInfo.getTradingNum())
                    .setSum(payInfo.getSum()).build();
            QuickPayManager.getInstance().pay(this, payRequest);
        } catch (IOException e) {
            dismissLoadingDialog();
            LogUtils.error(LOG_TAG, e);
        }
    }

    public void onEventMainThread(PromptEvent promptEvt) {
        if (isActivityDestroyed()) return;

        // jsBridge.promptCallBack builds the script for the prompt result; that script is then
        // loaded into the page.
        webView.loadUrl(jsBridge.promptCallBack(promptEvt.getResult()));
    }

    /**
     * Accepts page-entry events only from this bridge, records the page name, and replays a
     * default top bar through the TopBarEvent handler. Setting the source to jsBridge lets that
     * event pass the isFrom check. Setting allowHideBackKey to false keeps the back key visible
     * after the reset, even if the entity asks to hide it.
     */
    public void onEventMainThread(final EnterPageEvent enterEvt) {
        if (isActivityDestroyed()) return;

        if (!enterEvt.isFrom(jsBridge)) {
            LogUtils.error(LOG_TAG, "ignore event:" + enterEvt);
            return;
        }

        pageName = enterEvt.getPageName();
        LogUtils.debug(LOG_TAG, "enter page:" + pageName);
        // reset the top bar to its default state for the new page
        TopBarEvent topBarEvt = new TopBarEvent();
        topBarEvt.setEntity(new InitTopbarEntity());
        topBarEvt.setSource(jsBridge);
        topBarEvt.setAllowHideBackKey(false);
        onEventMainThread(topBarEvt);
    }

    /**
     * Type 0 opens the time-range picker and type 1 opens the date picker. A null event, a null
     * section or any other type does nothing.
     */
    public void onEventMainThread(TimeSectionEvent timeEvent) {
        if (timeEvent != null) {
            TimeSectionEntity timeSection = timeEvent.getTimeSection();
            if (timeSection != null) {
                switch (timeSection.getType()) {
                    case 0: {
                        showTimeRangePicker(timeSection);
                        break;
                    }
                    case 1: {
                        showDatePicker(timeSection);
                        break;
                    }
                }
            }
        }
    }

    /**
     * Confirming sends the selected timestamp, wrapped in a TimeEntity, to the page callback named
     * by the section, then pops the picker off the back stack. Cancelling only pops it.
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
                webView.loadUrl(InternalJsHandler
                        .getDatePickerCallBackFunc(
                                timeSection.getCallBackMethod(),
                                timeEntity));
                getSupportFragmentManager().popBackStack();
            }
        });
        datePicker.setOnCancelClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                getSupportFragmentManager().popBackStack();
            }
        });
        datePicker.setCurrentTimestamp(timeSection.getTimestamp(),
                timeSection.getDateFormatter());

        addFragment(datePicker);
    }

    /**
     * Builds a range picker from the section's bounds, start and end times, interval, formatter
     * and time type. A selection sends a TimeRangeEntity with the start and end times to the page
     * callback, then pops the fragment. No cancel listener is set here.
     */
    protected void showTimeRangePicker(final TimeSectionEntity timeSection) {

        final TimeRangeFragment2 timeRangeFragment = new TimeRangeFragment2();
        timeRangeFragment.setMaxTimestamp(timeSection.getMaxTimestamp());
        timeRangeFragment.setMinTimestamp(timeSection.getMinTimestamp());
        timeRangeFragment.setTimeRange(timeSection.getStartTime(), timeSection.getEndTime(), timeSection.getInterval(), timeSection.getDateFormatter(), timeSection.getTimeType());
        timeRangeFragment
                .setOnTimeRangeSelectedListener(new TimeRangeFragment2.OnTimeRangeSelectedListener() {

                    @Override
                    public void onTimeRangeSelected(long startTime,
                                                    long endTime) {
                        TimeRangeEntity ret = new TimeRangeEntity();
                        ret.setStartTime(startTime);
                        ret.setEndTime(endTime);
                        webView.loadUrl(InternalJsHandler
                                .getDatePickerCallBackFunc(
                                        timeSection.getCallBackMethod(),
                                        ret));
                        getSupportFragmentManager().popBackStack();
                    }
                });

        addFragment(timeRangeFragment);
    }


    // Shows the fragment in the fragment layout and adds it to the back stack, tagged by its toString()
    public void addFragment(Fragment fragment) {
        // The type check runs before the destroyed check, so a fragment that is not a
        // BackPressHandler throws even when the activity is already destroyed.
        if (!(fragment instanceof InnerWebViewActivity.BackPressHandler)) {
            throw new IllegalArgumentException(
                    "the fragment must be instanceof BringToFrontListener");
        }
        if (isActivityDestroyed()) return;

        final String TAG = fragment.toString();
        FragmentTransaction transaction = getSupportFragmentManager()
                .beginTransaction();
        // The same toString() tag names both the back-stack entry and the fragment, so each added
        // fragment adds one entry that popBackStack removes.
        transaction.addToBackStack(TAG);
        transaction.add(R.id.fragment_layout, fragment, TAG);
        transaction.commit();
    }

    /**
     * Picks the data that matches the option type: 1 for driver, 2 for trailer, 3 for cargo name.
     * Any other type passes null to setData. The fragment's close listener pops it off the back
     * stack.
     */
    public void onEventMainThread(final OptionEvent optionEvt) {

        final OptionFragment optionFragment = new OptionFragment();
        optionFragment.setOptionType(optionEvt.getOptionType());

        String msg = null;
        switch (optionEvt.getOptionType()) {
            case 1:
                msg = optionEvt.getDriverData();
                break;
            case 2:
                msg = optionEvt.getTrailerData();
                break;
            case 3:
                msg = optionEvt.getCargoNameData();
                break;
        }
        optionFragment.setData(this, msg);

        optionFragment.setOnCloseListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                getSupportFragmentManager().popBackStack();
            }
        });
        addFragment(optionFragment);
    }


    /**
     * Stores the requested size before opening the picker, because the result handler compresses
     * the chosen image to that width and height.
     */
    public void onEventMainThread(ImageSizeEvent imageSizeEvt) {
        if (isActivityDestroyed()) return;

        imageSize = imageSizeEvt;
        ActivityUtils.openImagePicker((Activity) this);
    }

    /**
     * Result code 99 is tested before any request code, so it swallows every request, including
     * 104. Request 100 compresses the picked image and sends it to the page as base64; nothing is
     * sent if compression returns null. Request 101 forwards the "driver_info" extra. Request 102
     * syncs cookies for the current URL before calling the login callback. Request 104 runs for
     * any result code when data is non-null. Anything else, including a non-OK result for request
     * 100, goes to UMShareAPI.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == RESULT_OK && requestCode == 100) {
            Uri selectedImage = data.getData();
            byte[] imageBytes = DialogUtils.compressImage(getContentResolver(),
                    selectedImage, imageSize.getWidth(), imageSize.getHeight());
            if (imageBytes != null) {
                String base64 = DialogUtils.encodeBase64(imageBytes);
                String pickImageMethod = InternalJsHandler.getUploadImageMethod(base64);
                webView.loadUrl(pickImageMethod);
            }
        } else if (resultCode == 99) {
            // result code 99 is ignored
        } else if (resultCode == RESULT_OK && requestCode == 101) {
            Bundle bundle = data.getExtras();
            String json = bundle.getString("driver_info");
            webView.loadUrl(InternalJsHandler.getNoticeChangeDriverInfo(json));
        } else if (resultCode == RESULT_OK && requestCode == 102) {
            AppUtils.syncCookies(webView.getUrl(), this, true);
            String callback = data.getStringExtra("quick_login_callback");
            String userInfo = data.getStringExtra("quick_login_item");
            webView.loadUrl(InternalJsHandler.getJSCallBackFunc(callback,
                    userInfo));
        } else if (requestCode == 104) {
            // 处理编辑车的回调
            if (data != null) {
                String callback = data.getStringExtra("truck_edit_callback");
                String truckInfo = data.getStringExtra("truck_edit_item");
                webView.loadUrl(InternalJsHandler.getJSCallBackFunc(callback,
                        truckInfo));
            }
        } else {
            UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
        }
    }


    /**
     * Accepts back events only from this bridge. Going home takes precedence over the loading
     * flag; otherwise the loading dialog is shown or dismissed.
     */
    public void onEventMainThread(BackEvent backEvt) {
        if (isActivityDestroyed()) return;

        if (!backEvt.isFrom(jsBridge)) {
            LogUtils.error(LOG_TAG, "ignore event:" + backEvt);
            return;
        }
        if (backEvt.isGoHome()) {
            goToMainActivity(this);
        } else if (backEvt.isShowLoading()) {
            showLoadingDialog(this, true);
        } else {
            dismissLoadingDialog();
        }
    }


    /**
     * Does nothing for a null or empty URL. The "umeng_page_name" extra comes from a string
     * resource, not from umengPageName. umengPageName is only logged as a MobclickAgent event, and
     * only when it is non-empty.
     */
    public static void launch(Context context, String pageUrl, String title,
                              String umengPageName, boolean isNeedUmeng) {
        if (!TextUtils.isEmpty(pageUrl)) {
            Intent intent = new Intent(context,
                    ThirdPartyWebPageActivity.class);
            intent.putExtra("PAGE_URL", pageUrl);
            intent.putExtra("TITLE_VALUE", title);
            intent.putExtra("need_token", true);
            if (isNeedUmeng)
                intent.putExtra("umeng_page_name", context.getString(R.string.page_name_message_center_third_part));
            if (!TextUtils.isEmpty(umengPageName)) {
                com.umeng.analytics.MobclickAgent.onEvent(context, umengPageName);
            }

            context.startActivity(intent);
        }
    }

    /**
     * Back is handled in this order: open fragments first, then the page's back callback, then
     * goBack unless a subclass intercepts. For example, with a date picker open, back only closes
     * the picker and the page gets no callback.
     */
    @Override
    public void onBackPressed() {
        if (getBackStackCount() > 0) {
            getSupportFragmentManager().popBackStack();
        } else if (!handleBackCallback()) {
            if (!isBackIntercepted()) {
                goBack();
            }
        }
    }

    protected int getBackStackCount() {
        return getSupportFragmentManager().getBackStackEntryCount();
    }

    /**
     * Returns true after calling the page's back callback, when the last stored top bar entity
     * names one. It returns false when there is no stored event, no entity or no callback.
     */
    protected boolean handleBackCallback() {
        if (topBarEvent != null) {
            final InitTopbarEntity topbarEntity = topBarEvent.getEntity();
            if (topbarEntity != null && topbarEntity.getBackCallbackFunc() != null) {
                String backCallback = InternalJsHandler.getJsMethod(topbarEntity
                        .getBackCallbackFunc());
                webView.loadUrl(backCallback);
                return true;
            }
        }
        return false;
    }

    /**
     * Hook for subclasses to stop goBack. It returns false here, so goBack runs whenever no
     * fragment or page callback handled the back press.
     */
    protected boolean isBackIntercepted() {
        return false;
    }
}
