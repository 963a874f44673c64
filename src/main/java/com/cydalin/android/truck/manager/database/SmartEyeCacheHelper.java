/*
 * Reads and writes SmartEyeImage rows through ORMLite. Every call except updateReadStatus and
 * clearSmartEyeCacheByUserId limits its rows to the user id that AccountUtils reports, and reads
 * and resets also limit them to one truck. createOrUpdateDB replaces any row with the same user,
 * truck, command and channel. The listing queries share one private query that sorts by messageId,
 * newest first, and returns an empty list instead of failing. SQL errors are logged, not thrown.
 */
package com.cydalin.android.truck.manager.database;

import android.content.Context;

import com.cydalin.android.truck.manager.utils.AccountUtils;
import com.cydalin.android.truck.manager.utils.LogUtils;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.UpdateBuilder;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * The smart-eye photo cache (SmartEyeImage rows of the signed-in user).
 */
public class SmartEyeCacheHelper {
    /**
     * Tag under which LogUtils records the caught SQL errors.
     */
    private static final String TAG = "SmartEyeCacheHelper";
    /**
     * Values of the status column that the two status queries filter on.
     */
    private static final int STATUS_TAKING = 0;
    private static final int STATUS_SUCCESS = 1;

    /**
     * All members are static, so no instance is made.
     */
    private SmartEyeCacheHelper() {
    }

    /** Stores a photo; a row of the same command and channel is replaced. */
    public static void createOrUpdateDB(Context context, OrmDBHelper helper, SmartEyeImage image) {
        String userId = AccountUtils.getUserId(context);
        RuntimeExceptionDao<SmartEyeImage, Long> dao = helper.getSmartEyeDao();
        try {
            // The match key is user, truck, command (messageId) and channel, so one command keeps
            // one row per channel.
            SmartEyeImage old = dao.queryBuilder().where().eq("userId", userId).and()
                    .eq("truckId", image.getTruckId()).and().eq("messageId", image.getMessageId()).and()
                    .eq("channelId", image.getChannelId()).queryForFirst();
            // Set before either branch, so the stored row always belongs to the current user.
            image.setUserId(userId);
            if (old != null) {
                // Copying the old id makes update overwrite that row instead of adding a second
                // one. Every column, including hasRead and newest, is taken from the new image.
                image.setId(old.getId());
                dao.update(image);
            } else {
                dao.create(image);
            }
        } catch (SQLException e) {
            // Only the builder calls throw SQLException here. The RuntimeExceptionDao's create and
            // update report failures as unchecked exceptions, which this catch does not stop.
            LogUtils.error(TAG, e);
        }
    }

    /**
     * Matches by imageUrl alone, with no user or truck filter, so every row holding that URL gets
     * the same read flag. A URL found in no row changes nothing.
     */
    public static void updateReadStatus(OrmDBHelper helper, String imageUrl, boolean read) {
        try {
            UpdateBuilder<SmartEyeImage, Long> builder = helper.getSmartEyeDao().updateBuilder();
            builder.updateColumnValue("hasRead", read);
            builder.where().eq("imageUrl", imageUrl);
            builder.update();
        } catch (SQLException e) {
            LogUtils.error(TAG, e);
        }
    }

    /** Before a new photo command: no row of the truck is newest or unread any more. */
    public static void resetAllNewestAndReadStatus(Context context, RuntimeExceptionDao<SmartEyeImage, Long> dao, String truckId) {
        try {
            UpdateBuilder<SmartEyeImage, Long> builder = dao.updateBuilder();
            builder.updateColumnValue("newest", false);
            builder.updateColumnValue("hasRead", true);
            // Both columns change in one UPDATE, limited to the current user's rows of this truck.
            builder.where().eq("userId", AccountUtils.getUserId(context)).and().eq("truckId", truckId);
            builder.update();
        } catch (SQLException e) {
            LogUtils.error(TAG, e);
        }
    }

    /** Photos still being taken (status 0). */
    public static List<SmartEyeImage> getPhotoGraphingData(Context context, OrmDBHelper helper, String truckId) {
        // Example: for truck "T1" this returns the current user's rows of T1 with status 0,
        // largest messageId first.
        return query(context, helper, truckId, "status", STATUS_TAKING);
    }

    /** Photos taken successfully, newest command first. */
    public static List<SmartEyeImage> getPhotoGraphSuccessfulData(Context context, OrmDBHelper helper, String truckId) {
        return query(context, helper, truckId, "status", STATUS_SUCCESS);
    }

    /** Rows of the last photo command. */
    public static List<SmartEyeImage> getNewestSmartEyeImage(Context context, OrmDBHelper helper, String truckId) {
        return query(context, helper, truckId, "newest", true);
    }

    /**
     * Builds WHERE userId = current user AND truckId = truckId AND column = value. The false
     * argument orders by messageId descending, so newer commands come first.
     */
    private static List<SmartEyeImage> query(Context context, OrmDBHelper helper, String truckId, String column, Object value) {
        try {
            return helper.getSmartEyeDao().queryBuilder().orderBy("messageId", false).where()
                    .eq("userId", AccountUtils.getUserId(context)).and().eq("truckId", truckId).and()
                    .eq(column, value).query();
        } catch (SQLException e) {
            LogUtils.error(TAG, e);
        }
        // Reached only after an SQL error, so callers get an empty list rather than null.
        return new ArrayList<SmartEyeImage>();
    }

    public static void clearSmartEyeCacheByUserId(Context context, String userId) {
        // Takes the shared ORMLite helper itself, unlike the other methods, which receive one. It
        // releases the helper in finally, so the helper is given back even when the delete fails.
        OrmDBHelper helper = OpenHelperManager.getHelper(context, OrmDBHelper.class);
        try {
            DeleteBuilder<SmartEyeImage, Long> builder = helper.getSmartEyeDao().deleteBuilder();
            // Deletes every photo row of the given user across all trucks. The user id comes from
            // the argument, not from AccountUtils.
            builder.where().eq("userId", userId);
            builder.delete();
        } catch (SQLException e) {
            LogUtils.error(TAG, e);
        } finally {
            OpenHelperManager.releaseHelper();
        }
    }
}
