/*
 * Static helpers that each create a RequestSender typed to its response entity, set the token
 * headers, then either post a JSON body or get a URL carrying query parameters, and return the
 * RequestHandle. url joins the server host, the quick pay path and an action name. headers adds
 * only the tokens that are not null. orderJson serializes the order fields in a fixed order.
 * requestVerificationCode and verify send no token headers, and their answers give the tokens that
 * the other calls send.
 */
package com.cydalin.android.truck.manager.quickpay.net;

import android.content.Context;
import android.net.Uri;

import com.cydalin.android.truck.manager.config.AppConfig;
import com.cydalin.android.truck.manager.quickpay.net.entity.AccessTokenResponse;
import com.cydalin.android.truck.manager.quickpay.net.entity.AliPayResponse;
import com.cydalin.android.truck.manager.quickpay.net.entity.PayTypeResponse;
import com.cydalin.android.truck.manager.quickpay.net.entity.ShortMsgVerificationCodeResponse;
import com.cydalin.android.truck.manager.quickpay.net.entity.TransStatusResponse;
import com.cydalin.android.truck.manager.quickpay.net.entity.WXPrepayResponse;
import com.cydalin.android.truck.manager.quickpay.net.http.RequestSender;
import com.cydalin.android.truck.manager.quickpay.net.http.ResponseCallback;
import com.cydalin.android.truck.manager.utils.JsonUtils;
import com.network.http.client.request.core.RequestHandle;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Requests of the quick pay check stand: JSON over HTTP to "<server>/quickpay/...", with the truck
 * token and the pay token in the "Truck-Token" and "Pay-Token" headers. Money is in cents.
 */
public final class QuickPayApi {

    /**
     * The segment between the host and the action; url(context, "token") gives the host followed
     * by "/quickpay/token".
     */
    private static final String QUICK_PAY_PATH = "/quickpay/";
    private static final String TRUCK_TOKEN_HEADER = "Truck-Token";
    private static final String PAY_TOKEN_HEADER = "Pay-Token";

    private QuickPayApi() {
    }

    /**
     * Exchanges the truck (access) token for a pay token.
     */
    public static RequestHandle requestPayToken(Context context, String accessToken, ResponseCallback<AccessTokenResponse> callback) {
        // A new sender is created for each call, so no headers carry over between requests.
        RequestSender<AccessTokenResponse> sender = new RequestSender<>(AccessTokenResponse.class);
        // The pay token is passed as null, so only the Truck-Token header is sent.
        sender.setHeaders(headers(accessToken, null));
        // Posts an empty JSON object, because the only input is the token in the header.
        return sender.post(context, url(context, "token"), "{}", callback);
    }

    /**
     * The pay channels of an order; wxInstalled tells the server whether WeChat Pay can be offered.
     */
    public static RequestHandle requestPayTypes(Context context, String translateId, String truckToken, String payToken,
                                                boolean wxInstalled, ResponseCallback<PayTypeResponse> callback) {
        RequestSender<PayTypeResponse> sender = new RequestSender<>(PayTypeResponse.class);
        sender.setHeaders(headers(truckToken, payToken));
        // appendQueryParameter encodes the values, and the boolean becomes "true" or "false", for
        // example "<host>/quickpay/channels?translateId=T1&wxInstalled=true".
        String url = Uri.parse(url(context, "channels")).buildUpon()
                .appendQueryParameter("translateId", translateId)
                .appendQueryParameter("wxInstalled", String.valueOf(wxInstalled))
                .build().toString();
        // A GET with no body; the order id and the flag travel only in the query.
        return sender.get(context, url, callback);
    }

    /**
     * Places an Alipay order; the answer carries the signed order string.
     */
    public static RequestHandle requestAliPay(Context context, String translateId, String truckToken, String payToken,
                                              long money, String remark, ResponseCallback<AliPayResponse> callback) {
        RequestSender<AliPayResponse> sender = new RequestSender<>(AliPayResponse.class);
        sender.setHeaders(headers(truckToken, payToken));
        // Sends the same body as requestWxPrepay; only the action, and with it the answer type,
        // differs.
        return sender.post(context, url(context, "alipay"), orderJson(translateId, money, remark), callback);
    }

    /**
     * Places a WeChat Pay order; the answer carries the prepay parameters.
     */
    public static RequestHandle requestWxPrepay(Context context, String translateId, String truckToken, String payToken,
                                                long money, String remark, ResponseCallback<WXPrepayResponse> callback) {
        RequestSender<WXPrepayResponse> sender = new RequestSender<>(WXPrepayResponse.class);
        sender.setHeaders(headers(truckToken, payToken));
        return sender.post(context, url(context, "wxpay"), orderJson(translateId, money, remark), callback);
    }

    /**
     * The pay status of an order.
     */
    public static RequestHandle requestTransStatus(Context context, String translateId, String truckToken, String payToken,
                                                   ResponseCallback<TransStatusResponse> callback) {
        RequestSender<TransStatusResponse> sender = new RequestSender<>(TransStatusResponse.class);
        sender.setHeaders(headers(truckToken, payToken));
        // For example "<host>/quickpay/status?translateId=T1"; the value is encoded by the
        // builder.
        String url = Uri.parse(url(context, "status")).buildUpon()
                .appendQueryParameter("translateId", translateId)
                .build().toString();
        return sender.get(context, url, callback);
    }

    /**
     * Sends a verification code to the phone of an account; the answer's id names this check.
     */
    public static RequestHandle requestVerificationCode(Context context, String phone,
                                                        ResponseCallback<ShortMsgVerificationCodeResponse> callback) {
        RequestSender<ShortMsgVerificationCodeResponse> sender = new RequestSender<>(ShortMsgVerificationCodeResponse.class);
        // Sets no token headers: this call and verify are how QuickPayAuthVerifyActivity obtains
        // the tokens in the first place.
        sender.setHeaders(null);
        // LinkedHashMap keeps the keys in insertion order, so the JSON fields come out in the
        // order they are put.
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("phone", phone);
        return sender.post(context, url(context, "sms"), JsonUtils.toJson(body), callback);
    }

    /**
     * Checks the code of a verification; the answer carries the truck token and a pay token.
     */
    public static RequestHandle verify(Context context, String id, String code, ResponseCallback<AccessTokenResponse> callback) {
        RequestSender<AccessTokenResponse> sender = new RequestSender<>(AccessTokenResponse.class);
        sender.setHeaders(null);
        Map<String, Object> body = new LinkedHashMap<>();
        // The id is the one returned by requestVerificationCode, and it names which sent code is
        // being checked.
        body.put("id", id);
        body.put("code", code);
        return sender.post(context, url(context, "verify"), JsonUtils.toJson(body), callback);
    }

    private static String url(Context context, String action) {
        // Plain concatenation with no slash handling, so the host must not end with "/" or the URL
        // gets a double slash.
        return AppConfig.getServerHost(context) + QUICK_PAY_PATH + action;
    }

    /**
     * A null token leaves its header out rather than sending it empty; headers(null, null) gives
     * an empty map, which is not the same as the null that the verification calls pass.
     */
    private static Map<String, String> headers(String truckToken, String payToken) {
        Map<String, String> headers = new HashMap<>();
        if (truckToken != null) {
            headers.put(TRUCK_TOKEN_HEADER, truckToken);
        }
        if (payToken != null) {
            headers.put(PAY_TOKEN_HEADER, payToken);
        }
        return headers;
    }

    /**
     * money is written as a JSON number, not a string; ("T1", 12345, "fuel") gives
     * {"translateId":"T1","money":12345,"remark":"fuel"}, that is 123.45.
     */
    private static String orderJson(String translateId, long money, String remark) {
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("translateId", translateId);
        body.put("money", money);
        body.put("remark", remark);
        return JsonUtils.toJson(body);
    }
}
