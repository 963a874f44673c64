/*
 * Turns a web page's request to open a native screen into an Intent. The target string picks the
 * activity, and the optional info string, parsed as JSON, supplies that activity's extras. Only
 * the truck-edit target carries the page's callback as an extra, and module appears only in the
 * log line for an unknown target. Callers must handle the null returned for an unknown target.
 * Missing or malformed info never fails, because readInfo falls back to an empty object and the
 * ids become null extras.
 */
package com.cydalin.android.truck.manager.utils;

import android.app.Activity;
import android.content.Intent;

import com.cydalin.android.truck.manager.ui.BaseNotificationDetailActivity;
import com.cydalin.android.truck.manager.ui.DriverInfoMainActivity;
import com.cydalin.android.truck.manager.ui.DriverNotificationDetailActivity;
import com.cydalin.android.truck.manager.ui.SmartEyeActivity;
import com.cydalin.android.truck.manager.ui.reports.ReportFormCenterActivity;
import com.cydalin.android.truck.manager.ui.traffic.TrafficTruckEditActivity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The native screens a web page may open (bridge call openNativePage), by target:
 * "truckEdit" (info {"truckId"}), "smartEye" (info {"truckId"}), "reportCenter", "driverInfo",
 * "driverNotice" (info {"driverId", "driverName", "phoneNum"}: that driver's notifications).
 */
public final class NativeRouter {
    private static final String TAG = "NativeRouter";

    private static final String TARGET_TRUCK_EDIT = "truckEdit";
    private static final String TARGET_SMART_EYE = "smartEye";
    private static final String TARGET_REPORT_CENTER = "reportCenter";
    private static final String TARGET_DRIVER_INFO = "driverInfo";
    private static final String TARGET_DRIVER_NOTICE = "driverNotice";

    private static final String INFO_TRUCK_ID = "truckId";
    private static final int TRAFFIC_FROM_EDIT = 1;

    private NativeRouter() {
    }

    /**
     * The intent for the target, or null for an unknown one. A truck edit started with a
     * callback returns it with the result.
     */
    public static Intent buildIntent(Activity activity, String module, String target, String info,
                                     String callback) {
        // Each target is compared with equals on the constant, so a null target matches nothing
        // and falls through to null.
        if (TARGET_TRUCK_EDIT.equals(target)) {
            Intent intent = new Intent(activity, TrafficTruckEditActivity.class);
            // A missing truckId gives a null extra, not an empty string.
            intent.putExtra(TrafficTruckEditActivity.KEY_TRAFFIC_TRUCK_ID, readTruckId(info));
            intent.putExtra(TrafficTruckEditActivity.KEY_FROM_WHICH, TRAFFIC_FROM_EDIT);
            intent.putExtra(TrafficTruckEditActivity.KEY_TRUCK_EDIT_CALLBACK, callback);
            return intent;
        } else if (TARGET_SMART_EYE.equals(target)) {
            Intent intent = new Intent(activity, SmartEyeActivity.class);
            intent.putExtra(SmartEyeActivity.EXTRA_TRUCK_ID, readTruckId(info));
            return intent;
        } else if (TARGET_REPORT_CENTER.equals(target)) {
            return new Intent(activity, ReportFormCenterActivity.class);
        } else if (TARGET_DRIVER_INFO.equals(target)) {
            return new Intent(activity, DriverInfoMainActivity.class);
        } else if (TARGET_DRIVER_NOTICE.equals(target)) {
            // Each of the three fields that is absent from info becomes a null extra.
            JSONObject driver = readInfo(info);
            Intent intent = new Intent(activity, DriverNotificationDetailActivity.class);
            intent.putExtra(BaseNotificationDetailActivity.ARG_ID, driver.optString("driverId", null));
            intent.putExtra(BaseNotificationDetailActivity.ARG_TITLE, driver.optString("driverName", null));
            intent.putExtra(BaseNotificationDetailActivity.ARG_PHONE_NUM, driver.optString("phoneNum", null));
            return intent;
        }
        // An unknown target is logged and yields null; the caller must check for it before
        // starting an activity.
        LogUtils.error(TAG, "unknown native page: " + module + "/" + target);
        return null;
    }

    private static String readTruckId(String info) {
        return readInfo(info).optString(INFO_TRUCK_ID, null);
    }

    /** The page's info object, empty when there is none or it is not JSON. */
    private static JSONObject readInfo(String info) {
        // A null or empty info gives an empty object, so every optString call returns its null
        // fallback.
        if (info == null || info.length() == 0) {
            return new JSONObject();
        }
        try {
            return new JSONObject(info);
        } catch (JSONException e) {
            LogUtils.error(TAG, e);
            return new JSONObject();
        }
    }
}
