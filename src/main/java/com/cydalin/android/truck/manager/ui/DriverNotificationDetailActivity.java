/*
 * Supplies the driver-specific parts of a notification detail screen built on
 * BaseNotificationDetailActivity. Titles come either from the first loaded row or from the local
 * Driver table. The range of stored notification ids is read from the local driver notification
 * table. Each local query filters by mDeviceId against userId and by a driver id, which for the
 * current screen is held in mTruckId. A notification request asks the server for the notices
 * between two ids and then marks the driver's notices as read.
 */
package com.cydalin.android.truck.manager.ui;

import android.os.Bundle;

import com.cydalin.android.truck.manager.R;
import com.cydalin.android.truck.manager.database.Driver;
import com.cydalin.android.truck.manager.database.DriversNotificationDetail;
import com.cydalin.android.truck.manager.event.AccountStateEvent;
import com.cydalin.android.truck.manager.loader.DriverNotificationListLoader;
import com.cydalin.android.truck.manager.loader.DriverNotificationLoader;
import com.cydalin.android.truck.manager.net.report.NotificationApi;
import com.cydalin.android.truck.manager.utils.LogUtils;
import com.cydalin.android.truck.manager.view.TitleBar;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;

import java.sql.SQLException;
import java.util.List;

public class DriverNotificationDetailActivity extends BaseNotificationDetailActivity<DriversNotificationDetail> {
    @Override
    protected void onTitleBarReady(TitleBar titleBar) {

    }

    @Override
    protected String getTitleFromList(List<DriversNotificationDetail> datas) {
        // The list must be non-empty: the title is the driver name of the first row, and get(0) on
        // an empty list throws IndexOutOfBoundsException.
        return datas.get(0).getDriverName();
    }

    @Override
    protected String getTruckTitle(String truckId) {
        // Looks up the Driver row owned by the current user whose driverId equals the given id,
        // not mTruckId.
        QueryBuilder<Driver, String> qb = getDbHelper().getDriverDao().queryBuilder();
        Where<Driver, String> where = qb.where();

        try {
            where.eq("userId", mDeviceId);
            where.eq("driverId", truckId);
            where.and(2);
            // queryForFirst returns null when no row matches.
            Driver truck = where.queryForFirst();
            if (truck != null) {
                return truck.getDriverName();
            }
        } catch (SQLException e) {
            LogUtils.error(getPageName(), e);
        }

        // An empty title results when no driver matches or the query throws.
        return "";
    }

    @Override
    protected String getDefaultTitle() {
        return getString(R.string.default_title_driver_notification_detail);
    }

    @Override
    protected String getAliasName(String deviceId) {
        // Returns an empty string for any device id.
        return "";
    }

    @Override
    protected boolean shouldShowBottomBar() {
        return true;
    }

    @Override
    protected boolean shouldShowFollow() {
        return false;
    }

    @Override
    protected android.support.v4.content.AsyncTaskLoader createListLoader(Bundle args) {
        return new DriverNotificationLoader(this, args);
    }

    @Override
    protected android.support.v4.content.AsyncTaskLoader createDetailLoader(Bundle args) {
        return new DriverNotificationListLoader(this, args);
    }

    @Override
    protected boolean isMatchingEvent(AccountStateEvent event) {
        // Only account state events whose target id equals the current driver id are handled;
        // mTruckId must be non-null here.
        return mTruckId.equals(event.getTargetId());
    }

    @Override
    protected long getLatestDataLimit() {
        // Ascending order on notification_id makes queryForFirst return the smallest stored id for
        // this user and driver; for stored ids 5, 9 and 12 the result is 5.
        QueryBuilder<DriversNotificationDetail, String> qb = getDbHelper().getDriverNotificationDetailDao()
                .queryBuilder().orderBy("notification_id", true);
        Where<DriversNotificationDetail, String> where = qb.where();
        try {
            where.eq("userId", mDeviceId);
            where.eq("driverid", mTruckId);
            where.and(2);
            DriversNotificationDetail detail = where.queryForFirst();

            if (detail != null) {
                return detail.getNotificationId();
            }
        } catch (SQLException e) {
            LogUtils.error(getPageName(), e);
        }
        // 0 covers both an empty table for this driver and a failed query.
        return 0;
    }

    @Override
    protected long getLatestNotificationId() {
        // Descending order puts the newest id first; for stored ids 5, 9 and 12 this returns 12.
        QueryBuilder<DriversNotificationDetail, String> qb = getDbHelper().getDriverNotificationDetailDao()
                .queryBuilder().orderBy("notification_id", false);
        Where<DriversNotificationDetail, String> where = qb.where();
        try {
            where.eq("userId", mDeviceId);
            where.eq("driverid", mTruckId);
            where.and(2);
            DriversNotificationDetail detail = where.queryForFirst();

            if (detail != null) {
                return detail.getNotificationId();
            }
        } catch (SQLException e) {
            LogUtils.error(getPageName(), e);
        }
        return 0;
    }

    @Override
    protected void buildDriverQuery(QueryBuilder qb) throws SQLException {
        // and(4) joins all four conditions: matching driver, matching user, and a phone number
        // that is neither null nor empty.
        Where where = qb.where();
        where.eq("driverId", mTruckId);
        where.isNotNull("phoneNum");
        where.eq("userId", mDeviceId);
        where.ne("phoneNum", "");
        where.and(4);
    }

    @Override
    protected void onRequestNotification(String startId, String endId) {
        // Notices between startId and endId are delivered to mListCallback; the read-marking call
        // passes no callback, so its result is not observed.
        NotificationApi.getNoticesByDriver(this, mTruckId, mListCallback, startId, endId);
        NotificationApi.doReadByDriver(this, mTruckId, null);
    }

    @Override
    protected String getPageName() {
        return getString(R.string.default_title_driver_notification_detail);
    }
}
