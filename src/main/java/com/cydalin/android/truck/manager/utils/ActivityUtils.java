/*
 * Builds Intents and starts the app's screens, web pages, the gallery picker and outside apps, and
 * deletes folders under the app cache directory. Each screen opener puts its arguments into Intent
 * extras. The keys are constants here or in the target classes, so a target screen only receives a
 * value when it reads the same key. Every report opener goes through the six-argument startReport,
 * which names the fragment ReportActivity hosts and adds each numeric argument only when it is 0
 * or more. Both violation openers share violationIntent, so plain and for-result launches carry
 * the same extras.
 */
package com.cydalin.android.truck.manager.utils;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.cydalin.android.truck.manager.net.entity.TruckSummaryViolationEntity;
import com.cydalin.android.truck.manager.net.entity.smarteye.SmartParamsEntity;
import com.cydalin.android.truck.manager.ui.DriverInfoMainActivity;
import com.cydalin.android.truck.manager.ui.InnerWebViewActivity;
import com.cydalin.android.truck.manager.ui.SmartEyePhotoListActivity;
import com.cydalin.android.truck.manager.ui.SmartEyePicturePreviewActivity;
import com.cydalin.android.truck.manager.ui.etc.ETCMainActivity;
import com.cydalin.android.truck.manager.ui.etc.EtcGuideActivity;
import com.cydalin.android.truck.manager.ui.reports.DriverSignFragment;
import com.cydalin.android.truck.manager.ui.reports.ReportActivity;
import com.cydalin.android.truck.manager.ui.reports.ReportFormCenterActivity;
import com.cydalin.android.truck.manager.ui.reports.ReportListFragment;
import com.cydalin.android.truck.manager.ui.reports.SingleTruckSummaryFragment;
import com.cydalin.android.truck.manager.ui.reports.TruckSignFragment;
import com.cydalin.android.truck.manager.ui.reports.TrucksStatisticsFragment;
import com.cydalin.android.truck.manager.ui.traffic.TrafficTruckEditActivity;

import java.io.File;
import java.util.List;

/**
 * Opens the app's screens and pages, and clears the files the start path clears.
 */
public final class ActivityUtils {
    /**
     * Log tag for the failed-delete debug line and the Alipay launch error.
     */
    private static final String TAG = "ActivityUtils";

    /**
     * Request code of the image picker; the web pages' hosts read the result under it.
     */
    public static final int REQUEST_IMAGE_PICK = 100;

    /**
     * Extra key that carries the fully qualified class name of the fragment ReportActivity should
     * show.
     */
    private static final String EXTRA_FRAGMENT_NAME = "fragmentName";
    private static final String EXTRA_TRUCK_ID = "extra_string_truck_id";
    private static final String EXTRA_PARCEL_PARAM = "extra_parcel_param";
    /**
     * Subfolder of getCacheDir() that clearTempFiles removes.
     */
    private static final String TEMP_DIR = "temp";
    /**
     * clearCache appends the numeric type to this prefix, e.g. type 3 names the folder
     * "cache_type_3".
     */
    private static final String CACHE_DIR_PREFIX = "cache_type_";
    /**
     * Value sent as TrafficTruckEditActivity.KEY_FROM_WHICH by both violation openers.
     */
    private static final int TRAFFIC_FROM_EDIT = 1;

    /**
     * Not instantiable; every member is static.
     */
    private ActivityUtils() {
    }

    // ---- files ----

    /**
     * Deletes the temporary files of the last run.
     */
    public static void clearTempFiles(Context context) {
        deleteRecursively(new File(context.getCacheDir(), TEMP_DIR));
    }

    /**
     * Deletes the cached files of one cache type.
     */
    public static void clearCache(Context context, int type) {
        deleteRecursively(new File(context.getCacheDir(), CACHE_DIR_PREFIX + type));
    }

    /**
     * Works depth-first, removing children before their parent, because File.delete fails on a
     * non-empty directory. A missing path returns at once, so clearing an absent folder does
     * nothing.
     */
    private static void deleteRecursively(File file) {
        if (!file.exists()) {
            return;
        }
        // listFiles returns null for a plain file or an unreadable directory, so a file skips the
        // loop and goes straight to delete.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteRecursively(child);
            }
        }
        // A failed delete is only logged. The walk goes on and the caller gets no result.
        if (!file.delete()) {
            LogUtils.debug(TAG, "delete failed: " + file);
        }
    }

    // ---- web pages ----

    /**
     * The mall page for a product: type and from as TruckHelper.getMallUrl takes them, title
     * names where it was opened from.
     */
    public static void openProductPage(Context context, int type, int from, String title) {
        // Passes null, null and false as the last three openInnerPage arguments, the same as
        // openPracticePage.
        InnerWebViewActivity.openInnerPage(context, TruckHelper.getMallUrl(context, title, type, from),
                null, null, false);
    }

    public static void openPracticePage(Context context) {
        InnerWebViewActivity.openInnerPage(context, TruckHelper.getPracticeUrl(context), null, null, false);
    }

    /**
     * Hands an "alipays:" link to Alipay.
     */
    public static void openAlipay(Context context, String url) {
        // If no installed app handles the URI, startActivity throws ActivityNotFoundException. It
        // is logged and swallowed, so the caller carries on.
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (ActivityNotFoundException e) {
            LogUtils.error(TAG, e);
        }
    }

    /**
     * The gallery picker; the picked image comes back to onActivityResult as REQUEST_IMAGE_PICK.
     */
    public static void openImagePicker(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        activity.startActivityForResult(intent, REQUEST_IMAGE_PICK);
    }

    // ---- screens ----

    public static void openEtcPage(Context context) {
        // Account holders go to ETCMainActivity; users without an ETC account get the guide
        // screen.
        if (AccountUtils.hasEtcAccount(context)) {
            context.startActivity(new Intent(context, ETCMainActivity.class));
        } else {
            context.startActivity(new Intent(context, EtcGuideActivity.class));
        }
    }

    public static void openReport(Context context) {
        context.startActivity(new Intent(context, ReportFormCenterActivity.class));
    }

    /**
     * The picture preview of a smart-eye photo.
     */
    public static void openPhotoDetail(Context context, SmartParamsEntity params) {
        Intent intent = new Intent(context, SmartEyePicturePreviewActivity.class);
        // SmartEyePicturePreviewActivity has to read the params under this same key.
        intent.putExtra(EXTRA_PARCEL_PARAM, params);
        context.startActivity(intent);
    }

    /**
     * The photo list of a truck; type 0 manual photos, 1 event photos.
     */
    public static void openPhotoList(Context context, String truckId, int type) {
        Intent intent = new Intent(context, SmartEyePhotoListActivity.class);
        intent.putExtra(SmartEyePhotoListActivity.EXTRA_PICTURE_TYPE, type);
        // The truck id uses the class's own key, while the picture type uses the key
        // SmartEyePhotoListActivity declares.
        intent.putExtra(EXTRA_TRUCK_ID, truckId);
        context.startActivity(intent);
    }

    /**
     * The driver screens; type is DriverInfoMainActivity's page code.
     */
    public static void openPageByType(Context context, int type) {
        Intent intent = new Intent(context, DriverInfoMainActivity.class);
        intent.putExtra(DriverInfoMainActivity.EXTRA_PAGE_CODE, type);
        context.startActivity(intent);
    }

    /**
     * entity must not be null; its truck id is read once, when the Intent is built.
     */
    private static Intent violationIntent(Activity activity, TruckSummaryViolationEntity entity) {
        Intent intent = new Intent(activity, TrafficTruckEditActivity.class);
        intent.putExtra(TrafficTruckEditActivity.KEY_TRAFFIC_TRUCK_ID, entity.getTruckId());
        intent.putExtra(TrafficTruckEditActivity.KEY_FROM_WHICH, TRAFFIC_FROM_EDIT);
        return intent;
    }

    /**
     * The violation query details of the entity's truck.
     */
    public static void openViolation(Activity activity, TruckSummaryViolationEntity entity) {
        activity.startActivity(violationIntent(activity, entity));
    }

    /**
     * Carries the same extras as openViolation. The result comes back to the activity's
     * onActivityResult under requestCode.
     */
    public static void openViolationForResult(Activity activity, TruckSummaryViolationEntity entity,
                                              int requestCode) {
        activity.startActivityForResult(violationIntent(activity, entity), requestCode);
    }

    /**
     * The brand picker page; the chosen brand comes back for requestCode as "brand_item".
     */
    public static void startBrandPicker(Activity activity, int requestCode) {
        Intent intent = new Intent(activity, InnerWebViewActivity.class);
        // "PAGE_URL" and "need_token" are literals rather than constants, so they have to match
        // the keys InnerWebViewActivity reads.
        intent.putExtra("PAGE_URL", TruckHelper.getBrandPickerUrl(activity));
        intent.putExtra("need_token", true);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Loaded notifications are seen: their status bar notifications (ids 1 and 2) are removed.
     */
    public static <T> void handleNotifications(Context context, List<T> items) {
        // A null or empty list returns without touching notifications. The items themselves are
        // never read; only whether any exist matters.
        if (items == null || items.isEmpty()) {
            return;
        }
        NotificationManager manager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // getSystemService can return null, and then nothing is cancelled.
        if (manager != null) {
            manager.cancel(1);
            manager.cancel(2);
        }
    }

    // ---- reports ----

    private static void startReport(Context context, String fragmentName, int dateType,
                                    int startTime, int endTime) {
        // Passing -1 fails the report >= 0 test, so no KEY_REPORT extra is sent to fragments other
        // than ReportListFragment.
        startReport(context, fragmentName, -1, dateType, startTime, endTime);
    }

    /**
     * Opens a report in ReportActivity; report (0 or more) picks the report a ReportListFragment shows.
     */
    private static void startReport(Context context, String fragmentName, int report, int dateType,
                                    int startTime, int endTime) {
        Intent intent = new Intent(context, ReportActivity.class);
        intent.putExtra(EXTRA_FRAGMENT_NAME, fragmentName);
        // A negative argument means "not given" and its extra is left out, so the receiver falls
        // back to its own default. E.g. dateType 2 with startTime and endTime -1 sends only
        // fragmentName and dateType=2.
        if (report >= 0) {
            intent.putExtra(ReportListFragment.KEY_REPORT, report);
        }
        if (dateType >= 0) {
            intent.putExtra("dateType", dateType);
        }
        if (startTime >= 0) {
            // Times arrive as int and are widened to long extras, so the receiver has to read them
            // as longs.
            intent.putExtra("startTime", (long) startTime);
        }
        if (endTime >= 0) {
            intent.putExtra("endTime", (long) endTime);
        }
        // No new-task flag is added, so a non-activity context must be able to start activities on
        // its own.
        context.startActivity(intent);
    }

    public static void startDriverPunchTheClock(Context context, int dateType, int startTime, int endTime) {
        // Opens the driver sign-in report; ReportListFragment is not used here, so no report code
        // is sent.
        startReport(context, DriverSignFragment.class.getName(), dateType, startTime, endTime);
    }

    public static void startTrucksStatistics(Context context, int dateType, int startTime, int endTime) {
        startReport(context, TrucksStatisticsFragment.class.getName(), dateType, startTime, endTime);
    }

    public static void startSingleCarStatistics(Context context, int dateType, int startTime, int endTime) {
        startReport(context, SingleTruckSummaryFragment.class.getName(), dateType, startTime, endTime);
    }

    public static void startDriverRank(Context context, int dateType, int startTime, int endTime) {
        // The four ReportListFragment openers differ only in the report code: DRIVER_RANK,
        // SINGLE_DRIVER, UNSIGNED_TRUCKS or TRUCK_EFFICIENCY.
        startReport(context, ReportListFragment.class.getName(), ReportListFragment.DRIVER_RANK, dateType,
                startTime, endTime);
    }

    public static void startSingleDriverStatistics(Context context, int dateType, int startTime, int endTime) {
        startReport(context, ReportListFragment.class.getName(), ReportListFragment.SINGLE_DRIVER, dateType,
                startTime, endTime);
    }

    public static void startCarPunchTheClock(Context context, int dateType, int startTime, int endTime) {
        // The truck counterpart of startDriverPunchTheClock; it shows TruckSignFragment and sends
        // no report code.
        startReport(context, TruckSignFragment.class.getName(), dateType, startTime, endTime);
    }

    public static void startNoPunchTheClock(Context context, int dateType, int startTime, int endTime) {
        startReport(context, ReportListFragment.class.getName(), ReportListFragment.UNSIGNED_TRUCKS, dateType,
                startTime, endTime);
    }

    public static void startTruckEfficiency(Context context, int dateType, int startTime, int endTime) {
        startReport(context, ReportListFragment.class.getName(), ReportListFragment.TRUCK_EFFICIENCY, dateType,
                startTime, endTime);
    }
}
