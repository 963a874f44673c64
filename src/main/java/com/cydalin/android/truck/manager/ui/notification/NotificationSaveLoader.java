/*
 * Parses a server page of notifications for one truck and writes each row into the notification
 * table for the current user, inserting or updating it by a per-user id. The Boolean result is
 * false when the JSON is missing, the list is missing or any exception occurs. It is true once
 * every row was written.
 */
package com.cydalin.android.truck.manager.ui.notification;

import android.content.Context;
import android.os.Bundle;

import com.cydalin.android.truck.manager.database.OrmDBHelper;
import com.cydalin.android.truck.manager.database.TrucksNotificationDetail;
import com.cydalin.android.truck.manager.loader.BaseMessageLoader;
import com.cydalin.android.truck.manager.net.entity.TruckNotificationDetailListResponse;
import com.cydalin.android.truck.manager.utils.AppUtils;
import com.cydalin.android.truck.manager.utils.LogUtils;
import com.j256.ormlite.dao.RuntimeExceptionDao;

import java.util.List;

/**
 * Stores a page of truck "id" notifications from the server ("data", the
 * TruckNotificationDetailListResponse JSON). Yields true when the page was stored.
 */
class NotificationSaveLoader extends BaseMessageLoader<Boolean> {
    private static final String TAG = "NotificationSaveLoader";
    private final String truckId;
    private final String json;

    NotificationSaveLoader(Context context, Bundle args) {
        super(context);
        truckId = args != null ? args.getString(NotificationDetailByTruckActivity.EXTRA_ID) : null;
        json = args != null ? args.getString("data") : null;
    }

    @Override
    protected Boolean load(OrmDBHelper helper, String userId) {
        if (json == null) {
            return false;
        }
        try {
            TruckNotificationDetailListResponse response = AppUtils.createJsonMapper()
                    .readValue(json, TruckNotificationDetailListResponse.class);
            List<TrucksNotificationDetail> list = response.getList();
            if (list == null) {
                return false;
            }
            RuntimeExceptionDao<TrucksNotificationDetail, String> dao = helper.getTrucksNotificationDetailDao();
            for (TrucksNotificationDetail detail : list) {
                detail.setUserId(userId);
                // Rows that name their own truck keep it; only rows without one take the truck id
                // from the arguments.
                if (detail.getTruckId() == null) {
                    detail.setTruckId(truckId);
                }
                // The key joins user and notification id, so user "u1" and notification 42 give
                // "u1_42". The same notification stored for two users makes two rows, and a repeat
                // for one user updates its row.
                detail.setId(userId + "_" + detail.getNotificationId());
                dao.createOrUpdate(detail);
            }
            return true;
        } catch (Exception e) {
            // Any failure, in parsing or in writing, is logged and yields false; rows written
            // before it stay stored.
            LogUtils.error(TAG, e);
        }
        return false;
    }
}
