package com.cydalin.android.truck.manager.net.report;

import android.content.Context;
import android.text.TextUtils;

import com.cydalin.android.truck.manager.net.entity.LoginResponse;
import com.cydalin.android.truck.manager.net.entity.SimpleResponse;
import com.cydalin.android.truck.manager.utils.AccountUtils;
import com.network.http.client.request.core.RequestHandle;

import java.util.HashMap;
import java.util.Map;

/**
 * Sign-in requests under "truck.auth.". Login and the SMS code are sent without a token.
 */
public final class AuthRequest extends ApiCallbacks {

    static final String authPrefix = "truck.auth.";
    static final String loginMethod = authPrefix + "login";
    static final String loginByPhoneMethod = authPrefix + "loginByPhone";
    static final String sendAuthCodeMethod = authPrefix + "sendAuthCode";
    static final String logoutMethod = authPrefix + "logout";

    private AuthRequest() {
    }

    /**
     * Signed in when a token and the login data from the last login are saved.
     */
    public static boolean isLoggedIn(Context context) {
        return !TextUtils.isEmpty(AccountUtils.getToken(context))
                && AccountUtils.getLoginData(context) != null;
    }

    public static RequestHandle login(Context context, String account, String password,
                                      ResponseCallback<LoginResponse> callback) {
        Map<String, String> params = new HashMap<>();
        params.put("account", account);
        params.put("password", password);
        return sendRequest(context, buildUrl(loginMethod, context), params, LoginResponse.class, callback, false);
    }

    /**
     * Login with a phone number and the SMS code from sendAuthCode.
     */
    public static RequestHandle loginByPhone(Context context, String phone, String authCode,
                                             ResponseCallback<LoginResponse> callback) {
        Map<String, String> params = new HashMap<>();
        params.put("phone", phone);
        params.put("authcode", authCode);
        return sendRequest(context, buildUrl(loginByPhoneMethod, context), params, LoginResponse.class, callback, false);
    }

    /**
     * Asks the server to send a login SMS code to the phone.
     */
    public static RequestHandle sendAuthCode(Context context, String phone,
                                             ResponseCallback<SimpleResponse> callback) {
        Map<String, String> params = new HashMap<>();
        params.put("phone", phone);
        return sendRequest(context, buildUrl(sendAuthCodeMethod, context), params, SimpleResponse.class, callback, false);
    }

    /**
     * Ends the session of the saved token on the server. Local login data is cleared by the caller.
     */
    public static RequestHandle logout(Context context, ResponseCallback<SimpleResponse> callback) {
        return sendRequest(context, buildUrl(logoutMethod, context), null, SimpleResponse.class, callback, true);
    }
}
