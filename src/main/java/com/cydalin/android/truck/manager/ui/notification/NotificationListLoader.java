/*
 * Runs on the base message loader with the database helper and the current user id, building a
 * NotificationPage from two queries with the same user and truck filter. The first takes the
 * newest rows up to the limit, ordered by starttimesstamp descending; the second counts every
 * matching row.
 */
package com.cydalin.android.truck.manager.ui.notification;

import android.content.Context;
import android.os.Bundle;

import com.cydalin.android.truck.manager.database.OrmDBHelper;
import com.cydalin.android.truck.manager.database.TrucksNotificationDetail;
import com.cydalin.android.truck.manager.loader.BaseMessageLoader;
import com.cydalin.android.truck.manager.utils.LogUtils;

import java.sql.SQLException;
import java.util.List;

/**
 * Reads the stored notifications of truck "id", newest first, at most "data_limit" rows, with the
 * number of rows stored for the truck.
 */
class NotificationListLoader extends BaseMessageLoader<NotificationDetailByTruckActivity.NotificationPage> {
    private static final String TAG = "NotificationListLoader";
    private final String truckId;
    private final long limit;

    NotificationListLoader(Context context, Bundle args) {
        super(context);
        truckId = args != null ? args.getString(NotificationDetailByTruckActivity.EXTRA_ID) : null;
        // Missing arguments give a null truck id and a limit of 0.
        limit = args != null ? args.getLong("data_limit") : 0;
    }

    @Override
    protected NotificationDetailByTruckActivity.NotificationPage load(OrmDBHelper helper, String userId) {
        NotificationDetailByTruckActivity.NotificationPage page = new NotificationDetailByTruckActivity.NotificationPage();
        try {
            List<TrucksNotificationDetail> details = helper.getTrucksNotificationDetailDao().queryBuilder()
                    .orderBy("starttimesstamp", false).limit(limit)
                    .where().eq("userId", userId).and().eq("truckid", truckId).query();
            page.setDetails(details);
            // Counted without the limit, so with 250 stored rows and a limit of 100 the page holds
            // 100 details and a count of 250.
            page.setCount((int) helper.getTrucksNotificationDetailDao().queryBuilder()
                    .where().eq("userId", userId).and().eq("truckid", truckId).countOf());
        } catch (SQLException e) {
            // On a database error the page comes back with whatever was set before the failure.
            LogUtils.error(TAG, e);
        }
        return page;
    }
}
