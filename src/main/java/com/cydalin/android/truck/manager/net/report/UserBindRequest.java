/*
 * Builds the three phone-binding calls, each of which puts its parameters in a map and sends it to
 * a method URL under the "truck.user." prefix through the inherited buildUrl and sendRequest,
 * returning the request handle. requestMobileRandnum sends the mobile number and user id, and
 * bindMobileForUser later sends the SMS code with the check code from that answer.
 * requestBindedMobileStatus sends no parameters. The class keeps no state.
 */
package com.cydalin.android.truck.manager.net.report;

import android.content.Context;

import com.cydalin.android.truck.manager.net.entity.BindPhoneSmsResponse;
import com.cydalin.android.truck.manager.net.entity.SimpleResponse;
import com.network.http.client.request.core.RequestHandle;

import java.util.HashMap;
import java.util.Map;

/**
 * Phone binding requests under "truck.user.". requestMobileRandnum sends the SMS code and answers a
 * check code; bindMobileForUser sends the typed SMS code with that check code.
 */
public final class UserBindRequest extends ApiCallbacks {

    /**
     * The method names are joined to this prefix when the class loads, so changing the prefix
     * moves all three calls.
     */
    static final String userPrefix = "truck.user.";
    static final String requestMobileRandnumMethod = userPrefix + "requestMobileRandnum";
    static final String bindMobileForUserMethod = userPrefix + "bindMobileForUser";
    static final String requestBindedMobileStatusMethod = userPrefix + "requestBindedMobileStatus";

    /**
     * Private, so the class is used only through its static calls.
     */
    private UserBindRequest() {
    }

    public static RequestHandle requestMobileRandnum(Context context, String phone, String userId,
                                                     ResponseCallback<BindPhoneSmsResponse> callback) {
        // The map keys are the parameter names on the wire, so renaming them changes the request.
        Map<String, String> params = new HashMap<>();
        params.put("mobile", phone);
        params.put("userid", userId);
        return sendRequest(context, buildUrl(requestMobileRandnumMethod, context), params, BindPhoneSmsResponse.class, callback, true);
    }

    public static RequestHandle bindMobileForUser(Context context, String randnum, String checkCode,
                                                  ResponseCallback<SimpleResponse> callback) {
        Map<String, String> params = new HashMap<>();
        params.put("randnum", randnum);
        params.put("checkcode", checkCode);
        return sendRequest(context, buildUrl(bindMobileForUserMethod, context), params, SimpleResponse.class, callback, true);
    }

    /**
     * Whether the signed-in account has a bound phone (data.success).
     */
    public static RequestHandle requestBindedMobileStatus(Context context, ResponseCallback<SimpleResponse> callback) {
        // Passes null for the parameters, since the status needs no input from the caller.
        return sendRequest(context, buildUrl(requestBindedMobileStatusMethod, context), null, SimpleResponse.class, callback, true);
    }
}
