/*
 * Fetches a signature string for a mini program entrance by sending the given type under "type" to
 * the "truck.applet.getSign" action and delivering the parsed ThirdPartAppEntranceResponse to the
 * callback.
 */
package com.cydalin.android.truck.manager.net.report;

import android.content.Context;

import com.cydalin.android.truck.manager.net.entity.ThirdPartAppEntranceResponse;
import com.network.http.client.request.core.RequestHandle;

import java.util.HashMap;
import java.util.Map;

/**
 * 小程序api
 */
public class AppletApi extends ApiCallbacks {
    private static final String appletPrefix = "truck.applet.";
    private static final String getSignAction = appletPrefix + "getSign";

    private static final String typeParam = "type";

    /**
     * 获取小程序的签名字符串
     */
    public static RequestHandle getSign(Context context, String type, final ResponseCallback<ThirdPartAppEntranceResponse> callback) {
        Map<String, String> params = new HashMap<>();
        // The type is placed in the map unchanged, with no validation.
        params.put(typeParam, type);
        return sendRequest(context, buildUrl(getSignAction, context), params, ThirdPartAppEntranceResponse.class, callback, true);
    }
}
