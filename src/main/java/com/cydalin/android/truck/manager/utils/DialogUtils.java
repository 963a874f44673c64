/*
 * Static helpers that the screens call for UI chores: progress dialogs tied to cancelable network
 * requests, the empty-view state after a failed request, message and driver-picker dialogs, the
 * soft keyboard, screen and font-scale checks, a screen wake lock, and image bytes to and from
 * JPEG and Base64. The class keeps no state beyond constants, and each helper works only on the
 * objects passed in. The usual request flow is showProgressDialog, then bindCancelableRequest with
 * the returned dialog, so that cancelling the dialog also stops the request. The wake-lock helpers
 * expect a lock from createWakeLock and skip a null one.
 */
package com.cydalin.android.truck.manager.utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.PowerManager;
import android.support.v4.app.FragmentManager;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.cydalin.android.truck.manager.R;
import com.cydalin.android.truck.manager.database.Driver;
import com.cydalin.android.truck.manager.view.ContactDriverDialog;
import com.cydalin.android.truck.manager.view.EmptyView;
import com.cydalin.android.truck.manager.view.SimpleMessageDialog;
import com.handmark.pulltorefresh.library.LocalPullToRefreshListView;
import com.network.http.client.request.core.RequestHandle;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

/**
 * Dialogs, the soft keyboard, screen facts, wake locks and image bytes for the screens.
 */
public final class DialogUtils {
    private static final String TAG = "DialogUtils";

    private static final String WAKE_LOCK_TAG = "truck_manager:keep_waking";

    /**
     * JPEG quality on the 0 to 100 scale of Bitmap.compress, used by compressImage.
     */
    private static final int JPEG_QUALITY = 80;

    private DialogUtils() {
    }

    // ---- progress dialogs ----

    public static ProgressDialog showProgressDialog(Activity activity, boolean cancelable) {
        ProgressDialog dialog = new ProgressDialog(activity);
        dialog.setCancelable(cancelable);
        // Touching outside never dismisses it, so a cancel can come only from the back key, and
        // only when cancelable is true.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        return dialog;
    }

    /**
     * Cancelling the dialog cancels the request, then calls listener. A null dialog, request or
     * listener is skipped.
     */
    public static void bindCancelableRequest(ProgressDialog dialog, final RequestHandle request,
                                             final DialogInterface.OnCancelListener listener) {
        if (dialog == null) {
            return;
        }
        // This replaces any cancel listener already set on the dialog.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                // A request that has already finished is left alone, so only a request still
                // running is cancelled.
                if (request != null && !request.isFinished()) {
                    request.cancel(true);
                }
                if (listener != null) {
                    listener.onCancel(dialogInterface);
                }
            }
        });
    }

    /**
     * Shows the state for a failed request (no network, server error or other error) in the
     * empty view.
     */
    public static void showEmptyView(Context context, int statusCode, EmptyView emptyView,
                                     EmptyView.EmptyViewListener listener) {
        int type;
        // No network is checked first, so a device without a connection shows the offline state
        // even when the status code is also an HTTP error code.
        if (AppUtils.isNoNetworkCode(statusCode) || !AppUtils.isNetworkAvailable(context)) {
            type = EmptyView.EmptyViewType.TYPE_NET_NOT_AVAILABLE.getValue();
        } else if (AppUtils.isHttpErrorCode(statusCode)) {
            type = EmptyView.EmptyViewType.TYPE_SERVER_ERROR.getValue();
        } else {
            // This covers any status code that is neither a no-network code nor an HTTP error
            // code.
            type = EmptyView.EmptyViewType.TYPE_NET_ERROR.getValue();
        }
        emptyView.show(type, listener);
    }

    /**
     * The list keeps its empty view visible and scrolls while refreshing.
     */
    public static void setupPullToRefresh(Context context, LocalPullToRefreshListView listView) {
        listView.setShowViewWhileAdapterEmpty(true);
        listView.setScrollingWhileRefreshingEnabled(true);
    }

    /**
     * Tells the user the phone number cannot be called.
     */
    public static void showDialog(Activity activity, FragmentManager fragmentManager) {
        SimpleMessageDialog dialog = new SimpleMessageDialog();
        dialog.setMessage(activity.getString(R.string.label_phone_pattern_error));
        dialog.show(fragmentManager, SimpleMessageDialog.DIALOG_TAG);
    }

    /**
     * Offers the drivers to call; a tapped driver is dialled.
     */
    public static void showDriverPicker(Activity activity, FragmentManager fragmentManager,
                                        List<Driver> drivers) {
        ContactDriverDialog dialog = ContactDriverDialog.newInstance(
                activity.getString(R.string.label_call_driver));
        dialog.setDrivers(drivers);
        dialog.show(fragmentManager, ContactDriverDialog.TAG);
    }

    // ---- soft keyboard ----

    public static void hideKeyboard(Activity activity) {
        View focus = activity.getCurrentFocus();
        // When no view has focus, the decor view's window token still lets the keyboard of that
        // window be hidden.
        hideKeyboard(focus != null ? focus : activity.getWindow().getDecorView());
    }

    public static void hideKeyboard(View view) {
        if (view == null) {
            return;
        }
        InputMethodManager manager = (InputMethodManager) view.getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        if (manager != null) {
            // Flag 0 hides the keyboard however it was shown.
            manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static void showKeyboard(View view) {
        // Focus is requested first, because showSoftInput opens the keyboard for the view that has
        // focus.
        view.requestFocus();
        InputMethodManager manager = (InputMethodManager) view.getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        if (manager != null) {
            manager.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    // ---- screen ----

    public static boolean isLargeScreen(Context context) {
        // The size bits are masked out of screenLayout, so LARGE and XLARGE count as large, while
        // SMALL and NORMAL do not.
        int size = context.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK;
        return size >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    public static boolean isTouchScreen(Context context) {
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_TOUCHSCREEN);
    }

    /**
     * Tabs are moved between with focus (keys) only on devices without a touch screen.
     */
    public static boolean isTabLayoutEnabled(Context context) {
        return !isTouchScreen(context);
    }

    /**
     * In pixels.
     */
    public static int getScreenWidth(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return metrics.widthPixels;
    }

    /**
     * Keeps the font scale at 1, so the system font size does not change the pages' layout.
     */
    public static Resources wrapResources(Resources resources) {
        Configuration configuration = resources.getConfiguration();
        // The configuration is updated only when the scale differs. The same Resources object is
        // changed and returned, so every later lookup through it uses scale 1.
        if (configuration.fontScale != 1f) {
            configuration.fontScale = 1f;
            resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        }
        return resources;
    }

    // ---- wake lock ----

    /**
     * A lock that keeps the screen on while held.
     */
    @SuppressWarnings("deprecation")
    public static PowerManager.WakeLock createWakeLock(Context context) {
        PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        // SCREEN_BRIGHT keeps the screen on at full brightness while the lock is held.
        // ON_AFTER_RELEASE keeps it lit for a short time after release.
        PowerManager.WakeLock wakeLock = powerManager.newWakeLock(
                PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE, WAKE_LOCK_TAG);
        // Because the lock is not reference counted, one release frees it however many times it
        // was acquired. Together with the isHeld checks below, repeated acquire or release calls
        // do nothing extra.
        wakeLock.setReferenceCounted(false);
        return wakeLock;
    }

    public static void acquireWakeLock(PowerManager.WakeLock wakeLock) {
        if (wakeLock != null && !wakeLock.isHeld()) {
            wakeLock.acquire();
        }
    }

    public static void releaseWakeLock(PowerManager.WakeLock wakeLock) {
        if (wakeLock != null && wakeLock.isHeld()) {
            wakeLock.release();
        }
    }

    // ---- images ----

    /**
     * The picked image scaled down to about reqWidth x reqHeight, as JPEG bytes; null when it
     * cannot be read.
     */
    public static byte[] compressImage(ContentResolver resolver, Uri uri, int reqWidth, int reqHeight) {
        if (uri == null) {
            return null;
        }
        InputStream in = null;
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // The first pass reads only the image size and allocates no pixels.
            options.inJustDecodeBounds = true;
            in = resolver.openInputStream(uri);
            BitmapFactory.decodeStream(in, null, options);
            // The first decode has used up the stream, so it is closed here and reopened for the
            // real decode.
            in.close();
            int sampleSize = 1;
            if (reqWidth > 0 && reqHeight > 0) {
                // The sample size doubles while the halved image would still reach both requested
                // sizes. For example, a 4000x3000 photo requested at 800x600 goes 1 to 2
                // (2000x1500) and then to 4 (1000x750), and stops before 8 (500 < 800). The result
                // is never smaller than requested. A request with zero or negative sizes keeps
                // sample size 1.
                while (options.outWidth / (sampleSize * 2) >= reqWidth
                        && options.outHeight / (sampleSize * 2) >= reqHeight) {
                    sampleSize *= 2;
                }
            }
            // Fresh options are used, so inJustDecodeBounds is false again and pixels are really
            // decoded.
            options = new BitmapFactory.Options();
            options.inSampleSize = sampleSize;
            in = resolver.openInputStream(uri);
            Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
            // decodeStream gives null for data that is not a decodable image.
            if (bitmap == null) {
                return null;
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, JPEG_QUALITY, out);
            // The pixels are freed as soon as the JPEG bytes are written.
            bitmap.recycle();
            return out.toByteArray();
        } catch (IOException | RuntimeException e) {
            LogUtils.error(TAG, e);
            return null;
        } finally {
            // This closes whichever stream in still refers to. If an error came before the
            // reassignment, that is the first stream, already closed, and closing it again has no
            // effect.
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    LogUtils.error(TAG, e);
                }
            }
        }
    }

    public static String encodeBase64(byte[] bytes) {
        // NO_WRAP gives one line without line breaks, so the string can go into JSON unchanged.
        return Base64.encodeToString(bytes, Base64.NO_WRAP);
    }

    /**
     * Decodes a Base64 image, with or without a "data:image/...;base64," prefix; null when it is
     * not an image.
     */
    public static Bitmap decodeBase64Bitmap(String base64) {
        if (base64 == null) {
            return null;
        }
        String data = base64;
        // Everything after the first "base64," is kept. For example, "data:image/jpeg;base64,AAAA"
        // becomes "AAAA"; a string without the marker is decoded whole.
        int comma = data.indexOf("base64,");
        if (comma >= 0) {
            data = data.substring(comma + "base64,".length());
        }
        try {
            byte[] bytes = Base64.decode(data, Base64.DEFAULT);
            // Text that is not valid Base64 throws IllegalArgumentException, which is caught
            // below. Valid Base64 that is not an image makes decodeByteArray return null.
            return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        } catch (IllegalArgumentException e) {
            LogUtils.error(TAG, e);
            return null;
        }
    }
}
