/*
 * Reuses the truck selection, paging and map link of the signed-trips list, but requests the trips
 * that have no sign-in and adds a select-driver action to each row. Tapping it loads the user's
 * drivers and lists their names in a dialog. The chosen driver's id is sent with the trip id, and
 * on success the list reloads from the first page.
 */
package com.cydalin.android.truck.manager.ui.reports;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;

import com.cydalin.android.truck.manager.R;
import com.cydalin.android.truck.manager.database.MyDriver;
import com.cydalin.android.truck.manager.net.entity.SimpleResponse;
import com.cydalin.android.truck.manager.net.entity.reports.TruckNotSignResponse;
import com.cydalin.android.truck.manager.net.entity.reports.TruckSignEntity;
import com.cydalin.android.truck.manager.net.report.ApiCallbacks;
import com.cydalin.android.truck.manager.net.report.TruckReportApi;
import com.cydalin.android.truck.manager.utils.AppUtils;
import com.cydalin.android.truck.manager.utils.ReportFormPresenter;

import java.util.List;

/**
 * The trips of one truck that no driver signed; "select a driver" on a trip signs it for one of the user's drivers.
 */
public class UnsignedTripsFragment extends TruckSignFragment {

    @Override
    protected void bindItemView(View itemView, TruckSignEntity data, int position) {
        super.bindItemView(itemView, data, position);
        // Every row in this list gets the select-driver action.
        setViewVisible(itemView.findViewById(R.id.text_view_select_driver), true);
    }

    @Override
    protected void onItemClicked(View view, final TruckSignEntity data) {
        if (view.getId() != R.id.text_view_select_driver) {
            // Any other view, such as the map link, gets the parent's handling.
            super.onItemClicked(view, data);
            return;
        }
        ReportFormPresenter presenter = new ReportFormPresenter(getActivity());
        presenter.setListener(new ReportFormPresenter.DriversLoadListener() {
            @Override
            public void onDriversLoaded(final List<MyDriver> drivers) {
                // Drivers arrive asynchronously; by then the fragment may be detached, and
                // getActivity would give no activity to build the dialog on.
                if (!isAdded()) {
                    return;
                }
                // names is index-aligned with drivers, so the dialog's which picks the matching
                // driver.
                String[] names = new String[drivers.size()];
                for (int i = 0; i < names.length; i++) {
                    names[i] = drivers.get(i).getDriverName();
                }
                new AlertDialog.Builder(getActivity()).setTitle(R.string.label_select_driver)
                        .setItems(names, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                signTrip(data, drivers.get(which));
                            }
                        }).show();
            }
        });
        presenter.requestDrivers(true);
    }

    private void signTrip(TruckSignEntity trip, final MyDriver driver) {
        TruckReportApi.addUnsignedTrip(getActivity(), trip.getTripId(), driver.getDriverId(),
                new ApiCallbacks.ResponseCallback<SimpleResponse>() {
                    @Override
                    public void onSuccess(int statusCode, SimpleResponse data) {
                        // A reply that comes after the fragment is detached, or one with an empty
                        // body, is dropped without a message.
                        if (!isAdded() || data == null) {
                            return;
                        }
                        if (data.isSuccess()) {
                            showToast(getString(R.string.report_trip_assigned, driver.getDriverName()));
                            // Refetches from the first page so the list reflects the new sign-in.
                            reloadData(true);
                        } else {
                            // The server answered but refused; its message and code are shown.
                            showResponseError(data.getMessage(), data.getCode());
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Throwable throwable) {
                        // Transport or HTTP failure, reported by its status code.
                        AppUtils.showServerError(getActivity(), statusCode);
                    }
                });
    }

    @Override
    protected String getTitle() {
        return getString(R.string.no_punch_the_clock);
    }

    @Override
    protected void requestData(int pageSize, int pageIndex, boolean more) {
        // Same parameters as the parent's request, sent to the unsigned-trips endpoint.
        TruckReportApi.getTruckNotSign(getActivity(), pageIndex, pageSize, startTime, endTime, truckId,
                this.<TruckNotSignResponse>listCallback());
    }
}
