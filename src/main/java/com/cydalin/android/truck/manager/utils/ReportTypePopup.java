/*
 * Shows a two-entry popup for choosing which report fragment the report activity displays. The
 * popup, the arguments it passes and the activity reference all come from ReportExporter.
 */
package com.cydalin.android.truck.manager.utils;

import android.view.View;
import android.widget.AdapterView;

import com.cydalin.android.truck.manager.R;
import com.cydalin.android.truck.manager.ui.reports.ReportActivity;
import com.cydalin.android.truck.manager.ui.reports.SingleTruckSummaryFragment;
import com.cydalin.android.truck.manager.ui.reports.TrucksStatisticsFragment;

public class ReportTypePopup extends ReportExporter {

    public static final int TYPE_TRUCKS_STATISTICS = 0;
    public static final int TYPE_SINGLE_CAR_STATISTICS = 1;

    public ReportTypePopup(ReportActivity activity) {
        super(activity);
    }

    @Override
    protected String[] getItemTitles() {
        // The order of entries must match the TYPE_ constants, because onItemClick maps the
        // clicked position straight onto them: index 0 is trucks statistics and index 1 is
        // single-car statistics.
        return new String[]{
                activity.getString(R.string.trucks_statistics),
                activity.getString(R.string.single_car_statistics)
        };
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        switch (position) {
            case TYPE_TRUCKS_STATISTICS:
                activity.showFragment(activity, TrucksStatisticsFragment.class.getName(), buildArguments());
                break;
            case TYPE_SINGLE_CAR_STATISTICS:
                activity.showFragment(activity, SingleTruckSummaryFragment.class.getName(), buildArguments());

                break;
            default:
                break;
        }
        // Any other position shows nothing but still dismisses the popup. The null check covers a
        // click that arrives when no popup is held.
        if (popup != null)
            popup.dismiss();
    }
}
