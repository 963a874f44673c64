package com.cydalin.android.truck.manager.ui.reports;

import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cydalin.android.truck.manager.ui.fragment.WebPageFragment;
import com.cydalin.android.truck.manager.utils.TruckHelper;

/**
 * Fleet statistics report (mileage and fuel of all trucks).
 * The report is the server's "trucks_statistics" page for the range in the arguments (dateType, startTime,
 * endTime, as ReportActivity passes them).
 */
public class TrucksStatisticsFragment extends WebPageFragment {

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        Bundle args = getArguments() != null ? getArguments() : new Bundle();
        String url = Uri.parse(TruckHelper.getReportUrl(getActivity(), getReportType())).buildUpon()
                .appendQueryParameter("dateType", String.valueOf(args.getInt("dateType")))
                .appendQueryParameter("startTime", String.valueOf(args.getLong("startTime")))
                .appendQueryParameter("endTime", String.valueOf(args.getLong("endTime")))
                .build().toString();
        args.putString(EXTRA_STRING_URL, url);
        if (getArguments() == null) {
            setArguments(args);
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    /** The server's report page this fragment shows. */
    protected String getReportType() {
        return "trucks_statistics";
    }
}
