package com.cydalin.android.truck.manager.ui;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.cydalin.android.truck.manager.R;
import com.cydalin.android.truck.manager.utils.LogUtils;
import com.cydalin.android.truck.manager.view.AccountInfoItemView;
import com.cydalin.android.truck.manager.view.TitleBar;

/**
 * About page of the "my" tab: the app's name and installed version.
 */
public class AboutActivity extends StatisticsActivity {

    private static final String TAG = "AboutActivity";

    private AccountInfoItemView mVersionItem;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout content = new LinearLayout(this);
        content.setOrientation(LinearLayout.VERTICAL);
        mVersionItem = new AccountInfoItemView(this);
        content.addView(mVersionItem, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        setContentView(content);

        TitleBar titleBar = TitleBar.from(this);
        titleBar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        titleBar.setItemText(getTitleText(), 1);

        mVersionItem.setTopLineVisible(true);
        mVersionItem.setBottomLineVisible(true);
        mVersionItem.setItemIcon(R.drawable.icn_about_settings);
        mVersionItem.setItemLabel(R.string.app_name);
        mVersionItem.setItemValue(getVersionName());
    }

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
