/*
 * Sends the app's settings requests for notice settings, push registration, the vehicle alias
 * option, the location area code and map aggregation. Each method builds a map of string
 * parameters (or none) and passes it, with a response class and a callback, to the inherited
 * sendRequest; the URL comes from buildUrl with a "truck.setting." action name. Several public
 * methods resolve the URL and delegate to a package-level method that takes the built URL as an
 * argument. The alias option and map aggregation getters are cache-first: a response stored
 * through AccountUtils is handed to the callback at once while a refresh runs in the background,
 * and a successful refresh whose value is 0 to 2 is written back to that store.
 */
package com.cydalin.android.truck.manager.net.report;

import android.content.Context;

import com.baidu.location.BDLocation;
import com.cydalin.android.truck.manager.net.entity.AliasOptionEntity;
import com.cydalin.android.truck.manager.net.entity.AliasOptionResponse;
import com.cydalin.android.truck.manager.net.entity.LoginDataEntity;
import com.cydalin.android.truck.manager.net.entity.NotificationSettingResponse;
import com.cydalin.android.truck.manager.net.entity.PolymerizationOptionEntity;
import com.cydalin.android.truck.manager.net.entity.PolymerizationOptionResponse;
import com.cydalin.android.truck.manager.net.entity.SimpleResponse;
import com.cydalin.android.truck.manager.utils.AccountUtils;
import com.network.http.client.request.core.RequestHandle;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds only static entry points; the private constructor keeps it from being instantiated.
 */
public final class AliasOptionApi extends ApiCallbacks {
    /**
     * Every action name is this prefix plus a suffix, e.g. "truck.setting." + "getNoticeSetting"
     * gives "truck.setting.getNoticeSetting", which buildUrl then turns into the request URL.
     */
    static final String settingPrefix = "truck.setting.";
    static final String getNoticeSettingAction = settingPrefix + "getNoticeSetting";
    static final String updateNoticeSettingAction = settingPrefix + "updateNoticeSetting";
    static final String updatePushInfoAction = settingPrefix + "updatePushInfo";

    static final String setAliasnameOptionAction = settingPrefix + "setAliasnameOption";
    static final String getAliasnameOptionAction = settingPrefix + "getAliasnameOption";

    static final String updateAreaCodeAction = settingPrefix + "updateAreaCode";

    //阿里云推送
    static final String updateAliyunPushInfoAction = settingPrefix + "updateAliyunPushInfo";

    /**
     * Key under which updateAliyunPushInfo sends the Aliyun device id.
     */
    static final String deviceIdParam = "device_id";

    //地图聚合设置
    static final String setMapAggregationAction = settingPrefix + "setMapAggregation";
    static final String getMapAggregationAction = settingPrefix + "getMapAggregation";

    private AliasOptionApi() {
    }

    public static RequestHandle getNoticeSetting(Context context,
                                                 ResponseCallback<NotificationSettingResponse> callback) {
        // The URL is resolved here with the context, and the request method receives it already
        // built as its action argument.
        return requestNoticeSetting(context, buildUrl(getNoticeSettingAction, context), callback);
    }

    static RequestHandle requestNoticeSetting(Context context, String action,
                                              ResponseCallback<NotificationSettingResponse> callback) {
        Map<String, String> params = new HashMap<>();
        // The request always carries is_default=1; callers have no way to change it.
        params.put("is_default", "1");
        return sendRequest(context, action, params,
                NotificationSettingResponse.class, callback, true);
    }
    public static RequestHandle updateNoticeSetting(Context context,
                                                    String settings, ResponseCallback<SimpleResponse> callback) {
        return requestUpdateNoticeSetting(context, settings, buildUrl(updateNoticeSettingAction, context), callback);
    }

    static RequestHandle requestUpdateNoticeSetting(Context context,
                                                    String settings, String action, ResponseCallback<SimpleResponse> callback) {
        Map<String, String> params = new HashMap<>();
        // The settings string is sent exactly as given, so the caller is responsible for its
        // format.
        params.put("settings", settings);
        return sendRequest(context, action, params,
                SimpleResponse.class, callback, true);
    }
    public static RequestHandle updatePushInfo(Context context,
                                                    String baiduAppId, String baiduChannelId, boolean isAndroid, String mqttClientId, ResponseCallback<SimpleResponse> callback) {
        return requestUpdatePushInfo(context,baiduAppId,baiduChannelId,isAndroid,mqttClientId, buildUrl(updatePushInfoAction, context), callback);
    }

    static RequestHandle requestUpdatePushInfo(Context context,
                                               String baiduAppId,String baiduChannelId,boolean isAndroid, String mqttClientId,
                                                   String action, ResponseCallback<SimpleResponse> callback) {
        Map<String, String> params = new HashMap<>();
        // The server field names differ from the argument names: baiduAppId goes under "user_id",
        // baiduChannelId under "channel_id" and mqttClientId under "tag".
        params.put("user_id", baiduAppId);
        params.put("channel_id", baiduChannelId);
        params.put("tag", mqttClientId);
        // device_type is always present: "android" when isAndroid is true, otherwise an empty
        // string rather than a missing key.
        if (isAndroid) {
            params.put("device_type", "android");
        } else {
            params.put("device_type", "");
        }
        return sendRequest(context, action, params,
                SimpleResponse.class, callback, true);
    }

    //设置车辆别名选项
    public static RequestHandle setAliasnameOption(Context context,
                                                int index,
                                                ResponseCallback<SimpleResponse> callback) {
        return requestSetAliasnameOption(context, buildUrl(setAliasnameOptionAction, context),index, callback);
    }

    static RequestHandle requestSetAliasnameOption(Context context, String action,int index,
                                              ResponseCallback<SimpleResponse> callback) {
        Map<String, String> params = new HashMap<>();
        // The index is sent as a decimal string, e.g. 2 becomes "2". It is not range-checked here,
        // although getAliasnameOption only caches options 0 to 2.
        params.put("aliasname_option", String.valueOf(index));
        return sendRequest(context, action, params,
                SimpleResponse.class, callback, true);
    }


    //请求车辆别名选项
    public static RequestHandle getAliasnameOption(Context context, ResponseCallback<AliasOptionResponse> callback) {

        RequestHandle requestHandle = null;

        AliasOptionResponse lastResponse = AccountUtils.getAliasOptionResponse(context);

        LoginDataEntity loginDataEntity = AccountUtils.getLoginData(context);

        // There are three cases. With a stored response and a non-demo login, the stored value
        // goes to the callback synchronously with state 0 and a refresh follows. A demo account or
        // an empty cache gets only the network result. A null login counts as non-demo.
        if (lastResponse != null) {
            if (null != loginDataEntity && loginDataEntity.isDemoAccount()) {
                requestHandle = requestAliasnameOption(context, buildUrl(getAliasnameOptionAction, context), callback);
            } else {
                //使用缓存数据
                callback.onSuccess(0, lastResponse);
                // The refresh is given a null callback, so the caller is not called a second time;
                // its only effect is updating the stored response.
                requestHandle = requestAliasnameOption(context, buildUrl(getAliasnameOptionAction, context), null);
            }
        } else {
            requestHandle = requestAliasnameOption(context, buildUrl(getAliasnameOptionAction, context), callback);
        }
        // In every branch the returned handle belongs to the network request, even when the
        // callback has already run from the cache.
        return requestHandle;
    }

    /**
     * Wraps the caller's callback. On success the response is stored first and then forwarded;
     * failures are only forwarded. A null callback is allowed, which is how the background refresh
     * runs.
     */
    static RequestHandle requestAliasnameOption(Context context, String urlSuffix,
                                                final ResponseCallback<AliasOptionResponse> callback) {
        return sendRequest(context, urlSuffix, null,
                AliasOptionResponse.class, new ResponseCallback<AliasOptionResponse>() {
                    @Override
                    public void onSuccess(int responseState, AliasOptionResponse data) {
                        if (data.isSuccess()) {
                            AliasOptionEntity aliasnameOption = data.getData();
                            // Only options 0, 1 and 2 are stored. A response with option 3 or -1
                            // still reaches the callback but leaves the previously stored response
                            // in place.
                            if (aliasnameOption.getOption() >= 0 && aliasnameOption.getOption() <= 2) {
                                AccountUtils.saveAliasOptionResponse(context, data);
                            }
                        }

                        if (callback != null) {
                            callback.onSuccess(responseState, data);
                        }


                    }


                    @Override
                    public void onFailure(int responseState, Throwable t) {
                        // A failure never touches the store, so the last good response stays
                        // available for the next getAliasnameOption call.
                        if (callback != null) {
                            callback.onFailure(responseState, t);
                        }
                    }
                }, true);
    }

    /**
     * 上传经纬度坐标
     */
    public static RequestHandle updateAreaCode(Context context, BDLocation bdLocation, final ResponseCallback<SimpleResponse> callback) {
        Map<String, String> params = new HashMap<>();
        // Both coordinates are sent as String.valueOf of the location's doubles, e.g. 31.2 becomes
        // "31.2".
        params.put("lat", String.valueOf(bdLocation.getLatitude()));
        params.put("lng", String.valueOf(bdLocation.getLongitude()));
        return sendRequest(context, buildUrl(updateAreaCodeAction, context), params, SimpleResponse.class, callback, true);
    }

    //阿里云推送：上传阿里云 deviceId
    public static RequestHandle updateAliyunPushInfo(Context context, String aliyunDeviceId, boolean isAndroid, final ResponseCallback<SimpleResponse> callback) {
        Map<String, String> params = new HashMap<>();
        // Follows the same device_type rule as requestUpdatePushInfo: "android" or an empty
        // string.
        if (isAndroid) {
            params.put("device_type", "android");
        } else {
            params.put("device_type", "");
        }
        params.put(deviceIdParam, aliyunDeviceId);
        return sendRequest(context, buildUrl(updateAliyunPushInfoAction, context), params, SimpleResponse.class, callback, true);
    }

    //地图聚合设置
    public static RequestHandle setMapAggregation(Context context, int type, final ResponseCallback<SimpleResponse> callback) {
        Map<String, String> params = new HashMap<>();
        // The type is forwarded unchecked; getMapAggregation only stores results 0 to 2.
        params.put("type", String.valueOf(type));
        return sendRequest(context, buildUrl(setMapAggregationAction, context), params, SimpleResponse.class, callback, true);
    }

    public static RequestHandle getMapAggregation(Context context, final ResponseCallback<PolymerizationOptionResponse> callback) {
        RequestHandle requestHandle = null;

        PolymerizationOptionResponse lastResponse = AccountUtils.getPolymerizationOptionResponse(context);

        LoginDataEntity loginDataEntity = AccountUtils.getLoginData(context);

        // Follows the same cache-first branching as getAliasnameOption, using the stored
        // aggregation response and the aggregation URL.
        if (lastResponse != null) {
            if (null != loginDataEntity && loginDataEntity.isDemoAccount()) {
                requestHandle = requestMapAggregation(context, buildUrl(getMapAggregationAction, context), callback);
            } else {
                //使用缓存数据
                callback.onSuccess(0, lastResponse);
                requestHandle = requestMapAggregation(context, buildUrl(getMapAggregationAction, context), null);
            }
        } else {
            requestHandle = requestMapAggregation(context, buildUrl(getMapAggregationAction, context), callback);
        }
        return requestHandle;
    }

    private static RequestHandle requestMapAggregation(Context context, String url, final ResponseCallback<PolymerizationOptionResponse> callback) {
        return sendRequest(context, url, null, PolymerizationOptionResponse.class,
                new ResponseCallback<PolymerizationOptionResponse>() {
                    @Override
                    public void onSuccess(int responseState, PolymerizationOptionResponse data) {
                        if (data.isSuccess()) {
                            PolymerizationOptionEntity polymerizationOptionEntity = data.getData();
                            // Only results 0, 1 and 2 are stored. Other values still reach the
                            // callback, and the store keeps its earlier value.
                            if (polymerizationOptionEntity.getResult() >= 0 && polymerizationOptionEntity.getResult() <= 2) {
                                AccountUtils.savePolymerizationOptionResponse(context, data);
                            }
                        }
                        if (callback != null) {
                            callback.onSuccess(responseState, data);
                        }
                    }


                    @Override
                    public void onFailure(int responseState, Throwable t) {
                        if (callback != null) {
                            callback.onFailure(responseState, t);
                        }
                    }
                }, true);
    }
}
