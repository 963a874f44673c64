/*
 * Builds the truck and violation requests, all sent with the login token. Each method fills a form
 * map from its arguments and picks a method name from one of the two prefix groups. sendRequest
 * then posts the form and maps the JSON answer to the given response class on the main thread. A
 * single truck is named by the shared "truckid" key, a list of trucks by "truckids" as JSON text
 * from JsonUtils, and flags go as "1" or "0". Each call returns sendRequest's handle, which is
 * null when there is no network.
 */
package com.cydalin.android.truck.manager.net.report;

import android.content.Context;
import android.text.TextUtils;

import com.cydalin.android.truck.manager.net.entity.GSPTruckProduceTypeResponse;
import com.cydalin.android.truck.manager.net.entity.LicensePlateTypeResponse;
import com.cydalin.android.truck.manager.net.entity.MileageResponse;
import com.cydalin.android.truck.manager.net.entity.OilConsumptionResponse;
import com.cydalin.android.truck.manager.net.entity.SimpleResponse;
import com.cydalin.android.truck.manager.net.entity.TrafficBlackListCityResponse;
import com.cydalin.android.truck.manager.net.entity.TrafficEditResponse;
import com.cydalin.android.truck.manager.net.entity.TruckDetailResponse;
import com.cydalin.android.truck.manager.net.entity.TruckDeviceResponse;
import com.cydalin.android.truck.manager.net.entity.TruckInfoEntity;
import com.cydalin.android.truck.manager.net.entity.TruckInfoResponse;
import com.cydalin.android.truck.manager.net.entity.TruckProduceTypeResponse;
import com.cydalin.android.truck.manager.net.entity.TruckServiceOutOfDateResponse;
import com.cydalin.android.truck.manager.net.entity.TruckSummaryViolationResponse;
import com.cydalin.android.truck.manager.utils.JsonUtils;
import com.network.http.client.request.core.RequestHandle;

import org.codehaus.jackson.JsonNode;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Requests about single trucks ("truck.truck.") and the traffic-violation pages ("truck.violation.").
 * Lists of truck ids are sent as one JSON array string.
 */
public final class TruckApi extends ApiCallbacks {

    /**
     * Each name is the prefix plus an action, and buildUrl puts it in the "method" query
     * parameter, for example truck.truck.getTruckList.
     */
    static final String truckPrefix = "truck.truck.";
    static final String getTruckListMethod = truckPrefix + "getTruckList";
    static final String getTruckDetailMethod = truckPrefix + "getTruckDetail";
    static final String updateFollowMethod = truckPrefix + "updateFollow";
    static final String updateAliasMethod = truckPrefix + "updateAlias";
    static final String getMileageMethod = truckPrefix + "getMileage";
    static final String getOilConsumptionMethod = truckPrefix + "getOilConsumption";
    static final String getProductTypeMethod = truckPrefix + "getProductType";
    static final String getDeviceInfoMethod = truckPrefix + "getDeviceInfo";
    static final String checkServiceOutOfDateMethod = truckPrefix + "checkServiceOutOfDate";

    /**
     * The violation group has its own prefix but goes through the same sendRequest path, so it
     * shares the token and error handling of the truck group.
     */
    static final String violationPrefix = "truck.violation.";
    static final String getViolationSummaryMethod = violationPrefix + "getViolationSummary";
    static final String getProductTypesMethod = violationPrefix + "getProductTypes";
    static final String getLicensePlateTypesMethod = violationPrefix + "getLicensePlateTypes";
    static final String submitTruckInfoMethod = violationPrefix + "submitTruckInfo";
    static final String getBlackListCitiesMethod = violationPrefix + "getBlackListCities";
    static final String getTruckInfoMethod = violationPrefix + "getTruckInfo";

    /**
     * The form keys are kept in one place so that the truck methods and the violation methods name
     * a truck the same way.
     */
    private static final String truckIdKey = "truckid";
    private static final String truckIdsKey = "truckids";

    private TruckApi() {
    }

    /**
     * The trucks of the signed-in account, as the server's JSON ("data" is the list).
     */
    public static RequestHandle requestTruckList(Context context, ResponseCallback<JsonNode> callback) {
        // Mapping to JsonNode keeps the whole answer as a tree, so callers read "data" themselves.
        // An empty body gives a null tree in onSuccess.
        return sendRequest(context, buildUrl(getTruckListMethod, context), null, JsonNode.class, callback, true);
    }

    public static RequestHandle getTruckDetail(Context context, String truckId, ResponseCallback<TruckDetailResponse> callback) {
        Map<String, String> params = new HashMap<>();
        // A null truckId is dropped from the form, so the server gets the token without any truck
        // id.
        params.put(truckIdKey, truckId);
        return sendRequest(context, buildUrl(getTruckDetailMethod, context), params, TruckDetailResponse.class, callback, true);
    }

    /**
     * follow true sends isfollow=1, false sends isfollow=0.
     */
    public static RequestHandle updateFollow(Context context, String truckId, boolean follow, ResponseCallback<SimpleResponse> callback) {
        Map<String, String> params = new HashMap<>();
        params.put(truckIdKey, truckId);
        // For example, follow true gives isfollow=1; the server receives only the digit, never the
        // text "true".
        params.put("isfollow", follow ? "1" : "0");
        return sendRequest(context, buildUrl(updateFollowMethod, context), params, SimpleResponse.class, callback, true);
    }

    public static RequestHandle updateTruckAlias(Context context, String truckId, String alias, ResponseCallback<SimpleResponse> callback) {
        Map<String, String> params = new HashMap<>();
        params.put(truckIdKey, truckId);
        // A null alias is left out of the form entirely, while an empty string is still sent as an
        // empty value.
        params.put("alias", alias);
        return sendRequest(context, buildUrl(updateAliasMethod, context), params, SimpleResponse.class, callback, true);
    }

    /**
     * Mileage of one truck between two times in seconds.
     */
    public static RequestHandle getMileage(Context context, ResponseCallback<MileageResponse> callback, String truckId, int startTime, int endTime) {
        Map<String, String> params = new HashMap<>();
        params.put(truckIdKey, truckId);
        // The times are ints, so they must fit in 32 bits (at most 2147483647); 1700000000 is sent
        // as starttime=1700000000. getOilConsumption takes long instead.
        params.put("starttime", String.valueOf(startTime));
        params.put("endtime", String.valueOf(endTime));
        return sendRequest(context, buildUrl(getMileageMethod, context), params, MileageResponse.class, callback, true);
    }

    /**
     * Oil consumption of one truck between two times in seconds.
     */
    public static RequestHandle getOilConsumption(Context context, String truckId, long startTime, long endTime, ResponseCallback<OilConsumptionResponse> callback) {
        Map<String, String> params = new HashMap<>();
        params.put(truckIdKey, truckId);
        // String.valueOf writes the long values in decimal, so the seconds are sent exactly as
        // given, with no check that startTime comes before endTime.
        params.put("starttime", String.valueOf(startTime));
        params.put("endtime", String.valueOf(endTime));
        return sendRequest(context, buildUrl(getOilConsumptionMethod, context), params, OilConsumptionResponse.class, callback, true);
    }

    public static RequestHandle getTruckProductTypes(Context context, List<String> truckIds, ResponseCallback<GSPTruckProduceTypeResponse> callback) {
        Map<String, String> params = new HashMap<>();
        // The whole list becomes one form value, and sendRequest drops the field only if toJson
        // returns null.
        params.put(truckIdsKey, JsonUtils.toJson(truckIds));
        return sendRequest(context, buildUrl(getProductTypeMethod, context), params, GSPTruckProduceTypeResponse.class, callback, true);
    }

    public static RequestHandle getTruckDeviceInfo(Context context, String truckId, ResponseCallback<TruckDeviceResponse> callback) {
        Map<String, String> params = new HashMap<>();
        params.put(truckIdKey, truckId);
        return sendRequest(context, buildUrl(getDeviceInfoMethod, context), params, TruckDeviceResponse.class, callback, true);
    }

    public static RequestHandle checkServiceOutOfDate(Context context, List<String> truckIds, ResponseCallback<TruckServiceOutOfDateResponse> callback) {
        Map<String, String> params = new HashMap<>();
        // This uses the same truckids encoding as getTruckProductTypes, so two ids travel as one
        // field holding a two-element JSON array.
        params.put(truckIdsKey, JsonUtils.toJson(truckIds));
        return sendRequest(context, buildUrl(checkServiceOutOfDateMethod, context), params, TruckServiceOutOfDateResponse.class, callback, true);
    }

    /**
     * Violation summary of every truck, or of one truck when truckId is not empty.
     */
    public static RequestHandle requestViolationSummary(Context context, String truckId, ResponseCallback<TruckSummaryViolationResponse> callback) {
        Map<String, String> params = new HashMap<>();
        // A null or empty truckId adds no field at all, because TextUtils.isEmpty treats both
        // cases the same; the form then holds only the token.
        if (!TextUtils.isEmpty(truckId)) {
            params.put(truckIdKey, truckId);
        }
        return sendRequest(context, buildUrl(getViolationSummaryMethod, context), params, TruckSummaryViolationResponse.class, callback, true);
    }

    public static RequestHandle requestProductTypes(Context context, List<String> truckIds, ResponseCallback<TruckProduceTypeResponse> callback) {
        Map<String, String> params = new HashMap<>();
        // This differs from getTruckProductTypes only in the method group and the response class.
        // Both send the ids as the same JSON array field.
        params.put(truckIdsKey, JsonUtils.toJson(truckIds));
        return sendRequest(context, buildUrl(getProductTypesMethod, context), params, TruckProduceTypeResponse.class, callback, true);
    }

    public static RequestHandle requestLicensePlateTypes(Context context, ResponseCallback<LicensePlateTypeResponse> callback) {
        // There are no parameters of its own: the null map makes sendRequest send only the token.
        return sendRequest(context, buildUrl(getLicensePlateTypesMethod, context), null, LicensePlateTypeResponse.class, callback, true);
    }

    /**
     * The whole entity goes as one JSON string "truckinfo"; isEdit true (editing a saved truck)
     * sends isedit=1, a new truck isedit=0.
     */
    public static RequestHandle submitTruckInfo(Context context, TruckInfoEntity truckInfo, boolean isEdit, ResponseCallback<TrafficEditResponse> callback) {
        Map<String, String> params = new HashMap<>();
        // The entity is serialised on the caller's thread, before sendRequest runs.
        params.put("truckinfo", JsonUtils.toJson(truckInfo));
        params.put("isedit", isEdit ? "1" : "0");
        return sendRequest(context, buildUrl(submitTruckInfoMethod, context), params, TrafficEditResponse.class, callback, true);
    }

    public static RequestHandle fetchBlackListCities(Context context, ResponseCallback<TrafficBlackListCityResponse> callback) {
        // As in requestLicensePlateTypes, only the token goes in the form.
        return sendRequest(context, buildUrl(getBlackListCitiesMethod, context), null, TrafficBlackListCityResponse.class, callback, true);
    }

    public static RequestHandle fetchTruckInfo(Context context, String truckId, ResponseCallback<TruckInfoResponse> callback) {
        Map<String, String> params = new HashMap<>();
        // This sends the same single truckid field as getTruckDetail, but under the violation
        // group and mapped to TruckInfoResponse.
        params.put(truckIdKey, truckId);
        return sendRequest(context, buildUrl(getTruckInfoMethod, context), params, TruckInfoResponse.class, callback, true);
    }
}
