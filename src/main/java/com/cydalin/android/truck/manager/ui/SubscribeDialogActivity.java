/*
 * Dialog-style screen that offers to subscribe to all of the user's trucks, or tells the user that
 * no truck is bound. On creation it sets hasBoundTruck, either from an intent extra or by querying
 * the local truck table for the current user. That flag picks the texts, decides whether the
 * cancel button is shown, and decides what the confirm button does. Both buttons close the screen
 * and update the subscription-pending flag in AccountUtils; back presses are swallowed, and any
 * bus event closes the screen.
 */
package com.cydalin.android.truck.manager.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.cydalin.android.truck.manager.R;
import com.cydalin.android.truck.manager.database.OrmDBHelper;
import com.cydalin.android.truck.manager.database.OrmDBUtils;
import com.cydalin.android.truck.manager.database.Truck;
import com.cydalin.android.truck.manager.event.BusEvent;
import com.cydalin.android.truck.manager.net.entity.SubscribeAllTruckResponse;
import com.cydalin.android.truck.manager.net.report.ApiCallbacks;
import com.cydalin.android.truck.manager.net.report.SubscribeApi;
import com.cydalin.android.truck.manager.utils.AccountUtils;
import com.cydalin.android.truck.manager.utils.AppUtils;
import com.cydalin.android.truck.manager.utils.LogUtils;
import com.j256.ormlite.android.AndroidDatabaseConnection;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.stmt.Where;

import java.sql.SQLException;

public class SubscribeDialogActivity extends BaseTitleActivity {
    private static final String TAG = "SubscribeDialogActivity";
    /**
     * When this is true, the database lookup is skipped and the user is treated as having a bound
     * truck. When it is absent, it defaults to false and the query runs.
     */
    public static final String EXTRA_NEED_QUERY = "need_query";

    @InjectView(R.id.title_dialog)
    TextView mTitle;

    @InjectView(R.id.content_dialog)
    TextView mContent;

    @InjectView(R.id.btn_negative)
    TextView mNegative;

    @InjectView(R.id.btn_positive)
    TextView mPositive;

    private boolean hasBoundTruck = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.custom_confirm_dialog);
        // Views are injected after setContentView, and bindDialogContent must come after that
        // because it writes to them.
        ButterKnife.inject(this);

        bindDialogContent();
    }

    private void bindDialogContent() {
        final Intent intent = getIntent();
        boolean needQuery = intent.getBooleanExtra(EXTRA_NEED_QUERY, false);
        if (needQuery) {
            hasBoundTruck = true;
        } else {
            OrmDBHelper dBhelper = getDbHelper();
            RuntimeExceptionDao<Truck, String> truckDao = dBhelper.getTruckDao();
            // The lookup runs on a connection with auto-commit turned off and is committed
            // explicitly. commit(null) uses no savepoint.
            AndroidDatabaseConnection conn = new AndroidDatabaseConnection(dBhelper.getWritableDatabase(), true);
            conn.setAutoCommit(false);
            try {
                Where<Truck, String> wheres = truckDao.queryBuilder().where();
                wheres.eq("userId", AccountUtils.getUserId(this));
                // If the helper is closed, the query is skipped and hasBoundTruck stays false, so
                // the no-truck notice is shown.
                if (dBhelper.isOpen()) {
                    Truck truck = wheres.queryForFirst();
                    if (truck != null) {
                        hasBoundTruck = true;
                    }
                }
                conn.commit(null);
            } catch (SQLException e) {
                OrmDBUtils.rollback(conn);
                hasBoundTruck = true;
                LogUtils.error(TAG, e);
            }
        }

        if (hasBoundTruck) {
            mTitle.setText(getString(R.string.title_subscribe_truck));
            mNegative.setText(getString(R.string.label_cancel));
            mPositive.setText(getString(R.string.label_subscribe_confirm));
            mContent.setText(AppUtils.isEnterpriseUser(this) ? getString(R.string.label_fms_subscribe_content) :
                    getString(R.string.label_subscribe_content));
        } else {
            mTitle.setText(getString(R.string.label_title_contact_unbind));
            mNegative.setVisibility(View.GONE);
            mPositive.setText(getString(R.string.label_known));
            mContent.setText(AppUtils.isEnterpriseUser(this) ?
                    getString(R.string.label_fms_subscribe_no_truck_content) :
                    getString(R.string.label_subscribe_no_truck_content));
        }
        mNegative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancelling marks the subscription as still pending.
                AccountUtils.setSubscribePending(SubscribeDialogActivity.this, true);
                finish();
            }
        });

        mPositive.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Confirm calls the API only when a truck is bound. In either case the screen
                // finishes straight after.
                if (hasBoundTruck) {
                    subscribeTrucks();
                } else {
                    AccountUtils.setSubscribePending(SubscribeDialogActivity.this, true);
                }
                finish();
            }
        });
    }

    private void subscribeTrucks() {
        SubscribeApi.subscribeAllTruck(SubscribeDialogActivity.this, new ApiCallbacks.ResponseCallback<SubscribeAllTruckResponse>() {

            @Override
            public void onSuccess(int statusCode, SubscribeAllTruckResponse response) {
                // Any onSuccess clears the pending flag, even for a null or unsuccessful response,
                // but only a successful response shows the toast. onFailure sets the flag again.
                if (response != null && response.isSuccess()) {
                    showToast(getString(R.string.label_subscribe_success));
                }
                AccountUtils.setSubscribePending(SubscribeDialogActivity.this, false);
            }

            @Override
            public void onFailure(int statusCode, Throwable error) {
                LogUtils.error(TAG, error);
                AccountUtils.setSubscribePending(SubscribeDialogActivity.this, true);

            }
        });
    }

    /**
     * The body is empty, so back presses are ignored and the dialog closes only through its
     * buttons or a bus event.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    protected String getTitleText() {
        return getString(R.string.title_subscribe_truck);
    }

    /**
     * Every bus event is passed to handleBusEvent and then closes the screen.
     */
    @Override
    public void onEventMainThread(BusEvent event) {
        handleBusEvent(event);
        finish();
    }
}
