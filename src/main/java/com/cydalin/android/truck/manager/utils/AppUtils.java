package com.cydalin.android.truck.manager.utils;

import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.Log;
import android.webkit.CookieManager;

import com.cydalin.android.truck.manager.R;
import com.cydalin.android.truck.manager.net.entity.LoginDataEntity;
import com.cydalin.android.truck.manager.net.entity.LoginUserEntity;
import com.cydalin.android.truck.manager.net.report.ApiCallbacks;
import com.cydalin.android.truck.manager.view.SimpleMessageDialog;

import org.codehaus.jackson.map.DeserializationConfig;
import org.codehaus.jackson.map.ObjectMapper;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLConnection;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Small helpers used across the app: empty checks, time formatting, network state, error
 * toasts, phone calls, cookies and installed apps.
 */
public final class AppUtils {
    private static final String TAG = "AppUtils";

    private static final String WEIXIN_PACKAGE = "com.tencent.mm";
    private static final String QQ_PACKAGE = "com.tencent.mobileqq";
    private static final String TOKEN_COOKIE = "token";

    private AppUtils() {
    }

    // ---- empty checks ----

    public static boolean isEmpty(CharSequence text) {
        return TextUtils.isEmpty(text);
    }

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    // ---- json ----

    /**
     * A Jackson mapper that ignores unknown fields.
     */
    public static ObjectMapper createJsonMapper() {
        ObjectMapper mapper = new ObjectMapper();
        mapper.configure(DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES, false);
        return mapper;
    }

    // ---- account ----

    public static boolean isEnterpriseUser(Context context) {
        LoginDataEntity data = AccountUtils.getLoginData(context);
        if (data != null) {
            LoginUserEntity user = data.getUserEntity();
            return user != null && user.isEnterprise();
        }
        return false;
    }

    // ---- time ----

    private static String format(long millis, String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(millis));
    }

    /**
     * Formats a time in milliseconds.
     */
    public static String formatMillis(long millis, String pattern) {
        return format(millis, pattern);
    }

    /**
     * Formats a time in seconds.
     */
    public static String formatTimestamp(long seconds, String pattern) {
        return format(seconds * 1000L, pattern);
    }

    /**
     * The clock time ("HH:mm") of a time in seconds.
     */
    public static String formatTime(Context context, long seconds) {
        return format(seconds * 1000L, "HH:mm");
    }

    /**
     * A time in milliseconds: the clock time when it is today and todayAsTime is set, the date
     * otherwise.
     */
    public static String formatTime(Context context, long millis, boolean todayAsTime) {
        if (todayAsTime && DateUtils.isToday(millis)) {
            return format(millis, "HH:mm");
        }
        return format(millis, "yyyy-MM-dd");
    }

    /**
     * The date ("yyyy-MM-dd") of a time in seconds.
     */
    public static String formatDate(Context context, long seconds) {
        return format(seconds * 1000L, "yyyy-MM-dd");
    }

    /**
     * A duration in seconds written with pattern's "HH" (hours) and "mm" (minutes).
     */
    public static String formatDuration(long seconds, String pattern) {
        long hours = seconds / 3600;
        long minutes = (seconds % 3600) / 60;
        return pattern.replace("HH", String.format(Locale.US, "%02d", hours))
                .replace("mm", String.format(Locale.US, "%02d", minutes));
    }

    public static long millisToSeconds(long millis) {
        return millis / 1000L;
    }

    public static String millisToSecondString(long millis) {
        return String.valueOf(millis / 1000L);
    }

    /**
     * A key for the calendar day of a time in seconds (year * 1000 + day of year).
     */
    public static int getDayOfYear(long seconds) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(seconds * 1000L);
        return calendar.get(Calendar.YEAR) * 1000 + calendar.get(Calendar.DAY_OF_YEAR);
    }

    /**
     * Whether a time in seconds is today.
     */
    public static boolean isToday(long seconds) {
        return DateUtils.isToday(seconds * 1000L);
    }

    /**
     * The first (start true) or last second of the year, in seconds.
     */
    public static long getYearTimestamp(int year, boolean start) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        if (start) {
            calendar.set(year, Calendar.JANUARY, 1, 0, 0, 0);
            return calendar.getTimeInMillis() / 1000L;
        }
        calendar.set(year + 1, Calendar.JANUARY, 1, 0, 0, 0);
        return calendar.getTimeInMillis() / 1000L - 1;
    }

    // ---- numbers ----

    /**
     * An amount in cents as yuan with two decimals, e.g. 1234 gives "12.34".
     */
    public static String centsToYuan(long cents) {
        return String.format(Locale.US, "%.2f", cents / 100.0);
    }

    /**
     * A card number in groups of four digits, e.g. "1234 5678 9012".
     */
    public static String formatCardNumber(String cardNumber) {
        if (cardNumber == null) {
            return "";
        }
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < cardNumber.length(); i++) {
            if (i > 0 && i % 4 == 0) {
                builder.append(' ');
            }
            builder.append(cardNumber.charAt(i));
        }
        return builder.toString();
    }

    /**
     * 0 for an empty or malformed value.
     */
    public static float parseFloat(String value) {
        if (TextUtils.isEmpty(value)) {
            return 0f;
        }
        try {
            return Float.parseFloat(value.trim());
        } catch (NumberFormatException e) {
            LogUtils.error(TAG, e);
            return 0f;
        }
    }

    // ---- hashing ----

    /**
     * Lower-case hex MD5 of the UTF-8 bytes.
     */
    public static String md5Hex(String text) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] bytes = digest.digest(text.getBytes("UTF-8"));
            StringBuilder builder = new StringBuilder(bytes.length * 2);
            for (byte b : bytes) {
                builder.append(String.format(Locale.US, "%02x", b & 0xff));
            }
            return builder.toString();
        } catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * MD5 of the parameters sorted by name ("a=1&b=2") followed by the secret.
     */
    public static String signParams(Map<String, String> params, String secret) {
        List<String> keys = new ArrayList<String>(params.keySet());
        Collections.sort(keys);
        StringBuilder builder = new StringBuilder();
        for (String key : keys) {
            if (builder.length() > 0) {
                builder.append('&');
            }
            builder.append(key).append('=').append(params.get(key));
        }
        builder.append(secret);
        return md5Hex(builder.toString());
    }

    // ---- network and errors ----

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) {
            return false;
        }
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * The failure code ApiCallbacks gives when the request could not reach the server.
     */
    public static boolean isNoNetworkCode(int code) {
        return code == ApiCallbacks.ERR_NO_NETWORK;
    }

    /**
     * An HTTP 4xx or 5xx status.
     */
    public static boolean isHttpErrorCode(int code) {
        return code >= 400 && code < 600;
    }

    /**
     * The toast for a failed request: no network, or a server error.
     */
    public static void showServerError(Context context, int statusCode) {
        if (isNoNetworkCode(statusCode) || !isNetworkAvailable(context)) {
            ToastManager.show(context, R.string.label_net_work_not_available);
        } else {
            ToastManager.show(context, R.string.message_server_error);
        }
    }

    /**
     * The toast for a response that carried no usable data.
     */
    public static void showNoDataError(Context context) {
        ToastManager.show(context, R.string.message_server_error);
    }

    // ---- phone ----

    /**
     * Opens the dialer with the number.
     */
    public static void callPhone(Context context, String phoneNumber) {
        callPhone(context, phoneNumber, false);
    }

    /**
     * Opens the dialer with the number; newTask starts it in a new task (for a non-activity
     * context).
     */
    public static void callPhone(Context context, String phoneNumber, boolean newTask) {
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNumber));
        if (newTask) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            LogUtils.error(TAG, e);
        }
    }

    // ---- web ----

    /**
     * Gives the page at url the user's token cookie (needToken), or removes it.
     */
    public static void syncCookies(String url, Context context, boolean needToken) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        String token = needToken ? AccountUtils.getToken(context) : "";
        cookieManager.setCookie(url, TOKEN_COOKIE + "=" + token);
        cookieManager.flush();
    }

    /**
     * Debug builds turn on verbose logging for the app's log tag.
     */
    public static boolean isDebugBuild() {
        return Log.isLoggable("truck_manager", Log.DEBUG);
    }

    public static String getMetaDataString(Context context, String key) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData != null) {
                Object value = info.metaData.get(key);
                return value == null ? null : String.valueOf(value);
            }
        } catch (PackageManager.NameNotFoundException e) {
            LogUtils.error(TAG, e);
        }
        return null;
    }

    // ---- files ----

    /**
     * Deletes a file or folder with "rm -rf". True when it existed and is gone.
     */
    public static boolean deleteFileByShell(String path) {
        File file = new File(path);
        if (!file.exists()) {
            return false;
        }
        try {
            Process process = Runtime.getRuntime().exec(new String[]{"rm", "-rf", path});
            process.waitFor();
        } catch (IOException | InterruptedException e) {
            LogUtils.error(TAG, e);
        }
        return !file.exists();
    }

    /**
     * Adds the image file to the gallery as it is (its type read from its first bytes); returns
     * its content URI, or null.
     */
    public static String saveImageToAlbum(Context context, File imageFile) {
        if (imageFile == null || !imageFile.exists()) {
            return null;
        }
        ContentResolver resolver = context.getContentResolver();
        try (InputStream in = new BufferedInputStream(new FileInputStream(imageFile))) {
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.DISPLAY_NAME, imageFile.getName());
            values.put(MediaStore.Images.Media.MIME_TYPE, URLConnection.guessContentTypeFromStream(in));
            Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            if (uri == null) {
                return null;
            }
            try (OutputStream out = resolver.openOutputStream(uri)) {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                }
            }
            return uri.toString();
        } catch (IOException e) {
            LogUtils.error(TAG, e);
            return null;
        }
    }

    // ---- other apps ----

    private static boolean isInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static boolean isWeixinInstalled(Context context) {
        return isInstalled(context, WEIXIN_PACKAGE);
    }

    public static boolean isQqAvailable(Context context) {
        return isInstalled(context, QQ_PACKAGE);
    }

    /**
     * True when WeChat is installed; otherwise a dialog asks the user to install it.
     */
    public static boolean isWeixinInstalledOrPrompt(Context context, FragmentManager fragmentManager) {
        if (isWeixinInstalled(context)) {
            return true;
        }
        SimpleMessageDialog dialog = new SimpleMessageDialog();
        dialog.setMessage(context.getString(R.string.msg_please_install_wx));
        dialog.show(fragmentManager, SimpleMessageDialog.DIALOG_TAG);
        return false;
    }

    /**
     * Opens WeChat, or asks the user to install it.
     */
    public static void openWeixin(Context context, FragmentManager fragmentManager) {
        if (isWeixinInstalledOrPrompt(context, fragmentManager)) {
            Intent intent = context.getPackageManager().getLaunchIntentForPackage(WEIXIN_PACKAGE);
            if (intent != null) {
                context.startActivity(intent);
            }
        }
    }
}
