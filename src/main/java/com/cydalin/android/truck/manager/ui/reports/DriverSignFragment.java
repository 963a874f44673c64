/*
 * Shows a paged list of one driver's sign-in records between the report's start and end times. The
 * option button on the condition bar opens a DriverSelectFragment. Picking a name there stores the
 * driver's id, reloads the data and rebuilds the empty view. Each page is fetched through
 * TruckReportApi.getDriverSign, and rows show the car number and open a trail map for their truck
 * and time span.
 */
package com.cydalin.android.truck.manager.ui.reports;

import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.cydalin.android.truck.manager.R;
import com.cydalin.android.truck.manager.net.entity.reports.DriverSignEntity;
import com.cydalin.android.truck.manager.net.entity.reports.DriverSignResponse;
import com.cydalin.android.truck.manager.net.report.ApiCallbacks;
import com.cydalin.android.truck.manager.net.report.TruckReportApi;
import com.cydalin.android.truck.manager.utils.AppUtils;

public class DriverSignFragment extends SignSummaryReportFragment<DriverSignEntity> {

    private String selectedDriverName;
    private DriverSelectFragment driverFragment;

    /**
     * Starts loading right away, then switches the empty view to the driver guide layout and sets
     * the export type used by this report.
     */
    @Override
    protected void setupViews() {
        super.setupViews();
        reloadData(true);
        emptyView.setLayoutRes(R.layout.select_driver_guide_view);
        exporter.setExportType(2);
    }

    @Override
    protected void attachEmptyView() {
        super.attachEmptyView();

        // The option button shows the chosen driver's name, or the select-driver label until a
        // driver is chosen.
        if (TextUtils.isEmpty(selectedDriverName)) {
            getConditionBar().setOptionButtonText(getString(R.string.label_select_driver), 0);
        } else {
            getConditionBar().setOptionButtonText(selectedDriverName, 0);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // The export type is set again each time the fragment becomes visible, with the same value
        // as in setupViews.
        if (!hidden) {
            exporter.setExportType(2);
        }
    }

    @Override
    protected boolean isEmptyHeaderNeeded() {
        return true;
    }

    @Override
    protected boolean isEmptyViewEnabled() {
        // Enabled only while online and once a driver id is known; a name missing from the driver
        // map leaves driverId null, which also counts as empty.
        return networkAvailable && !TextUtils.isEmpty(driverId);
    }

    @Override
    protected void bindItemView(View itemView, DriverSignEntity data, int position) {
        super.bindItemView(itemView, data, position);

        TextView textName = (TextView) itemView.findViewById(R.id.text_view_name);
        // A blank car number falls back to the unknown-truck label.
        textName.setText(TextUtils.isEmpty(data.getCarNum()) ? getString(R.string.unknow_truck) : data.getCarNum());
    }

    @Override
    protected void onItemClicked(View view, DriverSignEntity data) {
        switch (view.getId()) {
            case R.id.ll_view_map:
                // Only the map button reacts. The trail combines the selected driver with the
                // row's truck and time span.
                openTrailWebView(driverId, data.getTruckId(), data.getStartTime(), data.getEndTime());
                break;
            default:
                break;
        }
    }

    @Override
    protected String getTitle() {
        return getString(R.string.driver_sign_in_detail);
    }

    @Override
    protected void requestData(int page, int limit, boolean showDialog) {
        // Each page uses the inherited startTime, endTime and the current driverId.
        TruckReportApi.getDriverSign(getActivity(), limit, page, startTime, endTime, driverId, new ApiCallbacks.ResponseCallback<DriverSignResponse>() {
            @Override
            public void onSuccess(int statusCode, DriverSignResponse data) {

                // Successful replies are dropped once the fragment is no longer resumed, so no
                // views are updated while it is off screen.
                if (isResumed()) {
                    onLoadComplete();

                    if (data != null) {
                        if (data.isSuccess()) {
                            onDataLoaded(true, data.getData());
                        } else {
                            // An unsuccessful or null reply clears the list instead of keeping
                            // rows from an earlier driver or range.
                            showResponseError(data.getMessage(), data.getCode());
                            getAdapter().setItems(null);
                        }
                    } else {
                        finishLoadPage();
                        getAdapter().setItems(null);
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Throwable throwable) {
                // The failure path runs whether or not the fragment is resumed.
                AppUtils.showServerError(getActivity(), statusCode);
                finishLoadPage();
                getAdapter().setItems(null);
            }
        });
    }

    @Override
    public Fragment createOptionFragment() {
        // The reference is kept so refreshDrivers and onOptionSelected can reach the driver list;
        // refreshDrivers does nothing until this has run.
        driverFragment = (DriverSelectFragment) Fragment.instantiate(getActivity(), DriverSelectFragment.class.getName(), null);
        return driverFragment;
    }

    @Override
    public void refreshDrivers() {
        if (driverFragment != null) {
            driverFragment.loadDrivers();
        }
    }

    @Override
    public void onOptionSelected(String text, int position) {
        // The first choice hides the empty view before it is reset. The name is then mapped to an
        // id, and data reloads for that driver.
        super.onOptionSelected(text, position);
        if (TextUtils.isEmpty(selectedDriverName)) {
            emptyView.setVisibility(View.GONE);
        }
        emptyView.resetLayout();
        selectedDriverName = text;
        driverId = driverFragment.getDriverId(text);
        reloadData(true);
        initEmptyView();
    }
}
