package com.cydalin.android.truck.manager.ui.reports;

/**
 * Per-truck statistics report: the chosen truck's mileage and fuel over the range, by period.
 */
public class SingleTruckSummaryFragment extends ReportListFragment {

    @Override
    protected int getReport() {
        return SINGLE_TRUCK;
    }
}
