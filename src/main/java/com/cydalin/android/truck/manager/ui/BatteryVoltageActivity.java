/*
 * Lets the user choose a battery voltage setting from a dialog and saves the choice when leaving.
 * onCreate shows the stored value, or the msg_voltage_22 string when none is stored. The dialog's
 * two buttons set selectedVoltage and the label. onBackPressed writes selectedVoltage only if it
 * differs from the value shown at start.
 */
package com.cydalin.android.truck.manager.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.cydalin.android.truck.manager.R;
import com.cydalin.android.truck.manager.event.BusEvent;
import com.cydalin.android.truck.manager.utils.AccountUtils;
import com.cydalin.android.truck.manager.utils.LogUtils;
import com.cydalin.android.truck.manager.utils.ToastManager;
import com.cydalin.android.truck.manager.view.TitleBar;
import com.cydalin.android.truck.manager.view.VoltageSelectDialog;

public class BatteryVoltageActivity extends StatisticsActivity {
    private static final String TAG = "BatteryVoltageActivity";

    @InjectView(R.id.txt_voltage)
    TextView mVoltage;

    /**
     * The value shown when the screen opened; never null after onCreate.
     */
    private String currentVoltage;
    /**
     * Null until a dialog option is picked; only this value is ever saved.
     */
    private String selectedVoltage;

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_battery_voltage);
        ButterKnife.inject(this);

        currentVoltage = AccountUtils.getBatteryVoltage(this);
        // An empty stored value falls back to the msg_voltage_22 string, which is also what the
        // second dialog option stores.
        if(TextUtils.isEmpty(currentVoltage)){
            currentVoltage = getString(R.string.msg_voltage_22);
        }
        mVoltage.setText(currentVoltage);

        TitleBar titleBar = TitleBar.from(this);
        titleBar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        titleBar.setItemText(getString(R.string.label_battery_voltage_notification), 1);
    }

    @Override
    public void onBackPressed(){
        super.onBackPressed();
        // With no pick, or a pick equal to the starting value, nothing is saved. For example, if
        // the stored value is empty and the second option is picked, the two strings match and
        // nothing is written.
        if(TextUtils.isEmpty(selectedVoltage) || currentVoltage.equals(selectedVoltage)){
            LogUtils.debug(TAG, "Exit without modifying...");
        }else {
            // Saved after super.onBackPressed has begun finishing; the title bar's back button
            // takes this same path.
            AccountUtils.setBatteryVoltage(this, selectedVoltage);
            ToastManager.show(this, R.string.save_successful);
        }
    }

    @OnClick(R.id.layout_voltage_change)
    public void onSettingClick(View v){
        switch (v.getId()){
            case R.id.layout_voltage_change:
                VoltageSelectDialog vDialog = VoltageSelectDialog.newInstance();
                vDialog.show(getFragmentManager(), "SelectVoltageDialog");
                // The listeners are set on the dialog instance right after show is called.
                vDialog.setOnVoltage11ClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        selectedVoltage = getString(R.string.msg_voltage_11);
                        mVoltage.setText(selectedVoltage);
                    }
                });
                vDialog.setOnVoltage12ClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Stores the msg_voltage_22 string even though the listener is named for
                        // 12.
                        selectedVoltage = getString(R.string.msg_voltage_22);
                        mVoltage.setText(selectedVoltage);
                    }
                });
                break;
        }
    }

    @Override
    public void onEventMainThread(BusEvent event) {
        handleBusEvent(event);
        // Closing through a bus event skips onBackPressed, so an unsaved pick is lost.
        finish();
    }

    @Override
    protected String getTitleText() {
        return getString(R.string.label_battery_voltage_notification);
    }
}
