/*
 * Queries the current user's stored notifications for one driver, sorted by notification_id from
 * highest to lowest and capped at the limit. A failed query is logged, and an empty list is
 * returned in its place.
 */
package com.cydalin.android.truck.manager.loader;

import android.content.Context;
import android.os.Bundle;

import com.cydalin.android.truck.manager.database.DriversNotificationDetail;
import com.cydalin.android.truck.manager.database.OrmDBHelper;
import com.cydalin.android.truck.manager.utils.LogUtils;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads the stored notifications of one driver ("id"), newest first, at most "data_limit" rows.
 */
public class DriverNotificationLoader extends BaseMessageLoader<List<DriversNotificationDetail>> {
    private static final String TAG = "DriverNotificationLoader";
    private final String driverId;
    private final long limit;

    public DriverNotificationLoader(Context context, Bundle args) {
        super(context);
        driverId = args != null ? args.getString("id") : null;
        // getLong gives 0 when the key is missing, and 0 is also the fallback when there is no
        // Bundle.
        limit = args != null ? args.getLong("data_limit") : 0;
    }

    @Override
    protected List<DriversNotificationDetail> load(OrmDBHelper helper, String userId) {
        try {
            // Sorting by notification_id in descending order is what puts the newest first. For
            // example, a limit of 20 returns the rows with the 20 highest ids for this user and
            // driver.
            return helper.getDriverNotificationDetailDao().queryBuilder().orderBy("notification_id", false)
                    .limit(limit).where().eq("userId", userId).and().eq("driverid", driverId).query();
        } catch (SQLException e) {
            LogUtils.error(TAG, e);
        }
        return new ArrayList<DriversNotificationDetail>();
    }
}
