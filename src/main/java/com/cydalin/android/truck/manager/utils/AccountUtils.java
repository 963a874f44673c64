/*
 * Reads and writes the signed-in account, start-up markers, cached server responses and a few
 * settings as entries of one private SharedPreferences file, each under a fixed key. Every
 * accessor goes through prefs with the application context. Absent strings read as "", and numbers
 * and flags read as 0 or false; objects are written as JSON text and parsed back on each read.
 * Writes use apply, so memory changes at once and the disk write follows later. clearAccount ends
 * a session and clearUserCache drops per-user cached data; the two remove different sets of keys.
 */
package com.cydalin.android.truck.manager.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.cydalin.android.truck.manager.net.entity.AliasOptionResponse;
import com.cydalin.android.truck.manager.net.entity.CustomImageEntity;
import com.cydalin.android.truck.manager.net.entity.CustomImageResponse;
import com.cydalin.android.truck.manager.net.entity.HomeAppConfigEntity;
import com.cydalin.android.truck.manager.net.entity.HomeAppConfigResponse;
import com.cydalin.android.truck.manager.net.entity.LoginDataEntity;
import com.cydalin.android.truck.manager.net.entity.PolymerizationOptionResponse;
import com.cydalin.android.truck.manager.net.entity.SingleAppConfigResponse;
import com.cydalin.android.truck.manager.net.entity.UpgradeInfoResponse;
import com.cydalin.android.truck.manager.net.entity.UserInfoResponse;

import org.codehaus.jackson.JsonNode;

import java.io.IOException;
import java.util.List;

/**
 * The signed-in account and the data cached for it, kept in one SharedPreferences file.
 * Objects are stored as JSON.
 */
public final class AccountUtils {
    private static final String TAG = "AccountUtils";

    /**
     * Package-private so other classes in this package can open the same file.
     */
    static final String PREFS_NAME = "truck_manager_account";

    // session
    private static final String KEY_LOGIN_DATA = "login_data";
    private static final String KEY_TOKEN = "token";
    private static final String KEY_USER_ID = "user_id";
    private static final String KEY_CURRENT_USER_ID = "current_user_id";
    private static final String KEY_USER_NAME = "user_name";
    private static final String KEY_LOGIN_ACCOUNT = "login_account";
    /**
     * One entry per account: savePassword for account "a1" writes key "password_a1".
     */
    private static final String KEY_PASSWORD_PREFIX = "password_";
    private static final String KEY_USER_INFO = "user_info";
    // start
    private static final String KEY_LAUNCH_TIME = "launch_time";
    private static final String KEY_NAVIGATE_TIME = "navigate_time";
    private static final String KEY_SPLASH_SHOWN = "splash_shown";
    /**
     * Package-private so another class in this package can write it; isPhoneBound only reads it.
     */
    static final String KEY_MOBILE_BOUND = "mobile_bound";
    private static final String KEY_DATA_VERSION = "data_version";
    private static final String KEY_CACHE_KEY_PREFIX = "cache_key_type_";
    private static final String KEY_CUSTOM_IMAGE = "custom_image_response";
    private static final String KEY_UPGRADE_INFO = "upgrade_info";
    private static final String KEY_APK_PATH = "apk_path";
    // cached server data
    static final String KEY_NOTIFICATION_CHECK_CODE = "notification_check_code";
    private static final String KEY_MESSAGE_CHECK_CODE = "message_check_code";
    private static final String KEY_ALIAS_OPTION = "alias_option_response";
    private static final String KEY_POLYMERIZATION_OPTION = "polymerization_option_response";
    private static final String KEY_SINGLE_APP_CONFIG = "single_app_config";
    private static final String KEY_HOME_APP_CONFIG = "home_app_config";
    /**
     * Written together with the config in saveHomeAppConfig and holds only the md5 taken from it.
     */
    private static final String KEY_HOME_APP_MD5 = "home_app_md5";
    private static final String KEY_ANNOUNCEMENT = "announcement";
    private static final String KEY_BLACK_LIST = "traffic_black_list";
    private static final String KEY_PRODUCT_TYPE = "product_type";
    private static final String KEY_HAS_ETC_ACCOUNT = "has_etc_account";
    // settings
    private static final String KEY_BATTERY_VOLTAGE = "battery_voltage";
    private static final String KEY_KEEP_WAKING = "keep_waking";
    private static final String KEY_PUSH_DEVICE_ID = "push_device_id";
    private static final String KEY_SUBSCRIBE_PENDING = "subscribe_pending";

    /**
     * Keys cleared when another user signs in (clearUserCache).
     */
    private static final String[] USER_CACHE_KEYS = {
            KEY_USER_INFO, KEY_NOTIFICATION_CHECK_CODE, KEY_MESSAGE_CHECK_CODE, KEY_ALIAS_OPTION,
            KEY_POLYMERIZATION_OPTION, KEY_SINGLE_APP_CONFIG, KEY_HOME_APP_CONFIG, KEY_HOME_APP_MD5,
            KEY_ANNOUNCEMENT, KEY_BLACK_LIST, KEY_PRODUCT_TYPE, KEY_HAS_ETC_ACCOUNT,
            KEY_SUBSCRIBE_PENDING
    };

    /**
     * Static helpers only, so the class is never instantiated.
     */
    private AccountUtils() {
    }

    static SharedPreferences prefs(Context context) {
        // Using the application context means the call keeps no reference to the caller's activity
        // or service. The framework hands every caller the same SharedPreferences instance for a
        // name, so calling this on each access is cheap.
        return context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    private static String getString(Context context, String key) {
        // Absent keys read as "", so callers cannot tell a missing value from an empty one.
        return prefs(context).getString(key, "");
    }

    private static void putString(Context context, String key, String value) {
        // apply updates memory immediately and writes to disk in the background, so a read right
        // afterwards already sees the new value.
        prefs(context).edit().putString(key, value).apply();
    }

    private static <T> T getObject(Context context, String key, Class<T> clazz) {
        // Reads with a null default rather than "", so a missing entry reaches the parser as null.
        return JsonUtils.fromJsonQuietly(prefs(context).getString(key, null), clazz);
    }

    private static void putObject(Context context, String key, Object value) {
        // A null value is stored as a null string, which the Android editor treats as removing the
        // key.
        putString(context, key, value == null ? null : JsonUtils.toJson(value));
    }

    public static long getLong(Context context, String key) {
        // 0 when the key has never been written.
        return prefs(context).getLong(key, 0L);
    }

    public static void putLong(Context context, String key, long value) {
        // Public, so callers can keep longs under keys of their own in this file.
        prefs(context).edit().putLong(key, value).apply();
    }

    // ---- session ----

    public static void saveLoginData(Context context, LoginDataEntity data) {
        // Replaces the whole stored object; passing null removes it.
        putObject(context, KEY_LOGIN_DATA, data);
    }

    /**
     * The login data of the signed-in user, or null.
     */
    public static LoginDataEntity getLoginData(Context context) {
        return getObject(context, KEY_LOGIN_DATA, LoginDataEntity.class);
    }

    public static void saveToken(Context context, String token) {
        // Kept under its own key, separate from the login data object.
        putString(context, KEY_TOKEN, token);
    }

    public static String getToken(Context context) {
        // "" when no token has been saved, or after clearAccount.
        return getString(context, KEY_TOKEN);
    }

    public static void saveUserId(Context context, String userId) {
        putString(context, KEY_USER_ID, userId);
    }

    /**
     * The signed-in user's id, "" when signed out.
     */
    public static String getUserId(Context context) {
        return getString(context, KEY_USER_ID);
    }

    public static void setCurrentUserId(Context context, String userId) {
        // A separate key from KEY_USER_ID; neither clear method removes it.
        putString(context, KEY_CURRENT_USER_ID, userId);
    }

    public static void saveUserName(Context context, String userName) {
        putString(context, KEY_USER_NAME, userName);
    }

    public static String getUserName(Context context) {
        // "" until saveUserName runs; neither clear method removes it.
        return getString(context, KEY_USER_NAME);
    }

    public static void clearUserName(Context context, String userName) {
        saveUserName(context, userName);
    }

    /**
     * The account of the last successful (non-demo) login.
     */
    public static void saveLoginAccount(Context context, String account) {
        // Neither clearAccount nor clearUserCache removes this key, so it outlives sign-out.
        putString(context, KEY_LOGIN_ACCOUNT, account);
    }

    public static String getLastUsername(Context context) {
        return getString(context, KEY_LOGIN_ACCOUNT);
    }

    public static void savePassword(Context context, String account, String password) {
        putString(context, KEY_PASSWORD_PREFIX + account, password);
    }

    public static UserInfoResponse getUserInfo(Context context) {
        // Removed both by clearAccount and by clearUserCache.
        return getObject(context, KEY_USER_INFO, UserInfoResponse.class);
    }

    /**
     * Signs the user out: login data, token and user id are removed.
     */
    public static void clearAccount(Context context) {
        // Also drops the cached user info, while user name, last login account and current user id
        // stay.
        prefs(context).edit()
                .remove(KEY_LOGIN_DATA)
                .remove(KEY_TOKEN)
                .remove(KEY_USER_ID)
                .remove(KEY_USER_INFO)
                .apply();
    }

    /**
     * Removes the data cached for the previous user.
     */
    public static void clearUserCache(Context context) {
        // One editor for all the keys, so they are removed in a single apply.
        SharedPreferences.Editor editor = prefs(context).edit();
        // Of the session keys only KEY_USER_INFO is listed; login data, token, user id, the
        // start-up keys and every setting except the subscribe flag survive.
        for (String key : USER_CACHE_KEYS) {
            editor.remove(key);
        }
        editor.apply();
    }

    // ---- start ----

    public static void saveLaunchTime(Context context, long time) {
        putLong(context, KEY_LAUNCH_TIME, time);
    }

    /**
     * The time saveLaunchTime stored (the last start through the splash screen).
     */
    public static long getLastLoginTime(Context context) {
        // 0 until saveLaunchTime has run.
        return getLong(context, KEY_LAUNCH_TIME);
    }

    public static void saveNavigateTime(Context context, long time) {
        putLong(context, KEY_NAVIGATE_TIME, time);
    }

    /**
     * The time saveNavigateTime stored.
     */
    public static long getLastDailyUpdateTime(Context context) {
        return getLong(context, KEY_NAVIGATE_TIME);
    }

    public static void markSplashShown(Context context) {
        prefs(context).edit().putBoolean(KEY_SPLASH_SHOWN, true).apply();
    }

    /**
     * What PreferenceUtils.setMobileBound stored.
     */
    public static boolean isPhoneBound(Context context) {
        // False until the flag has been written.
        return prefs(context).getBoolean(KEY_MOBILE_BOUND, false);
    }

    public static int getDataVersion(Context context) {
        // 0 before setDataVersion first runs.
        return prefs(context).getInt(KEY_DATA_VERSION, 0);
    }

    public static void setDataVersion(Context context, int version) {
        prefs(context).edit().putInt(KEY_DATA_VERSION, version).apply();
    }

    public static String getTypeOneCacheKey(Context context) {
        // The int is appended to the prefix, so this reads "cache_key_type_1"; the getters below
        // read types 4, 5 and 6 the same way.
        return getString(context, KEY_CACHE_KEY_PREFIX + 1);
    }

    public static String getTypeFourCacheKey(Context context) {
        return getString(context, KEY_CACHE_KEY_PREFIX + 4);
    }

    public static String getTypeFiveCacheKey(Context context) {
        return getString(context, KEY_CACHE_KEY_PREFIX + 5);
    }

    public static String getTypeSixCacheKey(Context context) {
        return getString(context, KEY_CACHE_KEY_PREFIX + 6);
    }

    public static CustomImageResponse getCustomImageResponse(Context context) {
        // Parsed anew from the stored JSON on each call.
        return getObject(context, KEY_CUSTOM_IMAGE, CustomImageResponse.class);
    }

    public static void saveCustomImageResponse(Context context, CustomImageResponse response) {
        // Replaces the previous response; getCustomBackgroundColor reads only its first entry.
        putObject(context, KEY_CUSTOM_IMAGE, response);
    }

    /**
     * The background colour of the stored custom splash, "" when there is none.
     */
    public static String getCustomBackgroundColor(Context context) {
        // A missing response, a null or empty list, a null first entry or a null colour all give
        // "".
        CustomImageResponse response = getCustomImageResponse(context);
        if (response != null) {
            List<CustomImageEntity> list = response.getList();
            if (list != null && !list.isEmpty() && list.get(0) != null) {
                String color = list.get(0).getBackgroundColor();
                return color == null ? "" : color;
            }
        }
        return "";
    }

    public static void saveUpgradeInfo(Context context, UpgradeInfoResponse response) {
        putObject(context, KEY_UPGRADE_INFO, response);
    }

    public static String getApkPath(Context context) {
        return getString(context, KEY_APK_PATH);
    }

    // ---- cached server data ----

    /**
     * The notification summary check code PreferenceUtils.setNotificationCheckCode stored.
     */
    public static String getCc(Context context) {
        return getString(context, KEY_NOTIFICATION_CHECK_CODE);
    }

    /**
     * The message centre check code.
     */
    public static String getCheckCode(Context context) {
        // Kept apart from the notification check code that getCc reads; both are in
        // USER_CACHE_KEYS.
        return getString(context, KEY_MESSAGE_CHECK_CODE);
    }

    public static void saveCheckCode(Context context, String checkCode) {
        putString(context, KEY_MESSAGE_CHECK_CODE, checkCode);
    }

    public static AliasOptionResponse getAliasOptionResponse(Context context) {
        return getObject(context, KEY_ALIAS_OPTION, AliasOptionResponse.class);
    }

    public static void saveAliasOptionResponse(Context context, AliasOptionResponse response) {
        putObject(context, KEY_ALIAS_OPTION, response);
    }

    public static PolymerizationOptionResponse getPolymerizationOptionResponse(Context context) {
        return getObject(context, KEY_POLYMERIZATION_OPTION, PolymerizationOptionResponse.class);
    }

    public static void savePolymerizationOptionResponse(Context context, PolymerizationOptionResponse response) {
        putObject(context, KEY_POLYMERIZATION_OPTION, response);
    }

    public static SingleAppConfigResponse getSingleAppConfig(Context context) {
        return getObject(context, KEY_SINGLE_APP_CONFIG, SingleAppConfigResponse.class);
    }

    public static void saveSingleAppConfig(Context context, SingleAppConfigResponse response) {
        putObject(context, KEY_SINGLE_APP_CONFIG, response);
    }

    /**
     * Stores the home app config JSON and the md5 in its data.
     */
    public static void saveHomeAppConfig(Context context, String json) {
        // Stays "" when the JSON has no textual data.md5 or cannot be parsed.
        String md5 = "";
        try {
            JsonNode root = JsonUtils.getMapper().readTree(json);
            // path returns a missing node rather than null for an absent field, and its isTextual
            // is false: {"data":{"md5":"x1"}} gives "x1", while {"data":{}} or a numeric md5
            // leaves "".
            JsonNode node = root == null ? null : root.path("data").path("md5");
            if (node != null && node.isTextual()) {
                md5 = node.getTextValue();
            }
        } catch (IOException e) {
            // A parse failure is only logged; the raw json is still stored below, with an empty
            // md5.
            LogUtils.error(TAG, e);
        }
        // Both keys go in one edit, so the config and its md5 are applied together.
        prefs(context).edit()
                .putString(KEY_HOME_APP_CONFIG, json)
                .putString(KEY_HOME_APP_MD5, md5)
                .apply();
    }

    /**
     * The home app config saved by saveHomeAppConfig, or null when none is saved.
     */
    public static HomeAppConfigEntity getHomeAppConfig(Context context) {
        // The stored text is the whole response, and only its data part is returned.
        HomeAppConfigResponse response = getObject(context, KEY_HOME_APP_CONFIG, HomeAppConfigResponse.class);
        return response != null ? response.getData() : null;
    }

    public static String getHomeAppMd5(Context context) {
        return getString(context, KEY_HOME_APP_MD5);
    }

    public static String getCachedAnnouncement(Context context) {
        return getString(context, KEY_ANNOUNCEMENT);
    }

    public static void saveAnnouncement(Context context, String message) {
        putString(context, KEY_ANNOUNCEMENT, message);
    }

    public static String getBlackListCache(Context context) {
        // Returned as stored; the text is not parsed here.
        return getString(context, KEY_BLACK_LIST);
    }

    public static void setBlackListCache(Context context, String json) {
        putString(context, KEY_BLACK_LIST, json);
    }

    /**
     * The user's product type as JSON, "" when not known.
     */
    public static String getProductType(Context context) {
        return getString(context, KEY_PRODUCT_TYPE);
    }

    public static boolean hasEtcAccount(Context context) {
        // False until setHasEtcAccount runs, and again after clearUserCache.
        return prefs(context).getBoolean(KEY_HAS_ETC_ACCOUNT, false);
    }

    /**
     * Whether the server reports ETC cards for the signed-in user (EtcApi.refreshEtcAccount).
     */
    public static void setHasEtcAccount(Context context, boolean hasEtcAccount) {
        prefs(context).edit().putBoolean(KEY_HAS_ETC_ACCOUNT, hasEtcAccount).apply();
    }

    // ---- settings ----

    public static String getBatteryVoltage(Context context) {
        // Kept as text, "" until set; clearUserCache leaves it in place.
        return getString(context, KEY_BATTERY_VOLTAGE);
    }

    public static void setBatteryVoltage(Context context, String voltage) {
        putString(context, KEY_BATTERY_VOLTAGE, voltage);
    }

    /**
     * Whether the screen is kept on while a truck page is open (display settings).
     */
    public static boolean isKeepWaking(Context context) {
        // False until setKeepWaking stores true; clearUserCache leaves it in place.
        return prefs(context).getBoolean(KEY_KEEP_WAKING, false);
    }

    public static void setKeepWaking(Context context, boolean keepWaking) {
        prefs(context).edit().putBoolean(KEY_KEEP_WAKING, keepWaking).apply();
    }

    public static void setPushDeviceId(Context context, String deviceId) {
        // Not in USER_CACHE_KEYS, so it survives a change of user.
        putString(context, KEY_PUSH_DEVICE_ID, deviceId);
    }

    public static void setSubscribePending(Context context, boolean pending) {
        // Removed by clearUserCache, so a new user starts without this flag.
        prefs(context).edit().putBoolean(KEY_SUBSCRIBE_PENDING, pending).apply();
    }
}
