/*
 * Turns each report query into a flat map of string parameters and hands it, together with an
 * endpoint URL and a response class, to the inherited sendRequest, returning the RequestHandle
 * that call gives back. Every public method is static and builds a fresh HashMap on each call, so
 * calls share no mutable state and may be made in any order; the only shared data are the endpoint
 * names and parameter keys declared at the top. Millisecond date bounds go through
 * AppUtils.millisToSecondString, paging values and int selectors through String.valueOf, and ids
 * are put in as given. Each URL comes from buildUrl applied to one endpoint name and the caller's
 * Context, and the callback is typed to the same class that is passed to sendRequest.
 */
package com.cydalin.android.truck.manager.net.report;

import android.content.Context;

import com.network.http.client.request.core.RequestHandle;
import com.cydalin.android.truck.manager.net.entity.SimpleResponse;
import com.cydalin.android.truck.manager.net.entity.reports.AvgOilConsumptionResponse;
import com.cydalin.android.truck.manager.net.entity.reports.DriverNotSignListResponse;
import com.cydalin.android.truck.manager.net.entity.reports.DriverRankNotSignResponse;
import com.cydalin.android.truck.manager.net.entity.reports.DriverRankingResponse;
import com.cydalin.android.truck.manager.net.entity.reports.DriverSignResponse;
import com.cydalin.android.truck.manager.net.entity.reports.NotSignedTruckListResponse;
import com.cydalin.android.truck.manager.net.entity.reports.SingleDriverReportsListResponse;
import com.cydalin.android.truck.manager.net.entity.reports.SingleDriverSummaryResponse;
import com.cydalin.android.truck.manager.net.entity.reports.SingleTruckAvgOilDetailListResponse;
import com.cydalin.android.truck.manager.net.entity.reports.SingleTruckAvgOilSummaryResponse;
import com.cydalin.android.truck.manager.net.entity.reports.SingleTruckReportsListResponse;
import com.cydalin.android.truck.manager.net.entity.reports.SingleTruckSummaryResponse;
import com.cydalin.android.truck.manager.net.entity.reports.SingleTruckTotalOilDetailListResponse;
import com.cydalin.android.truck.manager.net.entity.reports.SingleTruckTotalOilSummaryResponse;
import com.cydalin.android.truck.manager.net.entity.reports.TotalOilConsumptionResponse;
import com.cydalin.android.truck.manager.net.entity.reports.TruckNotSignResponse;
import com.cydalin.android.truck.manager.net.entity.reports.TruckRankingResponse;
import com.cydalin.android.truck.manager.net.entity.reports.TruckSignResponse;
import com.cydalin.android.truck.manager.net.entity.reports.TrucksMonthMileageResponse;
import com.cydalin.android.truck.manager.net.entity.reports.TrucksTotalMileageResponse;
import com.cydalin.android.truck.manager.net.entity.reports.TrucksYearMileageResponse;
import com.cydalin.android.truck.manager.utils.AppUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * TruckReport api
 *
 */
public class TruckReportApi extends ApiCallbacks {
    /**
     * Every endpoint name is this prefix plus a suffix, so "truck.report." + "driverRanking" gives
     * "truck.report.driverRanking". Each URL is built by buildUrl from one of these names,
     * and changing the prefix renames every report endpoint at once.
     */
    static final String reportPathPrefix = "truck.report.";
    /**
     * Each name is a compile-time constant built from the prefix and a literal suffix, so it is
     * fixed at class load and, being package-private, visible to other classes in this package.
     */
    static final String unknownDriverTotalPath = reportPathPrefix + "unknownDriverTotal";
    static final String driverRankingPath = reportPathPrefix + "driverRanking";
    static final String uncheckedDriverListPath = reportPathPrefix + "uncheckedDriverList";
    static final String addUnsignedTripPath = reportPathPrefix + "addUnsignedTrip";
    static final String unsignedTrucksPath = reportPathPrefix + "unsignedTrucks";
    static final String driverTotalPath = reportPathPrefix + "driverTotal";
    static final String driverTotalDetailPath = reportPathPrefix + "driverTotalDetail";
    static final String driverEventDetailPath = reportPathPrefix + "driverEventDetail";
    static final String listDriverSignPath = reportPathPrefix + "listDriverSign";
    static final String listVehicleDriverSignPath = reportPathPrefix + "listVehicleDriverSign";
    static final String unsignedTripsPath = reportPathPrefix + "unsignedTrips";
    static final String vehicleRankingPath = reportPathPrefix + "vehicleRanking";
    static final String vehicleTotalPath = reportPathPrefix + "vehicleTotal";
    static final String vehicleTotalDetailPath = reportPathPrefix + "vehicleTotalDetail";
    static final String truckEventDetailPath = reportPathPrefix + "truckEventDetail";
    static final String vehicleMileageInYearPath = reportPathPrefix + "vehicleMileageInYear";
    static final String vehicleMileageInMonthPath = reportPathPrefix + "vehicleMileageInMonth";
    static final String totalMileageInWeekPath = reportPathPrefix + "totalMileageInWeek";
    static final String orgTotalPath = reportPathPrefix + "orgTotal";
    /**
     * The oil field names are shorter than their endpoints: vehicleOilTotalPath yields
     * "truck.report.vehicleOilConsumptionTotal", so match a server endpoint by the full suffix
     * string, not by the field name.
     */
    static final String vehicleOilTotalPath = reportPathPrefix + "vehicleOilConsumptionTotal";
    static final String vehicleOilDetailPath = reportPathPrefix + "vehicleOilConsumptionDetail";
    static final String motorcadeOilRankingPath = reportPathPrefix + "motorcadeOilConsumptionRanking";
    static final String motorcadeOilTotalPath = reportPathPrefix + "motorcadeOilConsumptionTotal";
    static final String motorcadeOilDetailPath = reportPathPrefix + "motorcadeOilConsumptionDetail";
    static final String vehicleAvgOilTotalPath = reportPathPrefix + "vehicleAvgOilConsumptionTotal";
    static final String vehicleAvgOilDetailPath = reportPathPrefix + "vehicleAvgOilConsumptionDetail";
    /**
     * Used by getMotorcadeAvgOilRanking; its non-average counterpart motorcadeOilRankingPath is
     * used by getMotorcadeOilRanking, and both calls share the TruckRankingResponse class.
     */
    static final String motorcadeAvgOilRankingPath = reportPathPrefix + "motorcadeAvgOilConsumptionRanking";
    static final String motorcadeAvgOilTotalPath = reportPathPrefix + "motorcadeAvgOilConsumptionTotal";
    static final String motorcadeAvgOilDetailPath = reportPathPrefix + "motorcadeAvgOilConsumptionDetail";
    /**
     * Differs from vehicleTotalDetailPath only by the "InAll" suffix; getAllTrucksReports uses it
     * and sends no truck id, while getSingleTruckReports uses the other name and does.
     */
    static final String vehicleTotalDetailInAllPath = reportPathPrefix + "vehicleTotalDetailInAll";

    /**
     * Keys shared by several methods; startDate, endDate and version have no constant and are
     * written as literals in each method, so renaming one of those keys means editing every method
     * that sends it. The driver key carries the value that callers pass as cardDriverId.
     */
    static final String driverNumberKey = "driverNumber";
    static final String truckIdKey = "truckId";
    static final String periodTypeKey = "periodType";
    static final String resultTypeKey = "resultType";
    static final String tripIdKey = "tripId";
    static final String pageNumberKey = "pageNumber";
    /**
     * pageNumberKey and pageSizeKey are always put together; every method that sends one also
     * sends the other.
     */
    static final String pageSizeKey = "pageSize";


    /**
     * 获取驾驶员评分排名
     *
     * @param context
     * @param pageNumber 页数
     * @param pageSize   条数
     * @param startDate  毫秒
     * @param endDate    毫秒
     * @param resultType 结果类型
     * @param callback
     * @return
     */
    public static RequestHandle getDriverRanking(Context context, int pageNumber, int pageSize, long startDate, long endDate, int resultType, ResponseCallback<DriverRankingResponse> callback) {
        // Paging values are sent as decimal strings, so pageNumber 2 and pageSize 20 become "2"
        // and "20"; String.valueOf checks no range, so zero or negative values are sent unchanged.
        Map<String, String> params = new HashMap<>();
        params.put(pageNumberKey, String.valueOf(pageNumber));
        params.put(pageSizeKey, String.valueOf(pageSize));
        // Both bounds go through the same converter, which keeps start and end in one unit;
        // nothing here checks that startDate is before endDate.
        params.put("startDate", AppUtils.millisToSecondString(startDate));
        params.put("endDate", AppUtils.millisToSecondString(endDate));
        // The literal "resultType" equals resultTypeKey, so the request matches methods that use
        // the constant, but renaming the constant alone would not change this line.
        params.put("resultType", String.valueOf(resultType));
        // The response class must match the callback's type parameter, here DriverRankingResponse;
        // the final true is passed through unchanged, as it is in every method of this class.
        return sendRequest(context, buildUrl(driverRankingPath, context), params, DriverRankingResponse.class, callback, true);
    }

    /**
     * 获取未知驾驶员得分总览
     *
     * @param context
     * @param startDate  毫秒
     * @param endDate    毫秒
     * @param periodType 时间粒度
     * @param resultType 结果类型
     * @param callback
     * @return
     */
    public static RequestHandle getUnknownDriverTotal(Context context, long startDate, long endDate, int periodType, int resultType, ResponseCallback<DriverRankNotSignResponse> callback) {
        // Sends no paging and no driver id, only the date range plus the two int selectors, so the
        // server is asked for one overview instead of a page of rows.
        Map<String, String> params = new HashMap<>();
        params.put("startDate", AppUtils.millisToSecondString(startDate));
        params.put("endDate", AppUtils.millisToSecondString(endDate));
        // periodType and resultType are both plain ints, so a value of 3 is sent as "3"; swapping
        // the two arguments still compiles, so check the order at each call site.
        params.put(periodTypeKey, String.valueOf(periodType));
        params.put(resultTypeKey, String.valueOf(resultType));
        // The result is parsed into DriverRankNotSignResponse, a different class from the ranking
        // call above even though both concern driver scores.
        return sendRequest(context, buildUrl(unknownDriverTotalPath, context), params, DriverRankNotSignResponse.class, callback, true);
    }

    /**
     * 添加未签到行程
     *
     * @param context
     * @param tripId       行程ID
     * @param cardDriverId 驾驶员编号
     * @param callback
     * @return
     */
    public static RequestHandle addUnsignedTrip(Context context, String tripId, String cardDriverId, ResponseCallback<SimpleResponse> callback) {
        // The only method here that sends tripIdKey and the only one that expects SimpleResponse.
        // HashMap accepts null values, so a null tripId or cardDriverId becomes a null entry
        // rather than failing here.
        Map<String, String> params = new HashMap<>();
        params.put(tripIdKey, tripId);
        // The caller's cardDriverId is sent under the "driverNumber" key, the same key the
        // single-driver queries use.
        params.put(driverNumberKey, cardDriverId);
        return sendRequest(context, buildUrl(addUnsignedTripPath, context), params, SimpleResponse.class, callback, true);
    }


    /**
     * 获取未签到的驾驶员列表(已废弃)
     *
     * @param context
     * @param pageNumber 页数
     * @param pageSize   条数
     * @param startDate  毫秒
     * @param endDate    毫秒
     * @param callback
     * @return
     */
    @Deprecated
    public static RequestHandle getUncheckedDriverList(Context context, int pageNumber, int pageSize, long startDate, long endDate, ResponseCallback<DriverNotSignListResponse> callback) {
        // Sends exactly the same parameters as getUnsignedTrucks; only the endpoint name and the
        // response class differ, so a caller moving between them changes only the callback type.
        Map<String, String> params = new HashMap<>();
        params.put(pageNumberKey, String.valueOf(pageNumber));
        params.put(pageSizeKey, String.valueOf(pageSize));
        params.put("startDate", AppUtils.millisToSecondString(startDate));
        params.put("endDate", AppUtils.millisToSecondString(endDate));
        // Marked deprecated, but it still builds and sends a full request like the other methods.
        return sendRequest(context, buildUrl(uncheckedDriverListPath, context), params, DriverNotSignListResponse.class, callback, true);
    }

    /**
     * 获取未签到车辆列表
     *
     * @param context
     * @param pageNumber 页数
     * @param pageSize   条数
     * @param startDate  毫秒
     * @param endDate    毫秒
     * @param callback
     * @return
     */
    public static RequestHandle getUnsignedTrucks(Context context, int pageNumber, int pageSize, long startDate, long endDate, ResponseCallback<NotSignedTruckListResponse> callback) {
        // The same paging and date parameters as the other list calls; no driver or truck id is
        // sent, so the list covers all trucks within the server's scope for this request.
        Map<String, String> params = new HashMap<>();
        params.put(pageNumberKey, String.valueOf(pageNumber));
        params.put(pageSizeKey, String.valueOf(pageSize));
        params.put("startDate", AppUtils.millisToSecondString(startDate));
        params.put("endDate", AppUtils.millisToSecondString(endDate));
        return sendRequest(context, buildUrl(unsignedTrucksPath, context), params, NotSignedTruckListResponse.class, callback, true);
    }

    /**
     * 获取单人每日得分统计
     *
     * @param context
     * @param startDate    毫秒
     * @param endDate      毫秒
     * @param cardDriverId
     * @param callback
     * @return
     */
    public static RequestHandle getSingleDriverSummary(Context context, long startDate, long endDate, String cardDriverId, ResponseCallback<SingleDriverSummaryResponse> callback) {
        // The summary call sends the range and driver id only; getSingleDriverSummary and
        // getSingleDriverReports differ by endpoint (driverTotal vs driverTotalDetail) and by the
        // periodType and resultType that only the detail call adds.
        Map<String, String> params = new HashMap<>();
        params.put("startDate", AppUtils.millisToSecondString(startDate));
        params.put("endDate", AppUtils.millisToSecondString(endDate));
        // The driver id is the last key put, but HashMap keeps no insertion order, so nothing may
        // depend on the order of parameters in the request.
        params.put(driverNumberKey, cardDriverId);
        return sendRequest(context, buildUrl(driverTotalPath, context), params, SingleDriverSummaryResponse.class, callback, true);
    }


    /**
     * 获取单人单元时间内得分
     *
     * @param context
     * @param startDate    毫秒
     * @param endDate      毫秒
     * @param periodType   时间粒度
     * @param resultType   结果类型
     * @param cardDriverId
     * @param callback
     * @return
     */
    public static RequestHandle getSingleDriverReports(Context context, long startDate, long endDate, int periodType, int resultType, String cardDriverId, ResponseCallback<SingleDriverReportsListResponse> callback) {
        // Sends the date range, both int selectors and the driver id; in this signature periodType
        // comes before resultType.
        Map<String, String> params = new HashMap<>();
        params.put("startDate", AppUtils.millisToSecondString(startDate));
        params.put("endDate", AppUtils.millisToSecondString(endDate));
        params.put(periodTypeKey, String.valueOf(periodType));
        params.put(resultTypeKey, String.valueOf(resultType));
        // A null or empty cardDriverId is passed through unchecked, exactly as in
        // getSingleDriverSummary.
        params.put(driverNumberKey, cardDriverId);
        return sendRequest(context, buildUrl(driverTotalDetailPath, context), params, SingleDriverReportsListResponse.class, callback, true);
    }


    /**
     * 获取驾驶员签到情况
     *
     * @param context
     * @param pageNumber   页数
     * @param pageSize     条数
     * @param startDate    毫秒
     * @param endDate      毫秒
     * @param cardDriverId
     * @param callback
     * @return
     */
    public static RequestHandle getDriverSign(Context context, int pageNumber, int pageSize, long startDate, long endDate, String cardDriverId, ResponseCallback<DriverSignResponse> callback) {
        // Paging plus date range plus driver id; getTruckSign and getTruckNotSign below have the
        // same shape but send truckIdKey instead of driverNumberKey.
        Map<String, String> params = new HashMap<>();
        params.put(pageNumberKey, String.valueOf(pageNumber));
        params.put(pageSizeKey, String.valueOf(pageSize));
        params.put("startDate", AppUtils.millisToSecondString(startDate));
        params.put("endDate", AppUtils.millisToSecondString(endDate));
        params.put(driverNumberKey, cardDriverId);
        // Parsed into DriverSignResponse, the driver-side counterpart of the TruckSignResponse
        // used by getTruckSign.
        return sendRequest(context, buildUrl(listDriverSignPath, context), params, DriverSignResponse.class, callback, true);
    }


    /**
     * 某个车所签到的驾驶员签到情况
     *
     * @param context
     * @param pageNumber 页数
     * @param pageSize   条数
     * @param startDate  毫秒
     * @param endDate    毫秒
     * @param truckId    车辆ID
     * @param callback
     * @return
     */
    public static RequestHandle getTruckSign(Context context, int pageNumber, int pageSize, long startDate, long endDate, String truckId, ResponseCallback<TruckSignResponse> callback) {
        // Identical to getDriverSign except for the id key and endpoint, so one page request for a
        // truck looks like pageNumber "1", pageSize "20", the two converted dates and the truck
        // id.
        Map<String, String> params = new HashMap<>();
        params.put(pageNumberKey, String.valueOf(pageNumber));
        params.put(pageSizeKey, String.valueOf(pageSize));
        params.put("startDate", AppUtils.millisToSecondString(startDate));
        params.put("endDate", AppUtils.millisToSecondString(endDate));
        // The truckId parameter goes in under the same key that getSingleTruckSummary fills from
        // cardTruckId, so both kinds of id reach the server as "truckId".
        params.put(truckIdKey, truckId);
        return sendRequest(context, buildUrl(listVehicleDriverSignPath, context), params, TruckSignResponse.class, callback, true);
    }

    /**
     * 某个车的未签到行程情况
     *
     * @param context
     * @param pageNumber 页数
     * @param pageSize   条数
     * @param startDate  毫秒
     * @param endDate    毫秒
     * @param truckId    车辆ID
     * @param callback
     * @return
     */
    public static RequestHandle getTruckNotSign(Context context, int pageNumber, int pageSize, long startDate, long endDate, String truckId, ResponseCallback<TruckNotSignResponse> callback) {
        // Same parameters as getTruckSign; only the endpoint (unsignedTrips) and the response
        // class (TruckNotSignResponse) tell the two apart.
        Map<String, String> params = new HashMap<>();
        params.put(pageNumberKey, String.valueOf(pageNumber));
        params.put(pageSizeKey, String.valueOf(pageSize));
        params.put("startDate", AppUtils.millisToSecondString(startDate));
        params.put("endDate", AppUtils.millisToSecondString(endDate));
        params.put(truckIdKey, truckId);
        // The endpoint name lacks the "Path"-field wording of the method: unsignedTripsPath, not a
        // truckNotSign name, feeds this call.
        return sendRequest(context, buildUrl(unsignedTripsPath, context), params, TruckNotSignResponse.class, callback, true);
    }

    /**
     * 获取车辆评分排名
     *
     * @param context
     * @param pageNumber 页数
     * @param pageSize   条数
     * @param startDate  毫秒
     * @param endDate    毫秒
     * @param resultType 结果类型
     * @param callback
     * @return
     */
    public static RequestHandle getVehicleRanking(Context context, int pageNumber, int pageSize, long startDate, long endDate, int resultType, ResponseCallback<TruckRankingResponse> callback) {
        // Mirrors getDriverRanking parameter for parameter; only the endpoint and the response
        // class differ.
        Map<String, String> params = new HashMap<>();
        params.put(pageNumberKey, String.valueOf(pageNumber));
        params.put(pageSizeKey, String.valueOf(pageSize));
        params.put("startDate", AppUtils.millisToSecondString(startDate));
        params.put("endDate", AppUtils.millisToSecondString(endDate));
        // Uses the literal "resultType", matching resultTypeKey in value, as getDriverRanking
        // does.
        params.put("resultType", String.valueOf(resultType));
        // TruckRankingResponse is also the response class of getMotorcadeAvgOilRanking and
        // getMotorcadeOilRanking, so a change to that class affects all three calls.
        return sendRequest(context, buildUrl(vehicleRankingPath, context), params, TruckRankingResponse.class, callback, true);
    }


    /**
     * 获取单车每日得分统计
     *
     * @param context
     * @param cardTruckId
     * @param startDate   毫秒
     * @param endDate     毫秒
     * @param callback
     * @return
     */
    public static RequestHandle getSingleTruckSummary(Context context, String cardTruckId, long startDate, long endDate, ResponseCallback<SingleTruckSummaryResponse> callback) {
        // In the single-truck methods the id comes first in the signature, while in the driver
        // methods it comes last; the map holds the same keys either way.
        Map<String, String> params = new HashMap<>();
        params.put(truckIdKey, cardTruckId);
        params.put("startDate", AppUtils.millisToSecondString(startDate));
        params.put("endDate", AppUtils.millisToSecondString(endDate));
        return sendRequest(context, buildUrl(vehicleTotalPath, context), params, SingleTruckSummaryResponse.class, callback, true);
    }


    /**
     * 获取单车单元时间得分统计
     *
     * @param context
     * @param cardTruckId
     * @param startDate   毫秒
     * @param endDate     毫秒
     * @param resultType  结果类型
     * @param periodType  时间粒度
     * @param callback
     * @return
     */
    public static RequestHandle getSingleTruckReports(Context context, String cardTruckId, long startDate, long endDate, int resultType, int periodType, ResponseCallback<SingleTruckReportsListResponse> callback) {
        // Here resultType precedes periodType in the signature, the reverse of
        // getSingleDriverReports; both are int, so swapped arguments compile and are sent under
        // the wrong keys without any error.
        Map<String, String> params = new HashMap<>();
        params.put(truckIdKey, cardTruckId);
        params.put("startDate", AppUtils.millisToSecondString(startDate));
        params.put("endDate", AppUtils.millisToSecondString(endDate));
        params.put(resultTypeKey, String.valueOf(resultType));
        params.put(periodTypeKey, String.valueOf(periodType));
        // Parsed into SingleTruckReportsListResponse, the same class used by getAllTrucksReports
        // and both motorcade oil detail calls.
        return sendRequest(context, buildUrl(vehicleTotalDetailPath, context), params, SingleTruckReportsListResponse.class, callback, true);
    }


    /**
     * 获取全部车辆单元时间得分统计
     *
     * @param context
     * @param startDate  毫秒
     * @param endDate    毫秒
     * @param resultType 结果类型
     * @param periodType 时间粒度
     * @param callback
     * @return
     */
    public static RequestHandle getAllTrucksReports(Context context, long startDate, long endDate, int resultType, int periodType, ResponseCallback<SingleTruckReportsListResponse> callback) {
        // The same signature as getSingleTruckReports minus the truck id, keeping resultType
        // before periodType.
        Map<String, String> params = new HashMap<>();
        params.put("startDate", AppUtils.millisToSecondString(startDate));
        params.put("endDate", AppUtils.millisToSecondString(endDate));
        params.put(resultTypeKey, String.valueOf(resultType));
        params.put(periodTypeKey, String.valueOf(periodType));
        // Targets vehicleTotalDetailInAllPath, so it covers all trucks rather than one.
        return sendRequest(context, buildUrl(vehicleTotalDetailInAllPath, context), params, SingleTruckReportsListResponse.class, callback, true);
    }


    /**
     * 获取车队内各车辆年度累计里程
     *
     * @param context
     * @param startDate 毫秒
     * @param endDate   毫秒
     * @param callback
     * @return
     */
    public static RequestHandle getTrucksYearMileage(Context context, long startDate, long endDate, ResponseCallback<TrucksYearMileageResponse> callback) {
        // The three mileage calls send only startDate and endDate; they differ solely in endpoint
        // name and response class, so the year, month or total granularity is chosen by which
        // method is called, not by any parameter.
        Map<String, String> params = new HashMap<>();
        params.put("startDate", AppUtils.millisToSecondString(startDate));
        params.put("endDate", AppUtils.millisToSecondString(endDate));
        // Parsed into TrucksYearMileageResponse.
        return sendRequest(context, buildUrl(vehicleMileageInYearPath, context), params, TrucksYearMileageResponse.class, callback, true);
    }


    /**
     * 获取车队内各车辆月度累计里程
     *
     * @param context
     * @param startDate 毫秒
     * @param endDate   毫秒
     * @param callback
     * @return
     */
    public static RequestHandle getTrucksMonthMileage(Context context, long startDate, long endDate, ResponseCallback<TrucksMonthMileageResponse> callback) {
        // Same two parameters as the yearly call, sent to vehicleMileageInMonthPath.
        Map<String, String> params = new HashMap<>();
        params.put("startDate", AppUtils.millisToSecondString(startDate));
        params.put("endDate", AppUtils.millisToSecondString(endDate));
        return sendRequest(context, buildUrl(vehicleMileageInMonthPath, context), params, TrucksMonthMileageResponse.class, callback, true);
    }


    /**
     * 获取车队在指定时间范围内的里程
     *
     * @param context
     * @param startDate 毫秒
     * @param endDate   毫秒
     * @param callback
     * @return
     */
    public static RequestHandle getTrucksTotalMileage(Context context, long startDate, long endDate, ResponseCallback<TrucksTotalMileageResponse> callback) {
        // Sends the range to orgTotalPath, whose name does not mention mileage; the response class
        // TrucksTotalMileageResponse is what ties it to mileage.
        Map<String, String> params = new HashMap<>();
        params.put("startDate", AppUtils.millisToSecondString(startDate));
        params.put("endDate", AppUtils.millisToSecondString(endDate));
        return sendRequest(context, buildUrl(orgTotalPath, context), params, TrucksTotalMileageResponse.class, callback, true);
    }

    /**
     * 获取单车在指定时间范围的总油耗
     *
     * @param context
     * @param cardTruckId
     * @param startDate   毫秒
     * @param endDate     毫秒
     * @param callback
     * @return
     */
    public static RequestHandle getSingleTruckTotalOilSummary(Context context, String cardTruckId, long startDate, long endDate, ResponseCallback<SingleTruckTotalOilSummaryResponse> callback) {
        // Total-oil summary for one truck: id plus range, and no "version" entry, unlike the
        // average-oil summary further down.
        Map<String, String> params = new HashMap<>();
        params.put(truckIdKey, cardTruckId);
        params.put("startDate", AppUtils.millisToSecondString(startDate));
        params.put("endDate", AppUtils.millisToSecondString(endDate));
        return sendRequest(context, buildUrl(vehicleOilTotalPath, context), params, SingleTruckTotalOilSummaryResponse.class, callback, true);
    }

    /**
     * 获取单车在指定时间和指定周期单元内的油耗
     *
     * @param context
     * @param cardTruckId
     * @param startDate   毫秒
     * @param endDate     毫秒
     * @param periodType  时间粒度
     * @param callback
     * @return
     */
    public static RequestHandle getSingleTruckTotalOilDetail(Context context, String cardTruckId, long startDate, long endDate, int periodType, ResponseCallback<SingleTruckTotalOilDetailListResponse> callback) {
        // Adds periodType to the summary's parameters, so each period unit in the range is
        // reported separately.
        Map<String, String> params = new HashMap<>();
        params.put(truckIdKey, cardTruckId);
        params.put("startDate", AppUtils.millisToSecondString(startDate));
        params.put("endDate", AppUtils.millisToSecondString(endDate));
        params.put(periodTypeKey, String.valueOf(periodType));
        // Parsed into SingleTruckTotalOilDetailListResponse, a list class distinct from the one
        // used for the motorcade detail calls.
        return sendRequest(context, buildUrl(vehicleOilDetailPath, context), params, SingleTruckTotalOilDetailListResponse.class, callback, true);
    }

    /**
     * 获取指定时间范围内所有车辆的平均百公里油耗
     *
     * @param context
     * @param startDate 毫秒
     * @param endDate   毫秒
     * @param callback
     * @return
     */
    public static RequestHandle getAvgOilConsumption(Context context, long startDate, long endDate, ResponseCallback<AvgOilConsumptionResponse> callback) {
        // Fleet-wide average: no truck id and no paging, only the range and the version entry.
        Map<String, String> params = new HashMap<>();
        params.put("startDate", AppUtils.millisToSecondString(startDate));
        params.put("endDate", AppUtils.millisToSecondString(endDate));
        // The "version" entry with the fixed value "V2.6.0" is sent by all five average-oil
        // methods and by no other method in this class, so the total-oil calls never carry it.
        params.put("version", "V2.6.0");
        return sendRequest(context, buildUrl(motorcadeAvgOilTotalPath, context), params, AvgOilConsumptionResponse.class, callback, true);
    }


    /**
     * 获取指定时间范围内所有车辆的总油耗
     *
     * @param context
     * @param startDate 毫秒
     * @param endDate   毫秒
     * @param callback
     * @return
     */
    public static RequestHandle getTotalOilConsumption(Context context, long startDate, long endDate, ResponseCallback<TotalOilConsumptionResponse> callback) {
        // The total-oil counterpart of getAvgOilConsumption, sending the same range without the
        // version entry.
        Map<String, String> params = new HashMap<>();
        params.put("startDate", AppUtils.millisToSecondString(startDate));
        params.put("endDate", AppUtils.millisToSecondString(endDate));
        // Uses motorcadeOilTotalPath, while getAvgOilConsumption uses motorcadeAvgOilTotalPath;
        // both endpoint names share the motorcade prefix.
        return sendRequest(context, buildUrl(motorcadeOilTotalPath, context), params, TotalOilConsumptionResponse.class, callback, true);
    }

    /*************************************  ↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓ 车队油耗接口 ↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓*********************************/

    /**
     * 获取单车在指定时间范围内的平均油耗
     *
     * @param context
     * @param cardTruckId
     * @param startDate   毫秒
     * @param endDate     毫秒
     * @param callback
     * @return
     */
    public static RequestHandle getSingleTruckAvgOilSummary(Context context, String cardTruckId, long startDate, long endDate, ResponseCallback<SingleTruckAvgOilSummaryResponse> callback) {
        // Average-oil summary for one truck; the same keys as getSingleTruckTotalOilSummary plus
        // version.
        Map<String, String> params = new HashMap<>();
        params.put(truckIdKey, cardTruckId);
        params.put("startDate", AppUtils.millisToSecondString(startDate));
        params.put("endDate", AppUtils.millisToSecondString(endDate));
        params.put("version", "V2.6.0");
        // Parsed into SingleTruckAvgOilSummaryResponse.
        return sendRequest(context, buildUrl(vehicleAvgOilTotalPath, context), params, SingleTruckAvgOilSummaryResponse.class, callback, true);
    }

    /**
     * 获取单车在指定时间和指定周期单元内的平均油耗
     *
     * @param context
     * @param cardTruckId
     * @param startDate   毫秒
     * @param endDate     毫秒
     * @param periodType  时间粒度
     * @param callback
     * @return
     */
    public static RequestHandle getSingleTruckAvgOilDetail(Context context, String cardTruckId, long startDate, long endDate, int periodType, ResponseCallback<SingleTruckAvgOilDetailListResponse> callback) {
        // Five entries are sent: truck id, both dates, periodType and version.
        Map<String, String> params = new HashMap<>();
        params.put(truckIdKey, cardTruckId);
        params.put("startDate", AppUtils.millisToSecondString(startDate));
        params.put("endDate", AppUtils.millisToSecondString(endDate));
        params.put(periodTypeKey, String.valueOf(periodType));
        params.put("version", "V2.6.0");
        // Parsed into SingleTruckAvgOilDetailListResponse, the average counterpart of the
        // total-oil detail list class.
        return sendRequest(context, buildUrl(vehicleAvgOilDetailPath, context), params, SingleTruckAvgOilDetailListResponse.class, callback, true);
    }

    /**
     * 获取车队平均油耗排行榜
     *
     * @param pageNumber 页数
     * @param pageSize   条数
     */
    public static RequestHandle getMotorcadeAvgOilRanking(Context context, int pageNumber, int pageSize, long startDate, long endDate, ResponseCallback<TruckRankingResponse> callback) {
        // Paged ranking over the range; apart from the endpoint, the only difference from
        // getMotorcadeOilRanking is the version entry.
        Map<String, String> params = new HashMap<>();
        params.put(pageNumberKey, String.valueOf(pageNumber));
        params.put(pageSizeKey, String.valueOf(pageSize));
        params.put("startDate", AppUtils.millisToSecondString(startDate));
        params.put("endDate", AppUtils.millisToSecondString(endDate));
        // The version entry makes this one of the five average-oil requests that carry it.
        params.put("version", "V2.6.0");
        return sendRequest(context, buildUrl(motorcadeAvgOilRankingPath, context), params, TruckRankingResponse.class, callback, true);
    }

    /**
     * 获取车队油耗排行榜
     *
     * @param pageNumber 页数
     * @param pageSize   条数
     */
    public static RequestHandle getMotorcadeOilRanking(Context context, int pageNumber, int pageSize, long startDate, long endDate, ResponseCallback<TruckRankingResponse> callback) {
        // Same paging and range as the average ranking, without version; both rankings are parsed
        // into TruckRankingResponse.
        Map<String, String> params = new HashMap<>();
        params.put(pageNumberKey, String.valueOf(pageNumber));
        params.put(pageSizeKey, String.valueOf(pageSize));
        params.put("startDate", AppUtils.millisToSecondString(startDate));
        params.put("endDate", AppUtils.millisToSecondString(endDate));
        return sendRequest(context, buildUrl(motorcadeOilRankingPath, context), params, TruckRankingResponse.class, callback, true);
    }

    /**
     * 获取车队在指定时间和指定周期单元内的平均油耗
     *
     * @param context
     * @param startDate   毫秒
     * @param endDate     毫秒
     * @param periodType  时间粒度
     * @param callback
     * @return
     */
    public static RequestHandle getMotorcadeAvgOilDetail(Context context, long startDate, long endDate, int periodType, ResponseCallback<SingleTruckReportsListResponse> callback) {
        // Fleet average per period unit: range, periodType and version, with no truck id and no
        // resultType.
        Map<String, String> params = new HashMap<>();
        params.put("startDate", AppUtils.millisToSecondString(startDate));
        params.put("endDate", AppUtils.millisToSecondString(endDate));
        params.put(periodTypeKey, String.valueOf(periodType));
        params.put("version", "V2.6.0");
        // Parsed into SingleTruckReportsListResponse, not an oil-specific list class, as is the
        // total-oil fleet detail below.
        return sendRequest(context, buildUrl(motorcadeAvgOilDetailPath, context), params, SingleTruckReportsListResponse.class, callback, true);
    }

    /**
     * 获取车队油耗详细列表
     *
     * @param startDate  毫秒
     * @param endDate    毫秒
     * @param periodType 时间粒度
     */
    public static RequestHandle getMotorcadeOilDetail(Context context, long startDate, long endDate, int periodType, ResponseCallback<SingleTruckReportsListResponse> callback) {
        // The total-oil counterpart of getMotorcadeAvgOilDetail: the same range and periodType,
        // without the version entry.
        Map<String, String> params = new HashMap<>();
        params.put("startDate", AppUtils.millisToSecondString(startDate));
        params.put("endDate", AppUtils.millisToSecondString(endDate));
        params.put(periodTypeKey, String.valueOf(periodType));
        // Sent to motorcadeOilDetailPath and parsed into the same list class as
        // getMotorcadeAvgOilDetail and getAllTrucksReports, so those calls depend on one response
        // shape.
        return sendRequest(context, buildUrl(motorcadeOilDetailPath, context), params, SingleTruckReportsListResponse.class, callback, true);
    }

}
