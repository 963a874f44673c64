package com.cydalin.android.truck.manager.ui;

import android.app.Activity;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;

import com.baidu.android.pushservice.PushManager;
import com.cydalin.android.truck.manager.R;
import com.cydalin.android.truck.manager.database.OrmDBHelper;
import com.cydalin.android.truck.manager.event.BusEvent;
import com.cydalin.android.truck.manager.net.report.AuthRequest;
import com.cydalin.android.truck.manager.session.SessionManager;
import com.cydalin.android.truck.manager.utils.AccountUtils;
import com.cydalin.android.truck.manager.utils.AnalyticsUtils;
import com.cydalin.android.truck.manager.utils.DialogUtils;
import com.cydalin.android.truck.manager.utils.ToastManager;
import com.j256.ormlite.android.apptools.OpenHelperManager;

import de.greenrobot.event.EventBus;

/**
 * Base of the app's screens: listens on the EventBus for the logout BusEvent, holds the loading
 * dialog and the database helper, and supplies the title and page name for the subclasses.
 */
public abstract class BaseTitleActivity extends FragmentActivity {

    protected ProgressDialog progressDialog;

    private OrmDBHelper dbHelper;
    private boolean inForeground;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // The window title (shown by dialog-themed screens) is the screen's title; the title bar
        // texts are set by each screen.
        String title = getTitleText();
        if (!TextUtils.isEmpty(title)) {
            setTitle(title);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        inForeground = true;
    }

    @Override
    protected void onPause() {
        inForeground = false;
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        progressDialog = null;
        if (dbHelper != null) {
            OpenHelperManager.releaseHelper();
            dbHelper = null;
        }
        super.onDestroy();
    }

    /**
     * The title shown for this screen; null when the screen sets no title.
     */
    protected String getTitleText() {
        return null;
    }

    /**
     * The page name reported to analytics; the title unless a subclass names the page.
     */
    protected String getPageName() {
        return getTitleText();
    }

    /**
     * The address of the page this screen shows; null for a native screen.
     */
    protected String getUrl() {
        return null;
    }

    public OrmDBHelper getDbHelper() {
        if (dbHelper == null) {
            dbHelper = OpenHelperManager.getHelper(this, OrmDBHelper.class);
        }
        return dbHelper;
    }

    public boolean isActivityDestroyed() {
        if (isFinishing()) {
            return true;
        }
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && isDestroyed();
    }

    public boolean isInForeground() {
        return inForeground;
    }

    public boolean isLoggedIn() {
        return AuthRequest.isLoggedIn(this);
    }

    public boolean isDialogShowing() {
        return progressDialog != null && progressDialog.isShowing();
    }

    public ProgressDialog showLoadingDialog(Activity activity, boolean cancelable) {
        if (isActivityDestroyed() || isDialogShowing()) {
            return progressDialog;
        }
        progressDialog = DialogUtils.showProgressDialog(activity, cancelable);
        return progressDialog;
    }

    public ProgressDialog showLoadingDialog(Activity activity) {
        return showLoadingDialog(activity, true);
    }

    public ProgressDialog showLoadingDialog(boolean cancelable) {
        return showLoadingDialog(this, cancelable);
    }

    public void dismissLoadingDialog() {
        if ((Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1 || !isDestroyed())
                && progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        progressDialog = null;
    }

    /**
     * Shows through the application, so a toast asked for after finish() still shows.
     */
    public void showToast(String message) {
        if (!TextUtils.isEmpty(message)) {
            ToastManager.show(getApplicationContext(), message);
        }
    }

    /**
     * Shows the server's message for a failed reply, or the network error text when it has none.
     */
    public void showResponseError(String message, int code) {
        if (isActivityDestroyed()) {
            return;
        }
        if (TextUtils.isEmpty(message)) {
            ToastManager.show(this, R.string.msg_network_error);
        } else {
            ToastManager.show(this, message);
        }
    }

    /**
     * A BusEvent means the session has ended: subclasses handle it and close.
     */
    public void onEventMainThread(BusEvent event) {
        handleBusEvent(event);
        finish();
    }

    /**
     * Logs the user out: clears the session and account, stops push, removes the notifications
     * and opens the login screen in a new task.
     */
    protected void handleBusEvent(BusEvent event) {
        AnalyticsUtils.onLogout();
        SessionManager.clear();
        if (event != null && !TextUtils.isEmpty(event.getMessage())) {
            ToastManager.show(this, event.getMessage());
        }
        AccountUtils.clearAccount(this);
        PushManager.stopWork(this);
        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancel(1);
        notificationManager.cancel(2);
        startActivity(new Intent(this, LoginActivity.class)
                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
    }

    protected void goToMainActivity(Activity activity) {
        activity.startActivity(new Intent(activity, MainActivity.class)
                .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP));
        activity.finish();
    }

    protected void finishWithResult() {
        finish();
    }
}
