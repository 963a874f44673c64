/*
 * Two configuration requests share one pattern, and both send the login token. Each puts one
 * string into a form map and passes it to sendRequest, together with the method URL from buildUrl
 * and the response class. sendRequest posts the form and maps the JSON answer, and the result
 * arrives on the main thread.
 */
package com.cydalin.android.truck.manager.net.report;

import android.content.Context;

import com.cydalin.android.truck.manager.net.entity.HomeAppConfigResponse;
import com.cydalin.android.truck.manager.net.entity.SingleAppConfigResponse;
import com.network.http.client.request.core.RequestHandle;

import java.util.HashMap;
import java.util.Map;

/**
 * App configuration requests under "truck.config.".
 */
public final class ConfigApi extends ApiCallbacks {

    static final String configPrefix = "truck.config.";
    static final String getHomeAppConfigMethod = configPrefix + "getHomeAppConfig";
    /**
     * Each name is the prefix plus an action, and buildUrl sends it as the "method" query
     * parameter, for example truck.config.getSingleAppConfig.
     */
    static final String getSingleAppConfigMethod = configPrefix + "getSingleAppConfig";

    private ConfigApi() {
    }

    /**
     * The home page app grids of one config type.
     */
    public static RequestHandle getHomeAppConfig(Context context, String type, ResponseCallback<HomeAppConfigResponse> callback) {
        // A null type is dropped from the form by sendRequest, so the server then gets only the
        // token.
        Map<String, String> params = new HashMap<>();
        params.put("type", type);
        return sendRequest(context, buildUrl(getHomeAppConfigMethod, context), params, HomeAppConfigResponse.class, callback, true);
    }

    /**
     * The entry configuration of one named app, e.g. "pingan".
     */
    public static RequestHandle fetchSingleAppConfig(Context context, String name, ResponseCallback<SingleAppConfigResponse> callback) {
        Map<String, String> params = new HashMap<>();
        params.put("name", name);
        return sendRequest(context, buildUrl(getSingleAppConfigMethod, context), params, SingleAppConfigResponse.class, callback, true);
    }
}
