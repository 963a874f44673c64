/*
 * Saves one driver by posting four string fields with the login token, and maps the answer to
 * SaveDriverResponse.
 */
package com.cydalin.android.truck.manager.net.report;

import android.content.Context;

import com.cydalin.android.truck.manager.net.entity.SaveDriverResponse;
import com.network.http.client.request.core.RequestHandle;

import java.util.HashMap;
import java.util.Map;

/**
 * Driver requests under "truck.driver.".
 */
public final class DriverRequest extends ApiCallbacks {

    static final String driverPrefix = "truck.driver.";
    static final String saveDriverMethod = driverPrefix + "saveDriver";

    private DriverRequest() {
    }

    /**
     * Creates a driver (driverId null or empty) or updates one. The answer carries the driver id.
     */
    public static RequestHandle saveDriver(Context context, String driverId, String name, String phone,
                                           String card, ResponseCallback<SaveDriverResponse> callback) {
        Map<String, String> params = new HashMap<>();
        // sendRequest leaves a null driverId out of the form, but an empty string still goes as an
        // empty "driverid" field. The other three fields follow the same rule: null ones are
        // dropped and empty ones are sent.
        params.put("driverid", driverId);
        params.put("name", name);
        params.put("phone", phone);
        params.put("card", card);
        return sendRequest(context, buildUrl(saveDriverMethod, context), params, SaveDriverResponse.class, callback, true);
    }
}
