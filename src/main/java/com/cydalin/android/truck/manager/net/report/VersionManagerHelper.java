package com.cydalin.android.truck.manager.net.report;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;

import com.cydalin.android.truck.manager.R;
import com.cydalin.android.truck.manager.config.AppConfig;
import com.cydalin.android.truck.manager.net.entity.UpgradeInfoResponse;
import com.cydalin.android.truck.manager.utils.LogUtils;
import com.network.http.client.request.core.RequestHandle;

import java.util.HashMap;
import java.util.Map;

/**
 * Version check ("truck.version.checkUpgrade", sending the installed version code) and the
 * upgrade prompt, whose download page is served by the app's server.
 */
public class VersionManagerHelper extends ApiCallbacks {

    static final String checkUpgradeMethod = "truck.version.checkUpgrade";
    private static final String DOWNLOAD_PATH = "/download";
    private static final String TAG = "VersionManagerHelper";

    /**
     * Result of checkUpgrade, on the main thread.
     */
    public interface UpgradeCallback {
        void onUpgradeInfo(UpgradeInfoResponse response);

        void onUpgradeError(String errorMsg);
    }

    /**
     * What the user chose in the upgrade prompt.
     */
    public interface UpgradeListener {
        /**
         * "Later": the prompt was closed with its negative button.
         */
        void onUpgradeDeferred();

        /**
         * The prompt was closed with Back.
         */
        void onUpgradeCancelled();
    }

    private final FragmentActivity activity;
    private UpgradeListener listener;

    /**
     * The prompt is shown on the activity; the fragment manager is the caller's and is not needed.
     */
    public VersionManagerHelper(FragmentActivity activity, FragmentManager fragmentManager) {
        this.activity = activity;
    }

    /**
     * Asks the server for the newest version. The listener (may be null) hears the choice made in
     * a later prepareUpgrade prompt.
     */
    public RequestHandle checkUpgrade(final UpgradeCallback callback, UpgradeListener listener) {
        this.listener = listener;
        Map<String, String> params = new HashMap<>();
        params.put("versioncode", String.valueOf(getVersionCode()));
        params.put("platform", "android");
        return sendRequest(activity, buildUrl(checkUpgradeMethod, activity), params, UpgradeInfoResponse.class,
                new ResponseCallback<UpgradeInfoResponse>() {
                    @Override
                    public void onSuccess(int statusCode, UpgradeInfoResponse response) {
                        if (callback != null) {
                            callback.onUpgradeInfo(response);
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Throwable error) {
                        if (callback != null) {
                            callback.onUpgradeError(error != null ? error.getMessage() : null);
                        }
                    }
                }, true);
    }

    /**
     * Shows the upgrade prompt with the server's message; "OK" opens the download page.
     */
    public void prepareUpgrade(UpgradeInfoResponse response) {
        if (activity.isFinishing()) {
            return;
        }
        new AlertDialog.Builder(activity)
                .setTitle(R.string.label_settings_version_upgrade)
                .setMessage(response.getMessage())
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(Intent.ACTION_VIEW,
                                Uri.parse(AppConfig.getServerHost(activity) + DOWNLOAD_PATH));
                        activity.startActivity(intent);
                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (listener != null) {
                            listener.onUpgradeDeferred();
                        }
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        if (listener != null) {
                            listener.onUpgradeCancelled();
                        }
                    }
                })
                .show();
    }

    private int getVersionCode() {
        try {
            return activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            LogUtils.error(TAG, e);
            return 0;
        }
    }
}
