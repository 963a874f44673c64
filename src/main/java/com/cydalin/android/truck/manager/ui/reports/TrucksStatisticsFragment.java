package com.cydalin.android.truck.manager.ui.reports;

/**
 * Fleet statistics report: the fleet's mileage and fuel over the range, by period or by truck.
 */
public class TrucksStatisticsFragment extends ReportListFragment {

    @Override
    protected int getReport() {
        return TRUCKS_STATISTICS;
    }
}
