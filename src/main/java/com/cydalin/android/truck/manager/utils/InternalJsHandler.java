/*
 * Exposes native functions to a WebView page through @JavascriptInterface methods, using the
 * activity, fragmentManager and digitsPattern inherited from BaseJsHandler. Calls from the page
 * take three routes: some return JSON strings built from values stored through AccountUtils or
 * OrmDBUtils, some post greenrobot EventBus events for subscribers elsewhere to act on, and some
 * start activities, a few with request codes so a result can come back. The static helpers go the
 * other way, building "javascript:" URLs that native code loads to call functions in the page. The
 * WebView invokes the annotated methods on its own background thread, not the UI thread.
 */
package com.cydalin.android.truck.manager.utils;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.cydalin.android.truck.manager.R;
import com.cydalin.android.truck.manager.database.OrmDBUtils;
import com.cydalin.android.truck.manager.entity.AppInfoEntity;
import com.cydalin.android.truck.manager.entity.BillDetailParamEntity;
import com.cydalin.android.truck.manager.entity.LocationParamEntity;
import com.cydalin.android.truck.manager.entity.NoticePhotoCallBackEntity;
import com.cydalin.android.truck.manager.entity.NoticePhotoEntity;
import com.cydalin.android.truck.manager.entity.PageJumpEntity;
import com.cydalin.android.truck.manager.entity.PhotoEntity;
import com.cydalin.android.truck.manager.entity.SignEntity;
import com.cydalin.android.truck.manager.entity.VoltageEntity;
import com.cydalin.android.truck.manager.event.ContractStatusEvent;
import com.cydalin.android.truck.manager.event.EditAliasEvent;
import com.cydalin.android.truck.manager.event.FmsAllReadEvent;
import com.cydalin.android.truck.manager.event.FollowTruckEvent;
import com.cydalin.android.truck.manager.event.KeepWakingEvent;
import com.cydalin.android.truck.manager.event.LocationEvent;
import com.cydalin.android.truck.manager.event.ScoreCenterEvent;
import com.cydalin.android.truck.manager.event.TruckNoticeSettingEvent;
import com.cydalin.android.truck.manager.net.entity.AliasOptionEntity;
import com.cydalin.android.truck.manager.net.entity.AliasOptionResponse;
import com.cydalin.android.truck.manager.net.entity.ContractLoadStatusEntity;
import com.cydalin.android.truck.manager.net.entity.EditAliasEntity;
import com.cydalin.android.truck.manager.net.entity.EventPhotoUrlEntity;
import com.cydalin.android.truck.manager.net.entity.IsShowAliasEntity;
import com.cydalin.android.truck.manager.net.entity.PolymerizationOptionEntity;
import com.cydalin.android.truck.manager.net.entity.PolymerizationOptionResponse;
import com.cydalin.android.truck.manager.net.entity.PolymerizationSetEntity;
import com.cydalin.android.truck.manager.net.entity.ProductTypeEntity;
import com.cydalin.android.truck.manager.net.entity.TimeEntity;
import com.cydalin.android.truck.manager.net.entity.TimeRangeEntity;
import com.cydalin.android.truck.manager.net.entity.TruckNoticeEntity;
import com.cydalin.android.truck.manager.net.entity.UserInfoEntity;
import com.cydalin.android.truck.manager.net.entity.UserInfoResponse;
import com.cydalin.android.truck.manager.ui.DriverInfoMainActivity;
import com.cydalin.android.truck.manager.ui.InnerWebViewActivity;
import com.cydalin.android.truck.manager.ui.etc.ETCMainActivity;
import com.cydalin.android.truck.manager.ui.etc.ETCOverdueBillDetailActivity;
import com.cydalin.android.truck.manager.ui.etc.EtcGuideActivity;
import com.cydalin.android.truck.manager.ui.etc.EtcNormalBillDetailActivity;
import com.cydalin.android.truck.manager.ui.notification.NotificationDetailByTruckActivity;
import com.cydalin.android.truck.manager.ui.traffic.TrafficTruckEditActivity;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class InternalJsHandler extends BaseJsHandler {

    private static final String TAG = "InternalJsHandler";

    /**
     * Each format puts its argument between single quotes exactly as given, so the page function
     * receives it as one string literal, for example remote.changeAlias('{"alias":"A"}').
     */
    private static final String JS_FOLLOW_STATUS_FORMAT = "javascript:remote.tellFollowStatue('%s')";
    private static final String JS_CALL_FORMAT = "javascript:%s()";
    private static final String JS_IS_SHOW_ALIAS_FORMAT = "javascript:remote.isShowAlias('%s')";
    private static final String JS_CHANGE_ALIAS_FORMAT = "javascript:remote.changeAlias('%s')";
    private static final String JS_TIME_SECTION_FORMAT = "javascript:remote.tellTimeSection('%s')";
    /**
     * The three callback formats take the page function name as %1$s and its single string
     * argument as %2$s, so ("onDone", "x") gives javascript:onDone('x').
     */
    private static final String JS_CALLBACK_FORMAT_FIRST = "javascript:%1$s('%2$s')";
    private static final String JS_CALLBACK_FORMAT_SECOND = "javascript:%1$s('%2$s')";
    private static final String JS_CHANGE_DRIVER_FORMAT = "javascript:remote.tellChangeDriver('%s')";
    /**
     * Only the exact string "1" turns keep-waking on; any other value, null included, turns it
     * off.
     */
    private static final String TRUE_VALUE = "1";
    private static final String JS_TRIGGER_TOP_BAR_RIGHT = "javascript:remote.triggerTopBarRight()";
    private static final String JS_CALLBACK_FORMAT_THIRD = "javascript:%1$s('%2$s')";
    private static final String JS_LOCATION_FORMAT = "javascript:remote.location('%s')";
    /**
     * Public so callers can load these fixed calls directly; getNoticeSetting and
     * setFMSSecutiryMonitorAllRead return the same strings.
     */
    public static final String JS_METHOD_GET_SETTING = "javascript:remote.getNoticeSetting()";
    public static final String JS_METHOD_FMS_SECURITY_MONITOR_ALL_READ = "javascript:remote.setFmsAllRead()";

    /**
     * The parameters arrive as activity, fragment manager, web view but are passed on to
     * BaseJsHandler as activity, web view, fragment manager.
     */
    public InternalJsHandler(Activity act, android.support.v4.app.FragmentManager fm, WebView web) {
        super(act, web, fm);
    }

    @Override
    protected String getLogTag() {
        return TAG;
    }

    /**
     * A number matching digitsPattern is dialed; anything else shows a dialog instead. The else
     * branch casts activity to FragmentActivity, so this handler must be built with one.
     */
    @JavascriptInterface
    public void phoneCall(String phone) {
        if (digitsPattern.matcher(phone).matches()) {
            AppUtils.callPhone(activity, phone);
        } else {
            DialogUtils.showDialog(activity, ((FragmentActivity) activity).getSupportFragmentManager());
        }
    }

    /**
     * Builds a no-argument call, for example "refresh" gives javascript:refresh().
     */
    public static String getJsMethod(String jsMethod) {
        return String.format(JS_CALL_FORMAT, jsMethod);
    }

    public static String getChangeAliasMethod(EditAliasEntity entity) {
        return String.format(JS_CHANGE_ALIAS_FORMAT, JsonUtils.toJson(entity));
    }

    public static String getTellTimeSectionMethod(TimeRangeEntity entity) {
        return String.format(JS_TIME_SECTION_FORMAT, JsonUtils.toJson(entity));
    }

    public static String getTriggerTopRightBtnOnClickMethod() {
        return JS_TRIGGER_TOP_BAR_RIGHT;
    }

    public static String getIsAliasShowMethod(IsShowAliasEntity entity) {
        return String.format(JS_IS_SHOW_ALIAS_FORMAT, JsonUtils.toJson(entity));
    }

    /**
     * When no alias option response is stored, or it has no data, the returned JSON carries the
     * entity's default option.
     */
    @JavascriptInterface
    public String getAliasSet() {
        AliasOptionResponse aliasOptionResponse = AccountUtils.getAliasOptionResponse(activity);
        IsShowAliasEntity isShowAliasEntity = new IsShowAliasEntity();
        if (aliasOptionResponse != null) {
            AliasOptionEntity entity = aliasOptionResponse.getData();

            if (entity != null) {
                isShowAliasEntity.setOption(entity.getOption());
            }
        }

        return JsonUtils.toJson(isShowAliasEntity);
    }

    /**
     * Same fallback as getAliasSet: without a stored response or its data, the polymerization
     * setting stays at the entity default.
     */
    @JavascriptInterface
    public String getPolymerizationSet() {
        PolymerizationOptionResponse polymerizationOptionResponse = AccountUtils.getPolymerizationOptionResponse(activity);
        PolymerizationSetEntity polymerizationSetEntity = new PolymerizationSetEntity();
        if (polymerizationOptionResponse != null) {
            PolymerizationOptionEntity entity = polymerizationOptionResponse.getData();
            if (entity != null) {
                polymerizationSetEntity.setPolymerizationSet(entity.getResult());
            }
        }

        return JsonUtils.toJson(polymerizationSetEntity);
    }

    @JavascriptInterface
    public void makeTruckFollowed(String truckId) {
        postFollowEvent(truckId, true);
    }

    @JavascriptInterface
    public void makeTruckUnFollowed(String truckId) {
        postFollowEvent(truckId, false);
    }

    /**
     * Shared by both follow methods; only the boolean differs, and subscribers to FollowTruckEvent
     * do the actual follow or unfollow.
     */
    private void postFollowEvent(String truckId, boolean follow) {
        FollowTruckEvent event = new FollowTruckEvent();
        event.setTruckId(truckId);
        event.setFollow(follow);
        de.greenrobot.event.EventBus.getDefault().post(event);
    }

    /**
     * An empty or null notice does nothing; JSON that fails to parse is logged and no screen
     * opens.
     */
    @JavascriptInterface
    public void truckNoticeView(String notice) {
        if (!TextUtils.isEmpty(notice)) {
            try {
                TruckNoticeEntity noticeEntity = JsonUtils.fromJson(notice, TruckNoticeEntity.class);
                Intent intent = new Intent(activity, NotificationDetailByTruckActivity.class);
                intent.putExtra("id", noticeEntity.getTruckId());
                intent.putExtra("title", noticeEntity.getCarNum());
                intent.putExtra("start_from_notification_bar", true);
                intent.putExtra("display_bottom_layout", false);
                // Started for a result with request code 99, so the calling activity's
                // onActivityResult sees it under that code.
                activity.startActivityForResult(intent, 99);
            } catch (IOException e) {
                LogUtils.error(TAG, e);
            }

        }
    }

    /**
     * Overrides the base page jump to open the URL and title from the JSON in
     * InnerWebViewActivity; a parse failure is only logged.
     */
    @Override
    @JavascriptInterface
    public void startTruckPage(String page) {
        try {
            PageJumpEntity jump = JsonUtils.fromJson(page, PageJumpEntity.class);
            InnerWebViewActivity.openInnerPage(activity, jump.getUrl(), jump.getTitle(), null, false);
        } catch (IOException e) {
            LogUtils.error(TAG, e);
        }
    }

    /**
     * Unlike the other builders this is an instance method, and it wraps func as the argument of
     * remote.tellFollowStatue.
     */
    public String followedCallBack(String func) {
        return String.format(JS_FOLLOW_STATUS_FORMAT, func);
    }

    @Deprecated
    @JavascriptInterface
    public String getCurrentUser() {
        UserInfoResponse response = AccountUtils.getUserInfo(activity);
        UserInfoEntity entity;
        // Falls back to an entity holding only the stored user name when no response is stored or
        // the response is not a success.
        if (response != null && response.isSuccess()) {
            entity = response.getData();
        } else {
            entity = new UserInfoEntity();
            entity.setName(AccountUtils.getUserName(activity));
        }

        return JsonUtils.toJson(entity);
    }

    @JavascriptInterface
    public void startETC() {
        // Users with an ETC account go straight to the ETC main screen; others get the guide
        // screen.
        if (AccountUtils.hasEtcAccount(activity)) {
            Intent intent = new Intent(activity, ETCMainActivity.class);
            activity.startActivity(intent);
        } else {
            Intent intent = new Intent(activity, EtcGuideActivity.class);
            activity.startActivity(intent);
        }
    }

    @JavascriptInterface
    public String appInfo() {
        AppInfoEntity entity = new AppInfoEntity();
        // The level is always the fixed string "10", whatever the account.
        entity.setLevel("10");
        return JsonUtils.toJson(entity);
    }

    @JavascriptInterface
    public void protocolStatus(String contractStatus) {
        // Parsed contract status goes to ContractStatusEvent subscribers; contractStatus below
        // builds the same entity and event type from its argument.
        try {
            ContractLoadStatusEntity entity = JsonUtils.fromJson(contractStatus, ContractLoadStatusEntity.class);
            ContractStatusEvent event = new ContractStatusEvent();
            event.setEntity(entity);
            de.greenrobot.event.EventBus.getDefault().post(event);
        } catch (IOException e) {
            LogUtils.error(TAG, e);
        }
    }

    @JavascriptInterface
    public void contractStatus(String status) {
        try {
            ContractLoadStatusEntity entity = JsonUtils.fromJson(status, ContractLoadStatusEntity.class);
            ContractStatusEvent event = new ContractStatusEvent();
            event.setEntity(entity);
            de.greenrobot.event.EventBus.getDefault().post(event);
        } catch (IOException e) {
            LogUtils.error(TAG, e);
        }
    }

    @JavascriptInterface
    public void setAlias(String alias) {
        // Unlike tellTruckNoticeSetting, the event is posted without checking what fromJsonQuietly
        // returned.
        EditAliasEntity entity = JsonUtils.fromJsonQuietly(alias, EditAliasEntity.class);
        EditAliasEvent event = new EditAliasEvent();
        event.setEntity(entity);
        de.greenrobot.event.EventBus.getDefault().post(event);
    }

    @JavascriptInterface
    public void keepWaking(String wakingStrings) {
        boolean waking = TRUE_VALUE.equals(wakingStrings);
        KeepWakingEvent event = new KeepWakingEvent();
        event.setKeepWaking(waking);
        de.greenrobot.event.EventBus.getDefault().post(event);
    }

    /**
     * The URL is forwarded unchecked; ScoreCenterEvent subscribers decide what to open.
     */
    @JavascriptInterface
    public void startScoreCenter(String url) {
        ScoreCenterEvent event = new ScoreCenterEvent();
        event.setUrl(url);
        de.greenrobot.event.EventBus.getDefault().post(event);
    }

    @JavascriptInterface
    public void startWeixin() {
        AppUtils.openWeixin(activity, fragmentManager);
    }

    /**
     * Copies each top-level key of the JSON into a string map, reading values with getString, then
     * signs the map with AppUtils.signParams and returns the code with the app key as JSON.
     */
    @JavascriptInterface
    public String getSign(String signParams) {
        HashMap<String, String> paramsMap = new HashMap<>();
        try {
            JSONObject paramsObject = new JSONObject(signParams);
            Iterator<String> iterator = paramsObject.keys();
            String key;
            while (iterator.hasNext()) {
                key = iterator.next();
                paramsMap.put(key, paramsObject.getString(key));
            }

        } catch (JSONException e) {
            LogUtils.error(TAG, e);
        }

        String code = AppUtils.signParams(paramsMap, "SIGN_SECRET_PLACEHOLDER");
        SignEntity signEntity = new SignEntity();

        signEntity.setCode(code);
        signEntity.setAppKey("APP_KEY_PLACEHOLDER");
        return JsonUtils.toJson(signEntity);
    }

    @JavascriptInterface
    public void tellTruckNoticeSetting(String noticeSetting) {
        // The page JSON is parsed straight into the event; if that yields null an empty event is
        // posted, so subscribers always get one.
        TruckNoticeSettingEvent event = JsonUtils.fromJsonQuietly(noticeSetting, TruckNoticeSettingEvent.class);

        if (event == null) {
            event = new TruckNoticeSettingEvent();
        }

        de.greenrobot.event.EventBus.getDefault().post(event);
    }

    /**
     * Expects JSON with string fields "module", "target" and "info", plus an optional
     * "backCallback"; a missing required field throws JSONException, which is logged, and nothing
     * opens.
     */
    @JavascriptInterface
    public void openNativePage(String params) {
        if (!TextUtils.isEmpty(params)) {
            try {
                JSONObject json = new JSONObject(params);
                String event = json.getString("module");
                String nativePage = json.getString("target");
                String jsonParams = json.getString("info");
                String callBack = null;
                if (json.has("backCallback")) {
                    callBack = json.optString("backCallback");
                }
                // NativeRouter maps module and target to an intent; a null intent means no
                // matching page and nothing happens.
                Intent pageIntent = NativeRouter.buildIntent(activity, event, nativePage, jsonParams, callBack);
                if (pageIntent != null) {
                    // With a non-empty callback the page starts for a result under request code
                    // 104, so the result can later be handed back to that page function.
                    if (!TextUtils.isEmpty(callBack)) {
                        activity.startActivityForResult(pageIntent, 104);
                    } else {
                        activity.startActivity(pageIntent);
                    }
                }
            } catch (JSONException exception) {
                LogUtils.error(TAG, exception);
            }
        }
    }

    /**
     * Overloads differ only in the entity type serialized as the argument: a TimeRangeEntity here,
     * a TimeEntity below.
     */
    public static String getDatePickerCallBackFunc(String callBack, TimeRangeEntity entity) {
        return String.format(JS_CALLBACK_FORMAT_FIRST, callBack, JsonUtils.toJson(entity));
    }

    /**
     * The brand string goes into the call as is, with no JSON conversion.
     */
    public static String getTruckBrandCallBackFunc(String callBack, String truckBrand) {
        return String.format(JS_CALLBACK_FORMAT_THIRD, callBack, truckBrand);
    }

    public static String getDatePickerCallBackFunc(String callBack, TimeEntity entity) {
        return String.format(JS_CALLBACK_FORMAT_SECOND, callBack, JsonUtils.toJson(entity));
    }

    /**
     * The driver info string is passed through unparsed, with page_code 2 and request code 101 for
     * the result.
     */
    @JavascriptInterface
    public void changeDriver(String driverInfo) {
        Intent intent = new Intent(activity, DriverInfoMainActivity.class);
        intent.putExtra("driver_info", driverInfo);
        intent.putExtra("page_code", 2);
        activity.startActivityForResult(intent, 101);
    }

    public static String getNoticeChangeDriverInfo(String driverInfo) {
        return String.format(JS_CHANGE_DRIVER_FORMAT, driverInfo);
    }

    /**
     * Returns the stored product type string unchanged; only when it is empty does it return JSON
     * for a ProductTypeEntity with type 12.
     */
    @JavascriptInterface
    public String getProductTypeByUser() {
        String productType = AccountUtils.getProductType(activity);
        if (TextUtils.isEmpty(productType)) {
            ProductTypeEntity typeEntity = new ProductTypeEntity();
            typeEntity.setProductType(12);
            productType = JsonUtils.toJson(typeEntity);
        }

        return productType;
    }

    /**
     * Delegates with a null callback, so the edit screen gets no callback name.
     */
    @JavascriptInterface
    public void startTruckInfo(String truckId) {
        startTruckInfo(truckId, null);
    }

    /** The truck info screen; its result comes back to the page's callback as request 104. */
    @JavascriptInterface
    public void startTruckInfo(String truckId, String callback) {
        // Passes truck id, from_which 0 and the callback name, which may be null, as extras to the
        // edit screen.
        Intent intent = new Intent(activity, TrafficTruckEditActivity.class);
        intent.putExtra("traffic_truck_id", truckId);
        intent.putExtra("from_which", 0);
        intent.putExtra("truck_edit_callback", callback);
        activity.startActivityForResult(intent, 104);
    }

    /** The brand picker page hands back the picked brand (a brand item's JSON) as "brand_item". */
    @JavascriptInterface
    public void chooseTruckBrand(String brandItem) {
        Intent data = new Intent();
        data.putExtra("brand_item", brandItem);
        // setResult must come before finish, since a result set after the activity finishes is not
        // delivered to the caller.
        activity.setResult(Activity.RESULT_OK, data);
        activity.finish();
    }

    @JavascriptInterface
    public String getWarnSetting() {
        String voltKey = AccountUtils.getBatteryVoltage(activity);

        // Without a stored battery voltage the string resource msg_voltage_22 is used as the
        // default key.
        if (TextUtils.isEmpty(voltKey)) {
            voltKey = activity.getString(R.string.msg_voltage_22);
        }

        VoltageEntity voltageEntity = new VoltageEntity();
        voltageEntity.setVoltKey(voltKey);
        return JsonUtils.toJson(voltageEntity);
    }

    /**
     * 查询账单详情(超期、正常)
     *
     * @param param 以json形式
     */
    @JavascriptInterface
    public void startETCBillDetailPage(String param) {
        // isOverdue picks the activity; both receive the same bill_id and bill_num extras, and
        // JSON that yields null opens nothing.
        BillDetailParamEntity billDetailParamEntity = JsonUtils.fromJsonQuietly(param, BillDetailParamEntity.class);
        if (billDetailParamEntity != null) {
            Intent intent = new Intent();
            if (billDetailParamEntity.isOverdue()) {
                intent.setClass(activity, ETCOverdueBillDetailActivity.class);
                intent.putExtra("bill_id", billDetailParamEntity.getBillId());
                intent.putExtra("bill_num", billDetailParamEntity.getBillNumber());
            } else {
                intent.setClass(activity, EtcNormalBillDetailActivity.class);
                intent.putExtra("bill_id", billDetailParamEntity.getBillId());
                intent.putExtra("bill_num", billDetailParamEntity.getBillNumber());
            }
            activity.startActivity(intent);
        }
    }

    /**
     * Passes param through as is, so callers must serialize it first if the page expects JSON.
     */
    public static String getJSCallBackFunc(String callBackName, String param) {
        return String.format(JS_CALLBACK_FORMAT_FIRST, callBackName, param);
    }

    public static String getNoticeSetting() {
        return JS_METHOD_GET_SETTING;
    }

    public static String setFMSSecutiryMonitorAllRead() {
        return JS_METHOD_FMS_SECURITY_MONITOR_ALL_READ;
    }

    /**
     * Single-method callback for delivering a string result.
     */
    public interface StringCallback {
        void onResult(String param);
    }

    /**
     * The flag from the page is stored as hasUnread on the posted event.
     */
    @JavascriptInterface
    public void enableFmsAllRead(boolean sec) {
        FmsAllReadEvent event = new FmsAllReadEvent();
        event.setHasUnread(sec);
        de.greenrobot.event.EventBus.getDefault().post(event);
    }

    /**
     * Looks up the stored photo record for the current user id and the truck and notice ids from
     * the page JSON, then lists the road URL first with channel 2 and the driver-cap URL with
     * channel 1, skipping either if empty. With only a road URL the list has one entry, channel 2;
     * if the JSON yields null or no record exists, photos are left unset on the returned entity.
     */
    @JavascriptInterface
    public String getNoticePhoto(String param) {

        NoticePhotoCallBackEntity callBackEntity = new NoticePhotoCallBackEntity();
        NoticePhotoEntity photoEntity = JsonUtils.fromJsonQuietly(param, NoticePhotoEntity.class);

        if (photoEntity != null) {
            EventPhotoUrlEntity eventPhoto = OrmDBUtils.getEventPhoto(activity, AccountUtils.getUserId(activity),
                    photoEntity.getTruckId(), photoEntity.getNoticeId());

            if (eventPhoto != null) {
                List<PhotoEntity> photos = new ArrayList<>();
                if (!TextUtils.isEmpty(eventPhoto.getRoadUrl())) {
                    PhotoEntity save = new PhotoEntity();
                    save.setChannel(2);
                    save.setUrl(eventPhoto.getRoadUrl());
                    photos.add(save);
                }

                if (!TextUtils.isEmpty(eventPhoto.getDriverCapUrl())) {
                    PhotoEntity save = new PhotoEntity();
                    save.setChannel(1);
                    save.setUrl(eventPhoto.getDriverCapUrl());
                    photos.add(save);
                }
                callBackEntity.setPhotos(photos);
            }
        }

        return JsonUtils.toJson(callBackEntity);
    }

    /**
     * Returns nothing to the page; the parsed entity, callback name included, goes to
     * LocationEvent subscribers, and a missing or empty callback name posts nothing.
     */
    @JavascriptInterface
    public void getLocations(String param) {
        LocationParamEntity callBackEntity = JsonUtils.fromJsonQuietly(param, LocationParamEntity.class);

        if (callBackEntity != null && !TextUtils.isEmpty(callBackEntity.getCallBack())) {
            LocationEvent event = new LocationEvent();
            event.setEntity(callBackEntity);
            de.greenrobot.event.EventBus.getDefault().post(event);
        }
    }
}
