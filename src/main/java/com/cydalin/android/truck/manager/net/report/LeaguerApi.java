/*
 * Member-card requests that all send the login token and map their answers to SimpleResponse. The
 * two WeChat queries send the same single "unionid" field and differ only in the method name.
 * register serialises the whole entity with JsonUtils into one field. checkScoreCenter sends no
 * parameters of its own.
 */
package com.cydalin.android.truck.manager.net.report;

import android.content.Context;

import com.cydalin.android.truck.manager.entity.LeaguerInfoEntity;
import com.cydalin.android.truck.manager.net.entity.SimpleResponse;
import com.cydalin.android.truck.manager.utils.JsonUtils;
import com.network.http.client.request.core.RequestHandle;

import java.util.HashMap;
import java.util.Map;

/**
 * Member card requests under "truck.leaguer.".
 */
public final class LeaguerApi extends ApiCallbacks {

    static final String leaguerPrefix = "truck.leaguer.";
    static final String queryWechatFollowMethod = leaguerPrefix + "queryWechatFollow";
    static final String queryWechatBindingMethod = leaguerPrefix + "queryWechatBinding";
    static final String registerMethod = leaguerPrefix + "register";
    static final String checkScoreCenterMethod = leaguerPrefix + "checkScoreCenter";

    private LeaguerApi() {
    }

    /**
     * Whether the WeChat user follows the official account.
     */
    public static RequestHandle queryWechatFollow(Context context, String unionId, ResponseCallback<SimpleResponse> callback) {
        Map<String, String> params = new HashMap<>();
        // A null unionId is dropped from the form by sendRequest, so the request still goes out,
        // carrying only the token.
        params.put("unionid", unionId);
        return sendRequest(context, buildUrl(queryWechatFollowMethod, context), params, SimpleResponse.class, callback, true);
    }

    /**
     * Whether the WeChat user is already bound to a member card.
     */
    public static RequestHandle queryWechatBinding(Context context, String unionId, ResponseCallback<SimpleResponse> callback) {
        Map<String, String> params = new HashMap<>();
        params.put("unionid", unionId);
        return sendRequest(context, buildUrl(queryWechatBindingMethod, context), params, SimpleResponse.class, callback, true);
    }

    /**
     * The whole form goes as one JSON string "leaguerinfo".
     */
    public static RequestHandle register(Context context, ResponseCallback<SimpleResponse> callback, LeaguerInfoEntity leaguerInfo) {
        Map<String, String> params = new HashMap<>();
        // The entity is turned into a string before sendRequest is called, so the serialisation
        // runs on the caller's thread, not on the network thread.
        params.put("leaguerinfo", JsonUtils.toJson(leaguerInfo));
        return sendRequest(context, buildUrl(registerMethod, context), params, SimpleResponse.class, callback, true);
    }

    /**
     * Whether the signed-in account is a member (may open the score center).
     */
    public static RequestHandle checkScoreCenter(Context context, ResponseCallback<SimpleResponse> callback) {
        // With a null map sendRequest adds no fields, so the form carries the token alone.
        return sendRequest(context, buildUrl(checkScoreCenterMethod, context), null, SimpleResponse.class, callback, true);
    }
}
