/*
 * Parses the page JSON into a tree and first deletes the user's stored rows for this driver when
 * asked to. It then maps each element of the "data" array to a DriversNotificationDetail, stamps
 * it with the user, the driver and a user-scoped key, and inserts or updates it. Any exception
 * during parsing or database work is logged and makes the result false.
 */
package com.cydalin.android.truck.manager.loader;

import android.content.Context;
import android.os.Bundle;

import com.cydalin.android.truck.manager.database.DriversNotificationDetail;
import com.cydalin.android.truck.manager.database.OrmDBHelper;
import com.cydalin.android.truck.manager.utils.AppUtils;
import com.cydalin.android.truck.manager.utils.LogUtils;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.stmt.DeleteBuilder;

import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.map.ObjectMapper;

/**
 * Stores a page of driver notifications from the server ("data", the
 * NotificationDetailListResponse JSON) for driver "id". With "need_to_delete" the driver's
 * stored rows are dropped first. Yields true when the page was stored.
 */
public class DriverNotificationListLoader extends BaseMessageLoader<Boolean> {
    private static final String TAG = "DriverNotificationListLoader";
    private final String driverId;
    private final String json;
    private final boolean needToDelete;

    public DriverNotificationListLoader(Context context, Bundle args) {
        super(context);
        driverId = args != null ? args.getString("id") : null;
        json = args != null ? args.getString("data") : null;
        // getBoolean gives false when the key is absent, so rows are deleted only when a caller
        // asks for it.
        needToDelete = args != null && args.getBoolean("need_to_delete");
    }

    @Override
    protected Boolean load(OrmDBHelper helper, String userId) {
        // Without data nothing is deleted either, even when need_to_delete is set.
        if (json == null) {
            return false;
        }
        try {
            ObjectMapper mapper = AppUtils.createJsonMapper();
            JsonNode list = mapper.readTree(json).get("data");
            RuntimeExceptionDao<DriversNotificationDetail, String> dao = helper.getDriverNotificationDetailDao();
            // Runs only after the whole JSON has parsed as a tree, so malformed JSON leaves the
            // stored rows untouched.
            if (needToDelete) {
                DeleteBuilder<DriversNotificationDetail, String> builder = dao.deleteBuilder();
                builder.where().eq("userId", userId).and().eq("driverid", driverId);
                builder.delete();
            }
            // A missing or non-array "data" stores nothing but still yields true, after any
            // deletion above.
            if (list != null && list.isArray()) {
                for (JsonNode node : list) {
                    DriversNotificationDetail detail = mapper.readValue(node, DriversNotificationDetail.class);
                    detail.setUserId(userId);
                    detail.setDriverId(driverId);
                    // The key joins the user id and the notification id with an underscore. For
                    // example, user "u7" and notification 42 give "u7_42".
                    detail.setId(userId + "_" + detail.getNotificationId());
                    dao.createOrUpdate(detail);
                }
            }
            return true;
        } catch (Exception e) {
            LogUtils.error(TAG, e);
        }
        return false;
    }
}
