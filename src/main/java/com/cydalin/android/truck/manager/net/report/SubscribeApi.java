/*
 * Sends truck subscription requests to "truck.appaccount." actions. One subscribes every truck by
 * sending issubscribe=1; the other sends, in a single call, the truck ids to subscribe and the
 * truck ids to unsubscribe.
 */
package com.cydalin.android.truck.manager.net.report;

import android.content.Context;

import com.cydalin.android.truck.manager.net.entity.SubscribeAllTruckResponse;
import com.cydalin.android.truck.manager.net.entity.TruckSubscribeResultResponse;
import com.network.http.client.request.core.RequestHandle;

import java.util.HashMap;
import java.util.Map;

public class SubscribeApi extends ApiCallbacks {
    private static final String appAccountPrefix = "truck.appaccount.";
    static final String subscribeAllTruckAction = appAccountPrefix + "subscribeAllTruck";
    private static final String issubscribeParam = "issubscribe";
    /**
     * Sent as the string "1" under issubscribe.
     */
    private static final int subscribeValue = 1;
    // 批量订阅和取消订阅[提交两个参数(需要订阅的车辆),(需要取消订阅的车辆)]
    static final String subscribeAndUnSubscribeAction = appAccountPrefix + "subscribeAndUnSubscribe";
    private static final String subscribeTruckIdsParam = "subscribetruckids";
    private static final String unsubscribeTruckIdsParam = "unsubscribetruckids";

    //请求订阅所有车辆
    public static RequestHandle subscribeAllTruck(Context context,
                                                  final ResponseCallback<SubscribeAllTruckResponse> callback) {
        Map<String, String> params = new HashMap<>();
        params.put(issubscribeParam, String.valueOf(subscribeValue));
        return sendRequest(context, buildUrl(subscribeAllTruckAction, context), params,
                SubscribeAllTruckResponse.class, callback, true);
    }

    /*
    批量订阅/取消订阅
     */
    public static RequestHandle subscribeAndUnSubscribe(Context context, String subscribeTruckIds,
                                                        String unsubscribeTruckIds,
                                                        final ResponseCallback<TruckSubscribeResultResponse> callback) {
        Map<String, String> params = new HashMap<>();
        // Both id strings are put into the map as given, so their format is set by the caller.
        // Both keys are always present, even when one side has nothing to change.
        params.put(subscribeTruckIdsParam, subscribeTruckIds);
        params.put(unsubscribeTruckIdsParam, unsubscribeTruckIds);
        return sendRequest(context, buildUrl(subscribeAndUnSubscribeAction, context), params,
                TruckSubscribeResultResponse.class, callback, true);
    }
}
