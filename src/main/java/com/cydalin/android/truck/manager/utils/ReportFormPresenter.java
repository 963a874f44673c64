/*
 * Loads the signed-in account's drivers from the local ORMLite table on an AsyncTask and hands
 * them to a listener. The last list is kept, so a later request without refresh is answered at
 * once. The requesting, loadedOnce and loadingVisible flags are read and written on the main
 * thread around each load. A progress dialog is shown only for a request made after
 * setLoadingVisible(true).
 */
package com.cydalin.android.truck.manager.utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;

import com.cydalin.android.truck.manager.database.MyDriver;
import com.cydalin.android.truck.manager.database.OrmDBHelper;
import com.j256.ormlite.android.apptools.OpenHelperManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads the drivers saved under the signed-in account for the report screens (driver filter).
 */
public class ReportFormPresenter {
    private static final String TAG = "ReportFormPresenter";

    public interface DriversLoadListener {
        void onDriversLoaded(List<MyDriver> drivers);
    }

    private final Activity activity;
    private DriversLoadListener listener;
    private boolean loadedOnce;
    private boolean requesting;
    private boolean loadingVisible;
    private List<MyDriver> drivers = new ArrayList<MyDriver>();

    public ReportFormPresenter(Activity activity) {
        this.activity = activity;
    }

    public void setListener(DriversLoadListener listener) {
        this.listener = listener;
    }

    public boolean isLoadedOnce() {
        return loadedOnce;
    }

    public boolean isRequesting() {
        return requesting;
    }

    /**
     * Whether the next request shows a progress dialog.
     */
    public void setLoadingVisible(boolean visible) {
        loadingVisible = visible;
    }

    /**
     * Loads the drivers again when refresh is set or nothing was loaded yet; otherwise the
     * loaded list is handed to the listener.
     */
    public void requestDrivers(boolean refresh) {
        // The cached list may be empty, because a failed load still sets loadedOnce.
        if (!refresh && loadedOnce) {
            if (listener != null) {
                listener.onDriversLoaded(drivers);
            }
            return;
        }
        requesting = true;
        new AsyncTask<Void, Void, List<MyDriver>>() {
            private ProgressDialog dialog;

            @Override
            protected void onPreExecute() {
                // No dialog is shown for a finishing activity, so dialog stays null and
                // onPostExecute skips the dismiss.
                if (loadingVisible && !activity.isFinishing()) {
                    dialog = DialogUtils.showProgressDialog(activity, true);
                }
            }

            @Override
            protected List<MyDriver> doInBackground(Void... params) {
                return loadDrivers();
            }

            @Override
            protected void onPostExecute(List<MyDriver> result) {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                // loadingVisible applies to one request only, so it is reset here, and the next
                // load is silent unless it is set again.
                loadingVisible = false;
                requesting = false;
                loadedOnce = true;
                drivers = result;
                if (listener != null) {
                    listener.onDriversLoaded(result);
                }
            }
        }.execute();
    }

    /**
     * Runs on the background thread. Reads every driver row and keeps those whose account id
     * equals the user id. Any failure is logged and gives an empty list rather than a partial one.
     */
    private List<MyDriver> loadDrivers() {
        List<MyDriver> result = new ArrayList<MyDriver>();
        String accountId = AccountUtils.getUserId(activity);
        OrmDBHelper helper = OpenHelperManager.getHelper(activity, OrmDBHelper.class);
        try {
            for (MyDriver driver : helper.getMyDriverDao().queryForAll()) {
                if (accountId.equals(driver.getAccountId())) {
                    result.add(driver);
                }
            }
        } catch (Exception e) {
            LogUtils.error(TAG, e);
            result.clear();
        } finally {
            // Each getHelper is paired with releaseHelper here, even when the query fails.
            OpenHelperManager.releaseHelper();
        }
        return result;
    }
}
