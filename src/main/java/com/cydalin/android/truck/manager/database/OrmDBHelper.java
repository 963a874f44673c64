/*
 * Creates and opens the app's SQLite database through ORMLite, making a table for every class in
 * TABLES and seeding the area table from a CSV asset. Callers obtain it with OpenHelperManager and
 * fetch one RuntimeExceptionDao per entity through the getters, which turn SQLException into
 * unchecked exceptions. The constructor saves the application context. OrmDBUtils uses it so that
 * code without a context can still reach the database, and fillAreas uses it to open the asset.
 */
package com.cydalin.android.truck.manager.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import com.cydalin.android.truck.manager.utils.LogUtils;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.sql.SQLException;

/**
 * The app's ORMLite database: one table per stored entity. Take it through
 * OpenHelperManager.getHelper(context, OrmDBHelper.class) and release it once.
 */
public class OrmDBHelper extends OrmLiteSqliteOpenHelper {
    private static final String TAG = "OrmDBHelper";
    private static final String DATABASE_NAME = "truck_manager.db";
    /**
     * Raising this runs onUpgrade, which only creates missing tables and fills an empty area
     * table; columns of existing tables are left as they are.
     */
    private static final int DATABASE_VERSION = 1;
    private static final String AREAS_FILE = "areas.csv";

    /**
     * An entity gets a table only if it is listed here; onCreate and onUpgrade create the tables
     * in this order.
     */
    static final Class<?>[] TABLES = {
            NotificationSummary.class, Truck.class, Driver.class, TrucksNotificationDetail.class,
            DriversNotificationDetail.class, ResourceConfigure.class, AppImageResource.class,
            AdvertisementImageByType.class, HomeAppConfigure.class, MessageSummary.class,
            MessageDetailTable.class, MyDriver.class, SmartEyeImage.class, Area.class
    };

    // kept for the static helpers that get no context (OrmDBUtils.clearTableCache)
    private static Context sAppContext;

    public OrmDBHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        // Set here, before SQLiteOpenHelper calls onCreate lazily on the first open of the
        // database, so fillAreas can read assets through it.
        sAppContext = context.getApplicationContext();
    }

    /**
     * Null until a helper has been constructed once in this process; clearTableCache returns early
     * in that case.
     */
    static Context getAppContext() {
        return sAppContext;
    }

    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
        try {
            for (Class<?> table : TABLES) {
                TableUtils.createTableIfNotExists(connectionSource, table);
            }
        } catch (SQLException e) {
            // Creation errors are logged and not rethrown, so the area fill below still runs.
            LogUtils.error(TAG, e);
        }
        fillAreas(database);
    }

    /**
     * Fills an empty area table from the areas the app ships (assets/areas.csv: code, name, parent code; none for
     * a province).
     */
    private void fillAreas(SQLiteDatabase database) {
        // Skipping a non-empty table keeps an upgrade, which reruns onCreate, from inserting every
        // area a second time.
        if (DatabaseUtils.queryNumEntries(database, "area") > 0) {
            return;
        }
        try (BufferedReader in = new BufferedReader(new InputStreamReader(sAppContext.getAssets().open(AREAS_FILE), "UTF-8"))) {
            for (String line; (line = in.readLine()) != null; ) {
                String[] fields = line.split(",", -1);
                ContentValues values = new ContentValues();
                values.put("code", fields[0]);
                values.put("name", fields[1]);
                values.put("parentCode", fields[2]);
                // Raw column names are used here, so they have to match the columns Area declares;
                // SQLiteDatabase.insert reports a failed row by returning -1 rather than by
                // throwing.
                database.insert("area", null, values);
            }
        } catch (IOException e) {
            LogUtils.error(TAG, e);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        // only one version so far: tables that are missing are created
        onCreate(database, connectionSource);
    }

    /**
     * getRuntimeExceptionDao looks up ORMLite's cached DAO for the class, so repeated calls are
     * cheap; every getter below works the same way.
     */
    public RuntimeExceptionDao<NotificationSummary, String> getNotificationSummaryDao() {
        return getRuntimeExceptionDao(NotificationSummary.class);
    }

    public RuntimeExceptionDao<Truck, String> getTruckDao() {
        return getRuntimeExceptionDao(Truck.class);
    }

    public RuntimeExceptionDao<Driver, String> getDriverDao() {
        return getRuntimeExceptionDao(Driver.class);
    }

    public RuntimeExceptionDao<TrucksNotificationDetail, String> getTrucksNotificationDetailDao() {
        return getRuntimeExceptionDao(TrucksNotificationDetail.class);
    }

    public RuntimeExceptionDao<DriversNotificationDetail, String> getDriverNotificationDetailDao() {
        return getRuntimeExceptionDao(DriversNotificationDetail.class);
    }

    public RuntimeExceptionDao<ResourceConfigure, Long> getResourceConfigureDao() {
        return getRuntimeExceptionDao(ResourceConfigure.class);
    }

    public RuntimeExceptionDao<AppImageResource, Long> getAppImageResourceDao() {
        return getRuntimeExceptionDao(AppImageResource.class);
    }

    public RuntimeExceptionDao<AdvertisementImageByType, Long> getAdvertisementImageDao() {
        return getRuntimeExceptionDao(AdvertisementImageByType.class);
    }

    public RuntimeExceptionDao<HomeAppConfigure, Long> getHomeAppConfigureDao() {
        return getRuntimeExceptionDao(HomeAppConfigure.class);
    }

    public RuntimeExceptionDao<MessageSummary, Long> getMessageSummaryDao() {
        return getRuntimeExceptionDao(MessageSummary.class);
    }

    public RuntimeExceptionDao<MessageDetailTable, String> getMessageDetailDao() {
        return getRuntimeExceptionDao(MessageDetailTable.class);
    }

    public RuntimeExceptionDao<MyDriver, String> getMyDriverDao() {
        return getRuntimeExceptionDao(MyDriver.class);
    }

    public RuntimeExceptionDao<SmartEyeImage, Long> getSmartEyeDao() {
        return getRuntimeExceptionDao(SmartEyeImage.class);
    }

    public RuntimeExceptionDao<Area, String> getAreaDao() {
        return getRuntimeExceptionDao(Area.class);
    }
}
