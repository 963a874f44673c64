/*
 * Requests the user's truck list from the server and replaces that user's rows in the truck table
 * with the parsed result. It then hands the table's rows, not the parsed list, to the callback. If
 * the request fails, or the response is not code 0 with a data array, nothing is written and
 * whatever the table already holds is delivered. The last delivered list is kept for hasTrucks,
 * and the request handle is kept so a running request is not started twice.
 */
package com.cydalin.android.truck.manager.utils;

import android.content.Context;

import com.cydalin.android.truck.manager.database.OrmDBHelper;
import com.cydalin.android.truck.manager.database.Truck;
import com.cydalin.android.truck.manager.net.entity.TruckEntityDetail;
import com.cydalin.android.truck.manager.net.report.ApiCallbacks;
import com.cydalin.android.truck.manager.net.report.TruckApi;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.network.http.client.request.core.RequestHandle;

import org.codehaus.jackson.JsonNode;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * Loads the signed-in user's trucks from the server and keeps them in the truck table, which
 * the subscribe dialog and the notification screens read. When the request fails, the stored
 * trucks are handed on instead.
 */
public class TruckListManager {
    private static final String TAG = "TruckListManager";

    public interface TruckListCallback {
        void onTruckListLoaded(List<Truck> trucks);
    }

    private final Context context;
    private TruckListCallback callback;
    private RequestHandle request;
    private List<Truck> trucks = new ArrayList<Truck>();

    public TruckListManager(Context context) {
        // Keeps the application context, so a manager held past a screen's life does not hold that
        // screen.
        this.context = context.getApplicationContext();
    }

    public void setCallback(TruckListCallback callback) {
        this.callback = callback;
    }

    public boolean hasTrucks() {
        return !trucks.isEmpty();
    }

    /**
     * Requests the list; while a request runs another is started only when force is set.
     */
    public void loadTrucks(boolean force) {
        // request is null before the first load, and a finished handle lets a new load start.
        if (!force && request != null && !request.isFinished()) {
            return;
        }
        request = TruckApi.requestTruckList(context, new ApiCallbacks.ResponseCallback<JsonNode>() {
            @Override
            public void onSuccess(int statusCode, JsonNode response) {
                // path gives a missing node instead of null, so asInt(-1) turns an absent code
                // into -1, which fails the check below.
                JsonNode data = response == null ? null : response.path("data");
                if (response != null && response.path("code").asInt(-1) == 0
                        && data != null && data.isArray()) {
                    // A successful empty array clears all of the user's stored trucks.
                    saveTrucks(parseTrucks(data));
                }
                deliver(readTrucks());
            }

            @Override
            public void onFailure(int statusCode, Throwable error) {
                LogUtils.error(TAG, "truck list failed: " + statusCode);
                deliver(readTrucks());
            }
        });
    }

    private void deliver(List<Truck> list) {
        trucks = list;
        if (callback != null) {
            callback.onTruckListLoaded(list);
        }
    }

    private List<Truck> parseTrucks(JsonNode data) {
        String userId = AccountUtils.getUserId(context);
        List<Truck> list = new ArrayList<Truck>();
        for (JsonNode node : data) {
            TruckEntityDetail entity = JsonUtils.fromJsonQuietly(node.toString(), TruckEntityDetail.class);
            // Nodes that fail to parse or have no truck id are skipped.
            if (entity != null && entity.getTruckId() != null) {
                Truck truck = entity.toDao();
                truck.setUserId(userId);
                // The row id joins user and truck: user "u1" and truck "t9" give "u1_t9". So the
                // same truck stored under two accounts gets two rows.
                truck.setId(userId + "_" + entity.getTruckId());
                list.add(truck);
            }
        }
        return list;
    }

    /**
     * Replaces the user's stored trucks with the list.
     */
    private void saveTrucks(List<Truck> list) {
        OrmDBHelper helper = OpenHelperManager.getHelper(context, OrmDBHelper.class);
        try {
            RuntimeExceptionDao<Truck, String> dao = helper.getTruckDao();
            DeleteBuilder<Truck, String> deleteBuilder = dao.deleteBuilder();
            // Deleting first makes trucks that are no longer on the server disappear. If the
            // delete fails, the error is logged and no insert runs.
            deleteBuilder.where().eq("userId", AccountUtils.getUserId(context));
            deleteBuilder.delete();
            for (Truck truck : list) {
                dao.createOrUpdate(truck);
            }
        } catch (SQLException e) {
            LogUtils.error(TAG, e);
        } finally {
            OpenHelperManager.releaseHelper();
        }
    }

    private List<Truck> readTrucks() {
        OrmDBHelper helper = OpenHelperManager.getHelper(context, OrmDBHelper.class);
        try {
            return helper.getTruckDao().queryForEq("userId", AccountUtils.getUserId(context));
        } finally {
            OpenHelperManager.releaseHelper();
        }
    }
}
