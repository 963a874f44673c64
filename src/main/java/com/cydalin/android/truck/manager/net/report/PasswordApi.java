/*
 * Password requests. The three forgot-password calls pass withToken false, so no login token is
 * added even when one is saved. The caller chains them through the mrt value, which each answer
 * hands on to the next call. checkPasswordState is the only one that sends the token.
 */
package com.cydalin.android.truck.manager.net.report;

import android.content.Context;

import com.cydalin.android.truck.manager.net.entity.FindPasswordResponse;
import com.cydalin.android.truck.manager.net.entity.SimpleResponse;
import com.network.http.client.request.core.RequestHandle;

import java.util.HashMap;
import java.util.Map;

/**
 * Password requests under "truck.password.". The forgot-password steps run without a token:
 * sendAuthCode gives an mrt, verifyAuthCode checks the SMS code against it and gives the mrt used
 * by resetPassword.
 */
public final class PasswordApi extends ApiCallbacks {

    static final String passwordPrefix = "truck.password.";
    static final String sendAuthCodeMethod = passwordPrefix + "sendAuthCode";
    static final String verifyAuthCodeMethod = passwordPrefix + "verifyAuthCode";
    static final String resetPasswordMethod = passwordPrefix + "resetPassword";
    static final String checkPasswordStateMethod = passwordPrefix + "checkPasswordState";

    private PasswordApi() {
    }

    /**
     * This class keeps no state, so the caller must hold the mrt from this answer and pass it to
     * verifyAuthCode.
     */
    public static RequestHandle sendAuthCode(Context context, String account,
                                             ResponseCallback<FindPasswordResponse> callback) {
        Map<String, String> params = new HashMap<>();
        params.put("account", account);
        return sendRequest(context, buildUrl(sendAuthCodeMethod, context), params, FindPasswordResponse.class, callback, false);
    }

    public static RequestHandle verifyAuthCode(Context context, String authCode, String mrt,
                                               ResponseCallback<FindPasswordResponse> callback) {
        Map<String, String> params = new HashMap<>();
        params.put("authcode", authCode);
        // A null mrt is not rejected here: sendRequest drops it from the form, so the server
        // receives the code without it.
        params.put("mrt", mrt);
        return sendRequest(context, buildUrl(verifyAuthCodeMethod, context), params, FindPasswordResponse.class, callback, false);
    }

    public static RequestHandle resetPassword(Context context, String password, String mrt,
                                              ResponseCallback<SimpleResponse> callback) {
        Map<String, String> params = new HashMap<>();
        params.put("password", password);
        // Password and mrt go as ordinary form fields. Compared with verifyAuthCode, the call
        // differs in the method name and in mapping the answer to SimpleResponse.
        params.put("mrt", mrt);
        return sendRequest(context, buildUrl(resetPasswordMethod, context), params, SimpleResponse.class, callback, false);
    }

    /**
     * Asks the server for the password state of the signed-in account; force is sent as
     * "force" 1/0. The callback may be null.
     */
    public static RequestHandle checkPasswordState(Context context, boolean force,
                                                   ResponseCallback<SimpleResponse> callback) {
        Map<String, String> params = new HashMap<>();
        // force true goes as force=1 and false as force=0. With a null callback the request is
        // still sent; sendRequest's success and failure posts just skip calling back.
        params.put("force", force ? "1" : "0");
        return sendRequest(context, buildUrl(checkPasswordStateMethod, context), params, SimpleResponse.class, callback, true);
    }
}
