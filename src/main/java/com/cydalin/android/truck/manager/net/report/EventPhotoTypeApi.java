/*
 * Builds the remote-camera requests: listing event photo types, fetching pictures by event type,
 * triggering a capture on a truck's channels, polling capture progress by message ids, and
 * searching stored pictures with filters and paging. List arguments are serialized to JSON strings
 * with JsonUtils and put into a string map, which goes with a response class and callback to the
 * inherited sendRequest on a "truck.remotecamera." action URL. Optional filters are left out of
 * the map rather than sent empty, so the server sees only the criteria that were set.
 */
package com.cydalin.android.truck.manager.net.report;

import android.content.Context;
import android.text.TextUtils;

import com.cydalin.android.truck.manager.entity.SearchPhotoInfoEntity;
import com.cydalin.android.truck.manager.net.entity.EventPhotoResponse;
import com.cydalin.android.truck.manager.net.entity.smarteye.EventParamEntity;
import com.cydalin.android.truck.manager.net.entity.smarteye.EventPhotoTypeListResponse;
import com.cydalin.android.truck.manager.net.entity.smarteye.SmartEyePhotoListResponse;
import com.cydalin.android.truck.manager.net.entity.smarteye.TruckChannelListResponse;
import com.cydalin.android.truck.manager.net.entity.smarteye.TruckProgressChannelListResponse;
import com.cydalin.android.truck.manager.utils.JsonUtils;
import com.cydalin.android.truck.manager.utils.AppUtils;
import com.network.http.client.request.core.RequestHandle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EventPhotoTypeApi extends ApiCallbacks {

    private static final String remoteCameraPrefix = "truck.remotecamera.";
    private static final String photographAction = remoteCameraPrefix + "photograph";
    private static final String getProgressAction = remoteCameraPrefix + "getProgress";
    private static final String searchPictureAction = remoteCameraPrefix + "searchPicture";
    private static final String getEventPhotoTypeListAction = remoteCameraPrefix + "getEventPhotoTypeList";

    // 获取截图、事件图片
    private static final String getDataByEventTypeAction = remoteCameraPrefix + "getDataByEventType";

    private static final String channelIdParam = "channelId";
    private static final String isEventTypeParam = "isEventType";
    private static final String eventTypeIdParam = "eventTypeId";
    private static final String msgIdParam = "msgId";
    private static final String truckIdParam = "truckId";
    private static final String eventListParam = "eventList";

    /**
     * 获取事件图片类型列表
     */
    public static RequestHandle getEventPhotoTypeList(Context context, ResponseCallback<EventPhotoTypeListResponse> callback) {
        // Takes no filter, so the parameter map is null.
        return sendRequest(context, buildUrl(getEventPhotoTypeListAction, context), null, EventPhotoTypeListResponse.class, callback, true);
    }

    /**
     * 按事件类型获取图片
     */
    public static RequestHandle getDataByEventType(Context context,List<EventParamEntity> eventList, ResponseCallback<EventPhotoResponse> callback) {
        // The whole list becomes one JSON string under "eventList" instead of one parameter per
        // entry.
        String json =  JsonUtils.toJson(eventList);
        Map<String, String> params = new HashMap<>();
        params.put(eventListParam, json);
        return sendRequest(context, buildUrl(getDataByEventTypeAction, context), params, EventPhotoResponse.class, callback, true);
    }

    /**
     * 拍摄
     */
    public static RequestHandle photograph(Context context, String truckId, List<Integer> channelId, ResponseCallback<TruckChannelListResponse> callback) {
        // A single truck id is wrapped in a list so that truckId is sent as a JSON array. A null
        // or empty id leaves the list empty, and that empty list is still serialized and sent.
        List<String> truckIds = new ArrayList<>();
        if (!TextUtils.isEmpty(truckId)) {
            truckIds.add(truckId);
        }

        Map<String, String> params = new HashMap<>();
        params.put(truckIdParam, JsonUtils.toJson(truckIds));
        // A null channel list omits the channelId key entirely; an empty list is still serialized
        // and sent.
        if (channelId != null) {
            params.put(channelIdParam, JsonUtils.toJson(channelId));
        }
        return sendRequest(context, buildUrl(photographAction, context), params, TruckChannelListResponse.class, callback, true);
    }

    /**
     * 拍摄图片进度查询
     */
    public static RequestHandle getProgress(Context context, List<Long> msgIds, ResponseCallback<TruckProgressChannelListResponse> callback) {
        Map<String, String> params = new HashMap<>();
        // With null msgIds the request goes out with an empty parameter map.
        if (msgIds != null) {
            params.put(msgIdParam, JsonUtils.toJson(msgIds));
        }
        return sendRequest(context, buildUrl(getProgressAction, context), params, TruckProgressChannelListResponse.class, callback, true);
    }

    /**
     * 搜索图片
     */
    public static RequestHandle searchPicture(Context context, SearchPhotoInfoEntity eyeOptionInfoEntity, PageParams pageParams, ResponseCallback<SmartEyePhotoListResponse> callback) {
        RequestHandle requestHandle = null;
        // A null filter sends nothing and returns null, so callers must handle a null handle.
        if (eyeOptionInfoEntity == null) {
            return null;
        }

        List<String> truckIdList = new ArrayList<>();
        // The truck id is added even if it is null, so this list always holds exactly one element.
        truckIdList.add(eyeOptionInfoEntity.getTruckId());

        List<Integer> channelIdIntegers = new ArrayList<>();
        if (eyeOptionInfoEntity.getChannelId() != null) {
            channelIdIntegers.add(eyeOptionInfoEntity.getChannelId());
        }

        Map<String, String> params = new HashMap<>();
        if (!AppUtils.isEmpty(truckIdList)) {
            params.put(truckIdParam, JsonUtils.toJson(truckIdList));
        }
        // Times are sent only when positive; 0 or a negative value means no bound on that side of
        // the range.
        if (eyeOptionInfoEntity.getFromTime() > 0) {
            params.put("from", String.valueOf(eyeOptionInfoEntity.getFromTime()));
        }
        if (eyeOptionInfoEntity.getToTime() > 0) {
            params.put("to", String.valueOf(eyeOptionInfoEntity.getToTime()));
        }
        if (!AppUtils.isEmpty(channelIdIntegers)) {
            params.put(channelIdParam, JsonUtils.toJson(channelIdIntegers));
        }
        // Event filtering applies only when isEventType is exactly 1. In that case "1" is sent,
        // and eventTypeId is added only if it is non-empty; any other value sends neither key.
        if (eyeOptionInfoEntity.getIsEventType() == 1) {
            params.put(isEventTypeParam, String.valueOf(eyeOptionInfoEntity.getIsEventType()));
            if(!TextUtils.isEmpty(eyeOptionInfoEntity.getEventTypeId())){
                params.put(eventTypeIdParam, eyeOptionInfoEntity.getEventTypeId());
            }
        }
        // Paging is always sent, so pageParams must not be null.
        params.put("pageNo", String.valueOf(pageParams.pageNo));
        params.put("pageSize", String.valueOf(pageParams.pageSize));
        requestHandle = sendRequest(context, buildUrl(searchPictureAction, context), params, SmartEyePhotoListResponse.class, callback, true);

        return requestHandle;
    }
}
