/*
 * Groups the app's cached-data operations on top of OrmDBHelper: saving and flagging trucks,
 * drivers and notification summaries, reading icon and banner configuration, merging banner lists
 * from the server, looking up advertisements, areas and event photos, and wiping a user's rows on
 * sign-out. Methods that take a helper or DAO leave the helper's lifetime to the caller. Methods
 * that take a Context acquire the helper with OpenHelperManager.getHelper and release it in a
 * finally block, which keeps the manager's use count balanced. Most SQLException paths are logged
 * and answered with false, null or an empty collection instead of being thrown.
 */
package com.cydalin.android.truck.manager.database;

import android.content.Context;

import com.cydalin.android.truck.manager.net.entity.EventPhotoUrlEntity;
import com.cydalin.android.truck.manager.utils.ImageLoader;
import com.cydalin.android.truck.manager.utils.LogUtils;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.j256.ormlite.support.DatabaseConnection;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Static reads and writes on the OrmDBHelper tables. Rows of one user are keyed by
 * userId + "_" + their own id.
 */
public class OrmDBUtils {
    private static final String TAG = "OrmDBUtils";

    private OrmDBUtils() {
    }

    /**
     * Builds the composite primary key: key("u1", 42) gives "u1_42". Trucks, drivers and summaries
     * all use it, so one user's ids never collide with another's.
     */
    static String key(String userId, Object id) {
        return userId + "_" + id;
    }

    /** Rolls back a failed transaction; a rollback that fails in turn is only logged. */
    public static void rollback(DatabaseConnection connection) {
        try {
            // A null savepoint rolls back the whole open transaction.
            connection.rollback(null);
        } catch (SQLException e) {
            LogUtils.error(TAG, e);
        }
    }

    // ---- notification summaries ----

    /** Writes the summaries of one user in a single transaction. */
    public static void createOrUpdateNotificationSummaryList(OrmDBHelper helper, final String userId,
                                                             final List<NotificationSummary> summaries) {
        final RuntimeExceptionDao<NotificationSummary, String> dao = helper.getNotificationSummaryDao();
        // callBatchTasks runs the loop as one batch, so the rows are written together; an
        // exception thrown inside surfaces as a RuntimeException from RuntimeExceptionDao.
        dao.callBatchTasks(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                for (NotificationSummary summary : summaries) {
                    summary.setUserId(userId);
                    // Each summary is keyed by user and truck, so a truck already stored for this
                    // user is overwritten rather than duplicated.
                    summary.setId(key(userId, summary.getTruckId()));
                    dao.createOrUpdate(summary);
                }
                return null;
            }
        });
    }

    public static boolean hasNotificationSummaryInDB(OrmDBHelper helper, String userId) {
        try {
            // Counts rows rather than loading them; a query error is logged and reported as no
            // data.
            return helper.getNotificationSummaryDao().queryBuilder().where().eq("userId", userId)
                    .countOf() > 0;
        } catch (SQLException e) {
            LogUtils.error(TAG, e);
        }
        return false;
    }

    // ---- trucks ----

    public static void createOrUpdateTruck(RuntimeExceptionDao<Truck, String> dao, String userId, Truck truck) {
        truck.setUserId(userId);
        // createOrUpdate keys on this id, so saving the same truck for the same user replaces the
        // earlier row.
        truck.setId(key(userId, truck.getTruckId()));
        dao.createOrUpdate(truck);
        // The truck's driver, whom the notification screens offer to dial.
        if (truck.getPhoneNum() != null && !truck.getPhoneNum().isEmpty()) {
            Driver driver = new Driver();
            // Uses the truck's key, so each truck keeps at most one driver row; a truck saved with
            // no phone leaves any earlier driver row untouched.
            driver.setId(key(userId, truck.getTruckId()));
            driver.setUserId(userId);
            driver.setTruckId(truck.getTruckId());
            driver.setDriverName(truck.getDriverName());
            driver.setPhoneNum(truck.getPhoneNum());
            try {
                // Driver has its own table, so a DAO for it is created on the truck DAO's
                // connection source instead of being passed in.
                RuntimeExceptionDao.createDao(dao.getConnectionSource(), Driver.class).createOrUpdate(driver);
            } catch (SQLException e) {
                LogUtils.error(TAG, e);
            }
        }
    }

    /** Stores the follow state (1 followed, 0 not) of a cached truck. */
    public static void setTruckFollowed(OrmDBHelper helper, String truckId, String userId, boolean followed) {
        // Example: followed true writes 1 into followStatus of the matching row.
        updateTruckColumn(helper, userId, truckId, "followStatus", followed ? 1 : 0);
    }

    public static void updateTruckAlias(OrmDBHelper helper, String userId, String truckId, String alias) {
        updateTruckColumn(helper, userId, truckId, "aliasName", alias);
    }

    /**
     * Updates only rows that match both user and truck id; when no such truck is cached nothing
     * changes and no error is raised.
     */
    private static void updateTruckColumn(OrmDBHelper helper, String userId, String truckId, String column, Object value) {
        try {
            UpdateBuilder<Truck, String> builder = helper.getTruckDao().updateBuilder();
            builder.updateColumnValue(column, value);
            builder.where().eq("userId", userId).and().eq("truckId", truckId);
            builder.update();
        } catch (SQLException e) {
            LogUtils.error(TAG, e);
        }
    }

    // ---- my drivers ----

    public static void createOrUpdateSimpleDriver(RuntimeExceptionDao<MyDriver, String> dao, String accountId, MyDriver driver) {
        driver.setAccountId(accountId);
        // The key is account id plus driver id, so saving a driver of the same account again
        // updates its row.
        driver.setId(key(accountId, driver.getDriverId()));
        dao.createOrUpdate(driver);
    }

    // ---- icon configuration ----

    /** Icon URLs of one group by notice or message type. */
    public static HashMap<Integer, ImageLoader.IconConfig> getIconConfigMap(OrmDBHelper helper, ResourceConfigure.Group group) {
        HashMap<Integer, ImageLoader.IconConfig> map = new HashMap<Integer, ImageLoader.IconConfig>();
        try {
            // group_type limits the rows to one group; if several rows share a type, the last one
            // read wins in the map.
            List<ResourceConfigure> rows = helper.getResourceConfigureDao().queryBuilder().where()
                    .eq("group_type", group.getGroup()).query();
            for (ResourceConfigure row : rows) {
                map.put(row.getType(), new ImageLoader.IconConfig(row.getIconUrl()));
            }
        } catch (SQLException e) {
            LogUtils.error(TAG, e);
        }
        // Never null: a failed query leaves the map empty.
        return map;
    }

    /** Marks the icon of a type as loaded once. */
    public static void updateResourceConfigure(RuntimeExceptionDao<ResourceConfigure, Long> dao, int type, int group) {
        try {
            UpdateBuilder<ResourceConfigure, Long> builder = dao.updateBuilder();
            // Sets downComplete to 1 on every row of this group and type.
            builder.updateColumnValue("downComplete", 1);
            builder.where().eq("group_type", group).and().eq("type", type);
            builder.update();
        } catch (SQLException e) {
            LogUtils.error(TAG, e);
        }
    }

    // ---- banner images ----

    public static List<AppImageResource> getAppImageResource(OrmDBHelper helper, int picType) {
        try {
            // Sorted by ascending pictureIndex.
            return helper.getAppImageResourceDao().queryBuilder().orderBy("pictureIndex", true)
                    .where().eq("picType", picType).query();
        } catch (SQLException e) {
            LogUtils.error(TAG, e);
        }
        // A failed query gives an empty list, never null, so saveAppImageResource can loop over
        // it.
        return new ArrayList<AppImageResource>();
    }

    public static void updateAppImageResource(OrmDBHelper helper, AppImageResource resource) {
        // update writes every column of the row with this resource's id; an id that was never
        // stored changes nothing.
        helper.getAppImageResourceDao().update(resource);
    }

    /**
     * Stores a new server list of one group. A stored row with the same picture id keeps its
     * "last" values and takes the new "current" ones; stored rows missing from the list are marked
     * deleted (they are dropped when next shown).
     */
    public static void saveAppImageResource(OrmDBHelper helper, final List<AppImageResource> resources) {
        // A null or empty list returns at once, so stored rows are not marked deleted by an empty
        // server reply.
        if (resources == null || resources.isEmpty()) {
            return;
        }
        final RuntimeExceptionDao<AppImageResource, Long> dao = helper.getAppImageResourceDao();
        // The group comes from the first element, so every resource passed in is treated as one
        // picType; the stored rows are read before the batch starts.
        final List<AppImageResource> stored = getAppImageResource(helper, resources.get(0).getPicType());
        dao.callBatchTasks(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                List<AppImageResource> kept = new ArrayList<AppImageResource>();
                for (AppImageResource resource : resources) {
                    AppImageResource old = null;
                    for (AppImageResource row : stored) {
                        // Matching is by current picture id. Example: with stored ids 5 and 7 and
                        // new ids 7 and 9, 7 updates its stored row, 9 is created, and 5 is
                        // flagged deleted below.
                        if (row.getCurrentPictureId() == resource.getCurrentPictureId()) {
                            old = row;
                            break;
                        }
                    }
                    if (old != null) {
                        kept.add(old);
                        // Taking the stored row's id makes dao.update overwrite that row instead
                        // of leaving it next to a new one.
                        resource.setId(old.getId());
                        resource.setLastPictureId(old.getLastPictureId());
                        resource.setLastTitle(old.getLastTitle());
                        resource.setLastTruckImage(old.getLastTruckImage());
                        resource.setLastSmallImage(old.getLastSmallImage());
                        resource.setLastLargeImage(old.getLastLargeImage());
                        resource.setLastBackgroundColor(old.getLastBackgroundColor());
                        resource.setLastTextColor(old.getLastTextColor());
                        resource.setLastRedirectUrl(old.getLastRedirectUrl());
                        resource.setLastLinkType(old.getLastLinkType());
                        // a changed image has to be downloaded again
                        boolean sameImage = resource.getCurrentTruckImage() != null
                                && resource.getCurrentTruckImage().equals(old.getCurrentTruckImage());
                        // A null new image also counts as changed, so the flag falls back to 0.
                        resource.setHasDownComplete(sameImage ? old.getHasDownComplete() : 0);
                        dao.update(resource);
                    } else {
                        // A new picture id becomes a new row with whatever download state the
                        // passed object carries.
                        dao.create(resource);
                    }
                }
                for (AppImageResource row : stored) {
                    // Stored rows that no new resource matched get isDelete 1 instead of being
                    // removed.
                    if (!kept.contains(row)) {
                        row.setIsDelete(1);
                        dao.update(row);
                    }
                }
                return null;
            }
        });
    }

    public static void deleteAllAppImageResource(Context context, int picType) {
        OrmDBHelper helper = OpenHelperManager.getHelper(context, OrmDBHelper.class);
        try {
            DeleteBuilder<AppImageResource, Long> builder = helper.getAppImageResourceDao().deleteBuilder();
            // Removes every row of this picType, flagged or not.
            builder.where().eq("picType", picType);
            builder.delete();
        } catch (SQLException e) {
            LogUtils.error(TAG, e);
        } finally {
            OpenHelperManager.releaseHelper();
        }
    }

    // ---- advertisements ----

    public static AdvertisementImageByType getAdvertisementImageByType(Context context, int type, String userId) {
        OrmDBHelper helper = OpenHelperManager.getHelper(context, OrmDBHelper.class);
        try {
            return helper.getAdvertisementImageDao().queryBuilder().where().eq("type", type).and()
                    .eq("userId", userId).queryForFirst();
        } catch (SQLException e) {
            LogUtils.error(TAG, e);
        } finally {
            OpenHelperManager.releaseHelper();
        }
        return null;
    }

    /** Replaces the stored advertisement of this type and user. */
    public static void updateAdvertisementImageByType(Context context, int type, String userId, AdvertisementImageByType image) {
        OrmDBHelper helper = OpenHelperManager.getHelper(context, OrmDBHelper.class);
        try {
            RuntimeExceptionDao<AdvertisementImageByType, Long> dao = helper.getAdvertisementImageDao();
            // Looks for an existing row of this type and user before writing, so as long as all
            // writes go through here there is at most one row per pair.
            AdvertisementImageByType old = dao.queryBuilder().where().eq("type", type).and()
                    .eq("userId", userId).queryForFirst();
            // Type and user are forced onto the passed image, overriding whatever it carried.
            image.setType(type);
            image.setUserId(userId);
            if (old != null) {
                // Reusing the stored id makes update replace that row.
                image.setId(old.getId());
                dao.update(image);
            } else {
                dao.create(image);
            }
        } catch (SQLException e) {
            LogUtils.error(TAG, e);
        } finally {
            OpenHelperManager.releaseHelper();
        }
    }

    // ---- areas ----

    /** The stored area with this code, or null. */
    public static Area getAreaFromCode(Context context, String code) {
        OrmDBHelper helper = OpenHelperManager.getHelper(context, OrmDBHelper.class);
        try {
            // No catch here: RuntimeExceptionDao throws an unchecked exception on a database
            // error, and finally still releases the helper; an unknown code gives null.
            return helper.getAreaDao().queryForId(code);
        } finally {
            OpenHelperManager.releaseHelper();
        }
    }

    // ---- smart-eye photos of a notice ----

    /** The cab (channel 1) and road (channel 2) photos stored for a notice, or null when none. */
    public static EventPhotoUrlEntity getEventPhoto(Context context, String userId, String truckId, String noticeId) {
        OrmDBHelper helper = OpenHelperManager.getHelper(context, OrmDBHelper.class);
        try {
            // Only rows with status 1 are read. noticeId is parsed to a long, so a null or
            // non-numeric id throws NumberFormatException, which the catch below turns into null.
            List<SmartEyeImage> images = helper.getSmartEyeDao().queryBuilder().where()
                    .eq("userId", userId).and().eq("truckId", truckId).and()
                    .eq("messageId", Long.parseLong(noticeId)).and().eq("status", 1).query();
            if (images.isEmpty()) {
                return null;
            }
            EventPhotoUrlEntity photo = new EventPhotoUrlEntity();
            for (SmartEyeImage image : images) {
                // Channel 1 fills driverCapUrl and any other channel fills the road URL; if two
                // rows share a channel, the later one wins.
                if (image.getChannelId() == 1) {
                    photo.setDriverCapUrl(image.getImageUrl());
                } else {
                    photo.setRoadUrl(image.getImageUrl());
                }
            }
            return photo;
        } catch (SQLException | NumberFormatException e) {
            LogUtils.error(TAG, e);
        } finally {
            OpenHelperManager.releaseHelper();
        }
        return null;
    }

    // ---- sign-out ----

    /** Deletes every cached row of this user. */
    public static void clearTableCache(String userId) {
        // Relies on the context stored by OrmDBHelper's constructor; if no helper has been created
        // yet there is nothing to clear and the method returns.
        Context context = OrmDBHelper.getAppContext();
        if (context == null) {
            return;
        }
        OrmDBHelper helper = OpenHelperManager.getHelper(context, OrmDBHelper.class);
        try {
            // Clears these eight user-keyed tables and leaves the MyDriver, banner, icon, home
            // app, smart-eye and area rows in place. If one delete fails, the deletes after it are
            // skipped.
            deleteByUser(helper.getNotificationSummaryDao(), "userId", userId);
            deleteByUser(helper.getTruckDao(), "userId", userId);
            deleteByUser(helper.getDriverDao(), "userId", userId);
            deleteByUser(helper.getTrucksNotificationDetailDao(), "userId", userId);
            deleteByUser(helper.getDriverNotificationDetailDao(), "userId", userId);
            deleteByUser(helper.getAdvertisementImageDao(), "userId", userId);
            deleteByUser(helper.getMessageSummaryDao(), "userId", userId);
            deleteByUser(helper.getMessageDetailDao(), "userId", userId);
        } catch (SQLException e) {
            LogUtils.error(TAG, e);
        } finally {
            OpenHelperManager.releaseHelper();
        }
    }

    /**
     * Deletes every row whose column equals userId in one statement; it is generic so every DAO
     * above can share it.
     */
    private static <T, ID> void deleteByUser(RuntimeExceptionDao<T, ID> dao, String column, String userId) throws SQLException {
        DeleteBuilder<T, ID> builder = dao.deleteBuilder();
        builder.where().eq(column, userId);
        builder.delete();
    }
}
