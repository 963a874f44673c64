/*
 * Shows the app name and installed version on the account page's one row. It overrides bindItem
 * and getTitleText, which AccountInfoActivity.onCreate calls to fill the row and the title bar, so
 * the parent's layout and back button stay as they are.
 */
package com.cydalin.android.truck.manager.ui;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.cydalin.android.truck.manager.R;
import com.cydalin.android.truck.manager.utils.LogUtils;
import com.cydalin.android.truck.manager.view.AccountInfoItemView;

/**
 * About page of the "my" tab: the app's name and installed version, on the same one-row page as the account.
 */
public class AboutActivity extends AccountInfoActivity {

    private static final String TAG = "AboutActivity";

    @Override
    protected void bindItem(AccountInfoItemView item) {
        item.setItemIcon(R.drawable.icn_about_settings);
        item.setItemLabel(R.string.app_name);
        item.setItemValue(getVersionName());
    }

    /**
     * Reads the versionName of this app's own package; if that lookup throws
     * NameNotFoundException, the error is logged and the row gets null as its value.
     */
    private String getVersionName() {
        try {
            return getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            LogUtils.error(TAG, e);
            return null;
        }
    }

    @Override
    protected String getTitleText() {
        return getString(R.string.label_settings_about);
    }

    public static void start(Context context) {
        context.startActivity(new Intent(context, AboutActivity.class));
    }
}
