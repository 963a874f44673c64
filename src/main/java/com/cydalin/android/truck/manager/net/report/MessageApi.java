/*
 * Wraps each server message operation as a static call that fills a string parameter map, builds
 * the URL from one of the method-name constants with the inherited buildUrl, and passes both, with
 * the expected response class and the caller's callback, to the inherited sendRequest. Results
 * arrive only through the callback, and each method returns the RequestHandle that sendRequest
 * gives back. The class keeps no state of its own beyond the constant names, so the calls need no
 * particular order.
 */
package com.cydalin.android.truck.manager.net.report;

import android.content.Context;

import com.cydalin.android.truck.manager.net.entity.MessageDetailResponse;
import com.cydalin.android.truck.manager.net.entity.MessageSummaryResponse;
import com.cydalin.android.truck.manager.net.entity.SimpleNumResponse;
import com.cydalin.android.truck.manager.net.entity.SimpleResponse;
import com.cydalin.android.truck.manager.net.entity.SingleMessageDetailResponse;
import com.network.http.client.request.core.RequestHandle;

import java.util.HashMap;
import java.util.Map;

public final class MessageApi extends ApiCallbacks {

    /**
     * Each method name is this prefix plus the operation; for example, getMessageListMethod is
     * "truck.message.getMessageList".
     */
    static final String messagePrefix = "truck.message.";
    static final String getMessageListMethod = messagePrefix + "getMessageList";
    static final String removeMessageMethod = messagePrefix + "removeMessage";
    static final String getMessageSummaryMethod = messagePrefix + "getMessageSummary";
    static final String getUnreadMessageCountMethod = messagePrefix + "getUnreadMessageCount";
    static final String getMessageByIdMethod = messagePrefix + "getMessageById";
    static final String updateMessagePushedStatusMethod = messagePrefix + "updateMessagePushedStatus";
    static final String setMessageHasReadMethod = messagePrefix + "setMessageHasRead";
    /**
     * Shared key for the message type, used by the list, summary and remove calls.
     */
    private static final String typeKey = "type";

    /**
     * Requests one page of messages bounded by startId and endId, with every number written in
     * decimal (a limit of 20 is sent as "20"). cc goes into the map unchanged, and because HashMap
     * accepts null values, a null cc is put in as well.
     */
    public static RequestHandle getMessageList(Context context, int type, String cc, long startId, long endId, int limit, ResponseCallback<MessageDetailResponse> callback) {
        Map<String, String> params = new HashMap<>();
        params.put("startid", String.valueOf(startId));
        params.put("endid", String.valueOf(endId));
        params.put("limit", String.valueOf(limit));
        params.put(typeKey, String.valueOf(type));
        params.put("cc", cc);
        return sendRequest(context, buildUrl(getMessageListMethod, context), params, MessageDetailResponse.class, callback, true);
    }

    public static RequestHandle getMessageSummary(Context context, String cc, long startId, long endId, int limit, ResponseCallback<MessageSummaryResponse> callback) {
        Map<String, String> params = new HashMap<>();
        params.put("cc", cc);
        params.put("limit", String.valueOf(limit));
        params.put("startid", String.valueOf(startId));
        params.put("endid", String.valueOf(endId));
        // The summary always asks with type 0; unlike getMessageList, callers cannot choose
        // another type here.
        params.put(typeKey, String.valueOf(0));
        return sendRequest(context, buildUrl(getMessageSummaryMethod, context), params, MessageSummaryResponse.class, callback, true);
    }

    /**
     * Removal sends both the type and the id, so the caller must know which type the message
     * belongs to.
     */
    public static RequestHandle removeMessage(Context context, int type, long id, ResponseCallback<SimpleResponse> callback) {
        Map<String, String> params = new HashMap<>();
        params.put(typeKey, String.valueOf(type));
        params.put("id", String.valueOf(id));
        return sendRequest(context, buildUrl(removeMessageMethod, context), params, SimpleResponse.class, callback, true);
    }


    public static RequestHandle getUnreadMessageCount(Context context, ResponseCallback<SimpleNumResponse> callback) {
        // Sends an empty map rather than null, so the request carries no parameters at all.
        HashMap<String, String> params = new HashMap<>();
        return sendRequest(context, buildUrl(getUnreadMessageCountMethod, context), params, SimpleNumResponse.class, callback, true);
    }

    public static RequestHandle getMessageById(Context context, long id, ResponseCallback<SingleMessageDetailResponse> callback) {
        Map<String, String> params = new HashMap<>();
        params.put("id", String.valueOf(id));
        return sendRequest(context, buildUrl(getMessageByIdMethod, context), params, SingleMessageDetailResponse.class, callback, true);
    }

    public static RequestHandle setMessageHasRead(Context context, long id, ResponseCallback<SimpleResponse> callback) {
        Map<String, String> params = new HashMap<>();
        params.put("id", String.valueOf(id));
        return sendRequest(context, buildUrl(setMessageHasReadMethod, context), params, SimpleResponse.class, callback, true);
    }

    /**
     * Reports push delivery of one message. Here the id is a String under message_id, not the long
     * id that the other calls use, and the reply is parsed as SingleMessageDetailResponse.
     */
    public static RequestHandle updateMessagePushedStatus(Context context, String messageId,
                                                          String platform, String source,
                                                          ResponseCallback<SingleMessageDetailResponse> callback) {
        Map<String, String> params = new HashMap<>();
        params.put("message_id", messageId);
        params.put("platform", platform);
        params.put("source", source);
        return sendRequest(context, buildUrl(updateMessagePushedStatusMethod, context), params, SingleMessageDetailResponse.class, callback, true);
    }
}
