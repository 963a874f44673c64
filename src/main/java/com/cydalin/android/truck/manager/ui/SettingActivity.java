/*
 * Settings screen with two rows, each opening another settings activity. onCreate wires the title
 * bar's back button and title, then bindItem gives each row the same icon, both divider lines and
 * a click that starts its target activity.
 */
package com.cydalin.android.truck.manager.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.cydalin.android.truck.manager.R;
import com.cydalin.android.truck.manager.view.MyTruckManagerItemView;
import com.cydalin.android.truck.manager.view.TitleBar;

/**
 * Settings page of the "my" tab: its rows open the display settings and the battery voltage setting.
 */
public class SettingActivity extends StatisticsActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_activity);
        TitleBar titleBar = TitleBar.from(this);
        titleBar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        titleBar.setItemText(getTitleText(), 1);
        bindItem(R.id.display_setting, R.string.label_alias_setting, DisplaySettingActivity.class);
        bindItem(R.id.battery_voltage_setting, R.string.label_battery_voltage_notification, BatteryVoltageActivity.class);
    }

    /**
     * The id must name a MyTruckManagerItemView in setting_activity, or the cast fails. Each row
     * starts its target with no extras.
     */
    private void bindItem(int id, int labelRes, final Class<? extends Activity> target) {
        MyTruckManagerItemView item = (MyTruckManagerItemView) findViewById(id);
        item.setItemIcon(R.drawable.icon_setting);
        item.setItemLabel(labelRes);
        item.setTopLineVisible(true);
        item.setBottomLineVisible(true);
        item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(SettingActivity.this, target));
            }
        });
    }

    @Override
    protected String getTitleText() {
        return getString(R.string.label_settings);
    }

    /**
     * Entry point for callers: launches this page from the given activity with no extras.
     */
    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, SettingActivity.class));
    }
}
