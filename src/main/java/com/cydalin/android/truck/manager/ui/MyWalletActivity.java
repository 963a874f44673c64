/*
 * Shows the wallet screen with one optional row whose label and link come from a per-app config
 * cached through AccountUtils. onResume shows or hides the row from the cached config. If no fetch
 * is in flight and RefreshTimer reports the key due, it then fetches a fresh config, caching
 * success responses and those with codes 1041 or 1042. Tapping the row opens the cached config's
 * URL through LinkOpener, and any bus event closes the screen.
 */
package com.cydalin.android.truck.manager.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.cydalin.android.truck.manager.R;
import com.cydalin.android.truck.manager.event.BusEvent;
import com.cydalin.android.truck.manager.adapter.LinkOpener;
import com.cydalin.android.truck.manager.net.entity.SingleAppConfigEntity;
import com.cydalin.android.truck.manager.net.entity.SingleAppConfigResponse;
import com.cydalin.android.truck.manager.net.report.ApiCallbacks;
import com.cydalin.android.truck.manager.net.report.ConfigApi;
import com.cydalin.android.truck.manager.utils.AccountUtils;
import com.cydalin.android.truck.manager.utils.RefreshTimer;
import com.cydalin.android.truck.manager.view.MyTruckManagerItemView;
import com.cydalin.android.truck.manager.view.TitleBar;

public class MyWalletActivity extends StatisticsActivity {

    private static final String TAG = "MyWalletActivity";

    @InjectView(R.id.pingan_yibao)
    MyTruckManagerItemView mPinganYibao;

    /**
     * Stops each onResume from starting another fetch while one is pending; both callbacks clear
     * it.
     */
    private boolean mConfigRequesting = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_wallet);
        ButterKnife.inject(this);
        TitleBar titleBar = TitleBar.from(this);

        titleBar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        titleBar.setItemText(getTitleText(), 1);
    }

    @Override
    public void onResume() {
        super.onResume();

        final SingleAppConfigResponse config = AccountUtils.getSingleAppConfig(this);
        // Codes 1041 and 1042 hide the row, the same as having no cached config.
        if (config == null || config.getCode() == 1041
                || config.getCode() == 1042) {
            mPinganYibao.setVisibility(View.GONE);
        } else {
            showPinganEntry(config.getData());
        }

        if (!mConfigRequesting) {
            if (RefreshTimer
                    .isDue(this, RefreshTimer.RefreshKey.MANGE_PINGAN_APP_CONFIG)) {
                mConfigRequesting = true;
                ConfigApi.fetchSingleAppConfig(this, "pingan",
                        new ApiCallbacks.ResponseCallback<SingleAppConfigResponse>() {
                    @Override
                    public void onSuccess(int logId,
                            SingleAppConfigResponse response) {
                        // Every success callback marks the key refreshed, even one with a null
                        // response.
                        RefreshTimer
                                .markRefreshed(MyWalletActivity.this, RefreshTimer.RefreshKey.MANGE_PINGAN_APP_CONFIG);
                        if (response != null) {
                            int errorCode = response.getCode();
                            if (response.isSuccess() ||
                                    errorCode == 1041 ||
                                    errorCode == 1042) {
                                AccountUtils.saveSingleAppConfig(MyWalletActivity.this, response);
                            }
                        }
                        mConfigRequesting = false;
                        // The row is refreshed from the new response only when nothing was cached
                        // at resume time. For example, on a first visit the row starts hidden and
                        // appears once the fetch succeeds; otherwise the new config shows on the
                        // next onResume.
                        if (config == null && response != null && response.isSuccess()) {
                            SingleAppConfigEntity data = response.getData();
                            showPinganEntry(data);
                        }
                    }

                    @Override
                    public void onFailure(int logId, Throwable t) {
                        mConfigRequesting = false;
                        // A failure with logId 4004 leaves the refresh time unmarked, so the next
                        // onResume may fetch again. Other failures mark it.
                        if (logId != 4004) {
                            RefreshTimer
                                    .markRefreshed(MyWalletActivity.this, RefreshTimer.RefreshKey.MANGE_PINGAN_APP_CONFIG);
                        }
                    }
                });
            }
        }
    }

    private void showPinganEntry(SingleAppConfigEntity data) {
        if (data != null) {
            mPinganYibao.setVisibility(View.VISIBLE);
            // The label comes from the config's app name rather than a string resource; the row
            // gets a bottom divider but no top one.
            setupItem(mPinganYibao, false, true, data.getAppName(), R.drawable.icon_pingan);
        } else {
            mPinganYibao.setVisibility(View.GONE);
        }
    }

    @OnClick(R.id.pingan_yibao)
    public void onSettingClick(View view) {
        switch (view.getId()) {
            case R.id.pingan_yibao:
                openPinganApp();
                break;
            default:
                break;
        }
    }

    private void setupItem(MyTruckManagerItemView item, boolean showTopLine, boolean showBottomLine, String label,
                           int iconRes) {
        item.setTopLineVisible(showTopLine);
        item.setBottomLineVisible(showBottomLine);
        item.setItemLabel(label);
        item.setItemIcon(iconRes);
    }

    @Override
    protected String getTitleText() {
        return getString(R.string.label_my_wallet);
    }

    @Override
    public void onEventMainThread(BusEvent event) {
        // 接收到消息直接关闭当前界面
        handleBusEvent(event);
        // Every event type closes the screen once handleBusEvent has processed it.
        finish();
    }

    private void openPinganApp() {
        // This reads the cache again instead of using the config seen in onResume, so a config
        // saved by a later fetch is used. Nothing opens when the URL is empty.
        SingleAppConfigResponse response = AccountUtils.getSingleAppConfig(this);
        SingleAppConfigEntity data = response.getData();
        if (data != null && !TextUtils.isEmpty(data.getUrl())) {
            LinkOpener.open(4, data.getLinkType(), this, data.getUrl(), null, null);
        }
    }
    /**
     * Builds a plain intent with no extras; the fragment passes its host activity as the context.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, MyWalletActivity.class);
        context.startActivity(intent);
    }
}
