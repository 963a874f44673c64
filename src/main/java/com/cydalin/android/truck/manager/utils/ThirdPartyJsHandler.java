/*
 * Exposes methods that JavaScript in a WebView can call through @JavascriptInterface. Each call's
 * string argument is turned into an entity, and the handler then starts an activity, shows a
 * dialog or toast, or posts an event on the default greenrobot EventBus for screens to handle. The
 * activity, WebView and fragment manager come from WebJsHandler. Calls parsed with fromJson or the
 * AppUtils mapper log an IOException and drop the call. Two static helpers build javascript: URLs
 * that call back into the page's remote object. Bridge calls arrive on a WebView background thread
 * rather than the UI thread.
 */
package com.cydalin.android.truck.manager.utils;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.Toast;

import com.cydalin.android.truck.manager.R;
import com.cydalin.android.truck.manager.customerservice.CustomerServiceConfig;
import com.cydalin.android.truck.manager.customerservice.CustomerServiceInfo;
import com.cydalin.android.truck.manager.customerservice.DataCleaner;
import com.cydalin.android.truck.manager.customerservice.ServiceSource;
import com.cydalin.android.truck.manager.customerservice.ServiceTarget;
import com.cydalin.android.truck.manager.entity.BrowseImageEntity;
import com.cydalin.android.truck.manager.entity.InitTopbarEntity;
import com.cydalin.android.truck.manager.entity.PageJumpEntity;
import com.cydalin.android.truck.manager.entity.QuickLoginEntity;
import com.cydalin.android.truck.manager.entity.SecretThirdPartEntity;
import com.cydalin.android.truck.manager.entity.ThirdPartEntity;
import com.cydalin.android.truck.manager.entity.WebToastEntity;
import com.cydalin.android.truck.manager.event.BackEvent;
import com.cydalin.android.truck.manager.event.BusEvent;
import com.cydalin.android.truck.manager.event.EnterPageEvent;
import com.cydalin.android.truck.manager.event.ImageSizeEvent;
import com.cydalin.android.truck.manager.event.OptionEvent;
import com.cydalin.android.truck.manager.event.PayEvent;
import com.cydalin.android.truck.manager.event.TimeSectionEvent;
import com.cydalin.android.truck.manager.event.TopBarEvent;
import com.cydalin.android.truck.manager.net.entity.LoginDataEntity;
import com.cydalin.android.truck.manager.net.entity.SetAddressEntity;
import com.cydalin.android.truck.manager.net.entity.ShareEntity;
import com.cydalin.android.truck.manager.net.entity.TimeSectionEntity;
import com.cydalin.android.truck.manager.net.entity.UmengPageEntiy;
import com.cydalin.android.truck.manager.ui.InnerWebViewActivity;
import com.cydalin.android.truck.manager.ui.QuickLoginActivity;
import com.cydalin.android.truck.manager.ui.ThirdPartyWebPageActivity;
import com.cydalin.android.truck.manager.view.ShareDialog;

import java.io.IOException;

public class ThirdPartyJsHandler extends WebJsHandler {
    /**
     * initTopbar searches for this text anywhere in the raw JSON, not in a parsed field. An
     * occurrence as either a key or a value sets the hide flag.
     */
    private static final String HIDE_BACK_BTN_FLAG = "hideBackBtn";
    private static final String TAG = "ThirdPartyJsHandler";
    /**
     * Templates for javascript: URLs that call remote.setAddress and remote.selectImage with one
     * single-quoted string argument.
     */
    protected static final String SET_ADDRESS_SCRIPT = "javascript:remote.setAddress('%s')";
    protected static final String SELECT_IMAGE_SCRIPT = "javascript:remote.selectImage('%s')";
    /**
     * Set through setUrlLoadFailedListener. linkError calls it without a null check, so it must be
     * set before the page can call linkError.
     */
    protected UrlLoadFailedListener urlLoadFailedListener;

    public ThirdPartyJsHandler(Activity activity, WebView webView, android.support.v4.app.FragmentManager fragmentManager) {
        super(activity, webView, fragmentManager);
    }

    @Override
    protected String getLogTag() {
        return TAG;
    }

    /**
     * Opens QuickLoginActivity with request code 102 and the page's callback only when no token is
     * stored, or when the stored login is a demo account. Empty data, unparseable JSON or an empty
     * callback does nothing, and a real logged-in account only produces a debug log.
     */
    @JavascriptInterface
    public void quickLogin (String data) {
        if (!TextUtils.isEmpty(data)) {
            QuickLoginEntity quickLoginEntity = JsonUtils.fromJsonQuietly(data, QuickLoginEntity.class);
            if (quickLoginEntity != null) {
                String callback = quickLoginEntity.getCallback();
                if (!TextUtils.isEmpty(callback)) {
                    String token = AccountUtils.getToken(activity);
                    if (TextUtils.isEmpty(token)) {
                        QuickLoginActivity.start(activity, 102, callback);
                    }
                    //or the token exists and the user is a demo account
                    else {
                        LoginDataEntity entity = AccountUtils.getLoginData(activity);
                        if (entity != null && entity.isDemoAccount()) {
                            QuickLoginActivity.start(activity, 102, callback);
                        } else
                            LogUtils.debug(TAG, "not need to start quick login page ... ");
                    }
                }
            }
        }
    }

    /**
     * Encrypts the entity's params with its appKey via AesCipherUtils. It returns JSON holding
     * platform "android" and the ciphertext. If the input does not parse, it returns an empty
     * string instead of JSON, so the page must handle that case.
     */
    @JavascriptInterface
    public String getThirdPartySecretMsg(final String json) {
        String newJson = "";
        final ThirdPartEntity entity = JsonUtils.fromJsonQuietly(json, ThirdPartEntity.class);
        if (entity != null) {
            AesCipherUtils cipherUtils = AesCipherUtils.getInstance(activity);
            String secretMsg = cipherUtils.encrypt(entity.getParams(), entity.getAppKey());
            SecretThirdPartEntity secretEntity = new SecretThirdPartEntity();
            secretEntity.setPlatform("android");
            secretEntity.setSecretMsg(secretMsg);
            newJson = JsonUtils.toJson(secretEntity);
        }
        return newJson;
    }

    /**
     * The raw string, even null, is forwarded unparsed as the BusEvent message.
     */
    @JavascriptInterface
    public void tokenExpire(String data) {
        BusEvent event = new BusEvent();
        event.setMessage(data);
        de.greenrobot.event.EventBus.getDefault().post(event);
    }

    /**
     * Null data is dropped. Any other string, including an empty one, is passed through unparsed
     * as the PayEvent pay info.
     */
    @JavascriptInterface
    public void pay(String data) {
        if (data != null) {
            PayEvent event = new PayEvent();
            event.setPayInfo(data);
            de.greenrobot.event.EventBus.getDefault().post(event);
        }
    }

    /**
     * Shows the share dialog, titled from resources, through the handler's fragment manager. A
     * parse failure is logged and no dialog appears.
     */
    @JavascriptInterface
    public void socialShare(final String data) {
        if (!TextUtils.isEmpty(data)) {
            String shareTitle = activity.getResources().getString(R.string.share_dialog_title);
            ShareDialog dialog;
            try {
                dialog = ShareDialog.newInstance(JsonUtils.fromJson(data, ShareEntity.class), shareTitle);
                dialog.show(fragmentManager, "ShareDialog");
            } catch (IOException e) {
                LogUtils.error(TAG, e);
            }
        }
    }

    @Deprecated
    @JavascriptInterface
    public void startTruckPage(final String data) {
        try {
            // Opens the URL and title in InnerWebViewActivity. start3rdPartPage follows the same
            // flow but launches ThirdPartyWebPageActivity.
            PageJumpEntity entity = JsonUtils.fromJson(data, PageJumpEntity.class);
            InnerWebViewActivity
                    .openInnerPage(activity, entity.getUrl(), entity.getTitle(), null, false);
        } catch (IOException e) {
            LogUtils.error(TAG, e);
        }
    }

    @JavascriptInterface
    public void start3rdPartPage(final String data) {
        try {
            PageJumpEntity entity = JsonUtils.fromJson(data, PageJumpEntity.class);
            ThirdPartyWebPageActivity.launch(activity, entity.getUrl(), entity.getTitle(), null, false);
        } catch (IOException e) {
            LogUtils.error(TAG, e);
        }
    }

    @JavascriptInterface
    public void linkError(final String url) {
        urlLoadFailedListener.onLinkError(url);
    }

    public void setUrlLoadFailedListener(UrlLoadFailedListener listener) {
        this.urlLoadFailedListener = listener;
    }

    /**
     * Posts a TopBarEvent with the parsed entity and this handler as source. setUpdateBackKey is
     * always true here, and hiding the back key is allowed only when the raw text contains
     * HIDE_BACK_BTN_FLAG. A parse failure posts nothing.
     */
    @JavascriptInterface
    public void initTopbar(final String data) {
        try {
            InitTopbarEntity entity = JsonUtils.fromJson(data, InitTopbarEntity.class);
            TopBarEvent topBarEvent = new TopBarEvent();
            topBarEvent.setAllowHideBackKey(data.contains(HIDE_BACK_BTN_FLAG));
            topBarEvent.setSource(this);
            topBarEvent.setUpdateBackKey(true);
            topBarEvent.setEntity(entity);
            de.greenrobot.event.EventBus.getDefault().post(topBarEvent);
        } catch (IOException e) {
            LogUtils.error(TAG, e);
        }
    }

    @JavascriptInterface
    public void commonDatePicker(final String data) {
        // Unparseable input posts nothing, so no date picker event reaches subscribers.
        final TimeSectionEntity entity = JsonUtils.fromJsonQuietly(data, TimeSectionEntity.class);
        if (entity != null) {
            TimeSectionEvent timeSectionEvent = new TimeSectionEvent();
            timeSectionEvent.setTimeSection(entity);
            de.greenrobot.event.EventBus.getDefault().post(timeSectionEvent);
        }
    }

    /**
     * Always posts an ImageSizeEvent. When the JSON does not parse, quality and max size keep
     * whatever defaults the event has.
     */
    @JavascriptInterface
    public void browseImage(final String data) {
        BrowseImageEntity entity = JsonUtils.fromJsonQuietly(data, BrowseImageEntity.class);
        ImageSizeEvent event = new ImageSizeEvent();
        if (entity != null) {
            event.setImageQuality(entity.getImageQuality());
            event.setImageMaxSize(entity.getImageMaxSize());
        }
        de.greenrobot.event.EventBus.getDefault().post(event);
    }

    @JavascriptInterface
    public void addressPicker(final String data) {
        // The JSON is parsed straight into the event posted. On failure, a fresh event with option
        // type 3 is posted instead of dropping the call.
        OptionEvent event = JsonUtils.fromJsonQuietly(data, OptionEvent.class);
        if (event == null) {
            event = new OptionEvent();
            event.setOptionType(3);
        }
        de.greenrobot.event.EventBus.getDefault().post(event);
    }

    @JavascriptInterface
    public void showToast(String data) {
        final WebToastEntity entity = JsonUtils.fromJsonQuietly(data, WebToastEntity.class);
        if (entity != null) {
            // Shown through ToastManager with long duration, so the same content repeated within
            // its interval is skipped.
            ToastManager.show(activity, entity.getContent(), Toast.LENGTH_LONG);
        }
    }

    @JavascriptInterface
    public void showLoading() {
        // BackEvent also signals the loading indicator: the flag is true here and false in
        // hideLoading. Both set this handler as source.
        BackEvent event = new BackEvent();
        event.setShowLoading(true);
        event.setSource(this);
        de.greenrobot.event.EventBus.getDefault().post(event);
    }

    @JavascriptInterface
    public void hideLoading() {
        BackEvent event = new BackEvent();
        event.setShowLoading(false);
        event.setSource(this);
        de.greenrobot.event.EventBus.getDefault().post(event);
    }

    /**
     * Produces javascript:remote.setAddress('{...}'), with the entity's JSON in place of {...}.
     */
    public static String getAddressSelectionMethod(SetAddressEntity entity) {
        return String.format(SET_ADDRESS_SCRIPT, JsonUtils.toJson(entity));
    }

    /**
     * The base64 text is inserted as-is between the single quotes.
     */
    public static String getUploadImageMethod(String base64Image) {
        return String.format(SELECT_IMAGE_SCRIPT, base64Image);
    }

    @JavascriptInterface
    public void enterPage(String data) {
        try {
            // Parses with the mapper from AppUtils rather than JsonUtils. The parsed title becomes
            // the EnterPageEvent page name.
            UmengPageEntiy umengPageEntiy = AppUtils.createJsonMapper()
                    .readValue(data,UmengPageEntiy.class);
            String pageName = umengPageEntiy.getTitle();
            EnterPageEvent event= new EnterPageEvent(pageName);
            event.setSource(this);
            de.greenrobot.event.EventBus.getDefault().post(event);

        } catch (IOException e) {
            LogUtils.error(TAG,e);
        }

    }

    @JavascriptInterface
    public void startCustomerService(String rawHtmlString) {
        // Null input does nothing, and input that does not parse does nothing either. Source id
        // and detail are always copied from the config.
        if(rawHtmlString!=null){
            CustomerServiceConfig config = JsonUtils.fromJsonQuietly(rawHtmlString,CustomerServiceConfig.class);
            ServiceSource sourceEntity =new ServiceSource();
            if(config!=null){
                sourceEntity.setSourceId(config.getSourceId());
                sourceEntity.setSourceDetail(config.getSourceDetail());
                // Stays null when the target title is empty, so the built info then carries no
                // target.
                ServiceTarget targeEntity  = null;
                if(!TextUtils.isEmpty(config.getTargetTitle())){
                    targeEntity =  new ServiceTarget();
                    targeEntity.setTitle(config.getTargetTitle());
                    targeEntity.setDetail(config.getTargetDetail());
                    targeEntity.setExtra(config.getTargetExtra());
                }
                final CustomerServiceInfo customInfo = new CustomerServiceInfo.Builder()
                        .setSource(sourceEntity)
                        .setTarget(targeEntity)
                        .build();
                // Starts customer service only when the activity's intent lacks this extra. It
                // then replaces the intent with an empty one, so later getIntent calls no longer
                // see the original extras.
                Intent intent = activity.getIntent();
                if(!intent.hasExtra("com.netease.nim.EXTRA.NOTIFY_CONTENT.UNICORN")){
                    DataCleaner.startCustomerService(activity,customInfo);
                    activity.setIntent(new Intent());
                }
            }
        }
    }
    /**
     * Implemented by the host to react when the page reports a URL that failed to load.
     */
    public interface UrlLoadFailedListener {
        void onLinkError(String url);
    }
}
