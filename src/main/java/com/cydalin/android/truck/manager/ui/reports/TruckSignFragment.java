/*
 * Lists one truck's signed trips page by page, with the truck held in carNum and truckId. Picking
 * a plate in the option popup resolves its id through the TruckSelectFragment that
 * createOptionFragment built, then reloads from the first page.
 */
package com.cydalin.android.truck.manager.ui.reports;

import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.cydalin.android.truck.manager.R;
import com.cydalin.android.truck.manager.net.entity.reports.TruckSignEntity;
import com.cydalin.android.truck.manager.net.entity.reports.TruckSignResponse;
import com.cydalin.android.truck.manager.net.report.TruckReportApi;


/**
 * Sign-in report for a single truck: who signed its trips. The truck is chosen through the TruckSelectFragment
 * option popup.
 */
public class TruckSignFragment extends SignSummaryReportFragment<TruckSignEntity> {

    private TruckSelectFragment truckFragment;

    @Override
    protected void setupViews() {
        super.setupViews();
        // Fetches the first page as soon as the views are set up.
        reloadData(true);
    }

    @Override
    protected void bindItemView(View itemView, TruckSignEntity data, int position) {
        super.bindItemView(itemView, data, position);
        TextView textName = (TextView) itemView.findViewById(R.id.text_view_name);
        // Falls back to the plate when the driver name is null or empty.
        textName.setText(TextUtils.isEmpty(data.getDriverName()) ? carNum : data.getDriverName());
    }

    @Override
    protected void onItemClicked(View view, TruckSignEntity data) {
        if (view.getId() == R.id.ll_view_map) {
            // Only the map link reacts; it opens the trail of this row's driver on the current
            // truck between the trip's start and end time.
            openTrailWebView(data.getDriverId(), truckId, data.getStartTime(), data.getEndTime());
        }
    }

    @Override
    protected String getTitle() {
        return getString(R.string.car_punch_the_clock);
    }

    @Override
    protected void requestData(int pageSize, int pageIndex, boolean more) {
        // The API takes the page index before the page size, the reverse of this method's
        // parameters.
        TruckReportApi.getTruckSign(getActivity(), pageIndex, pageSize, startTime, endTime, truckId,
                this.<TruckSignResponse>listCallback());
    }

    @Override
    public Fragment createOptionFragment() {
        truckFragment = (TruckSelectFragment) Fragment.instantiate(getActivity(), TruckSelectFragment.class.getName());
        return truckFragment;
    }

    @Override
    public void onOptionSelected(String text, int position) {
        super.onOptionSelected(text, position);
        carNum = text;
        // truckFragment is set by createOptionFragment, and both fields change before reloadData
        // so the new request uses the new truck.
        truckId = truckFragment.getTruckId(text);
        reloadData(true);
        initEmptyView();
    }
}
