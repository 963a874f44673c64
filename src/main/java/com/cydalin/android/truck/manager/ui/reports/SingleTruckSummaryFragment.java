package com.cydalin.android.truck.manager.ui.reports;

/**
 * Per-truck statistics report: the server's "single_truck_summary" page for the range in the arguments, shown the
 * same way as the fleet statistics.
 */
public class SingleTruckSummaryFragment extends TrucksStatisticsFragment {

    @Override
    protected String getReportType() {
        return "single_truck_summary";
    }
}
