/*
 * Builds a drop-down list of the report types other than the current one. When a row is tapped, it
 * asks the activity to show that report's fragment with the stored date range. export must run
 * first, because it saves the range and creates the popup that onItemClick later reads. Both the
 * titles and the click positions come from listedTypes, so position i always means the i-th type
 * that is not exportType.
 */
package com.cydalin.android.truck.manager.utils;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.cydalin.android.truck.manager.R;
import com.cydalin.android.truck.manager.ui.reports.DriverSignFragment;
import com.cydalin.android.truck.manager.ui.reports.ReportActivity;
import com.cydalin.android.truck.manager.ui.reports.SingleTruckSummaryFragment;
import com.cydalin.android.truck.manager.ui.reports.TrucksStatisticsFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * The "other reports" popup of a report screen: it lists the other report types and opens the
 * chosen one in the same ReportActivity with the current date range. Report types:
 * 0 fleet statistics, 1 single truck statistics, 2 driver check-ins.
 */
public class ReportExporter implements AdapterView.OnItemClickListener {

    /**
     * Indexed by report type, and TYPE_FRAGMENTS uses the same index, so the two arrays must keep
     * the same length and order.
     */
    private static final int[] TYPE_TITLES = {
            R.string.trucks_statistics, R.string.single_car_statistics, R.string.driver_punch_the_clock
    };

    private static final String[] TYPE_FRAGMENTS = {
            TrucksStatisticsFragment.class.getName(),
            SingleTruckSummaryFragment.class.getName(),
            DriverSignFragment.class.getName()
    };

    protected final ReportActivity activity;
    protected PopupWindow popup;

    /**
     * -1 matches no type, so all three reports are listed until setExportType is called.
     */
    private int exportType = -1;
    private long startTime;
    private long endTime;
    private int dateType;

    public ReportExporter(ReportActivity activity) {
        this.activity = activity;
    }

    /**
     * The report type shown now; it is left out of the list.
     */
    public void setExportType(int type) {
        exportType = type;
    }

    /**
     * Example: with exportType 1 this gives [0, 2].
     */
    private List<Integer> listedTypes() {
        List<Integer> types = new ArrayList<Integer>();
        for (int type = 0; type < TYPE_TITLES.length; type++) {
            if (type != exportType) {
                types.add(type);
            }
        }
        return types;
    }

    protected String[] getItemTitles() {
        List<Integer> types = listedTypes();
        String[] titles = new String[types.size()];
        for (int i = 0; i < titles.length; i++) {
            titles[i] = activity.getString(TYPE_TITLES[types.get(i)]);
        }
        return titles;
    }

    /**
     * The arguments of the chosen report: the range given to export.
     */
    protected Bundle buildArguments() {
        Bundle args = new Bundle();
        args.putLong("startTime", startTime);
        args.putLong("endTime", endTime);
        args.putInt("dateType", dateType);
        return args;
    }

    /**
     * Shows the list under anchor; the chosen report gets this range.
     */
    public void export(View anchor, long startTime, long endTime, int dateType) {
        // Kept for buildArguments, which runs later from onItemClick.
        this.startTime = startTime;
        this.endTime = endTime;
        this.dateType = dateType;
        ListView listView = new ListView(activity);
        listView.setAdapter(new ArrayAdapter<String>(activity,
                android.R.layout.simple_list_item_1, getItemTitles()));
        listView.setOnItemClickListener(this);
        popup = new PopupWindow(listView, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popup.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        popup.setOutsideTouchable(true);
        popup.showAsDropDown(anchor);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Rebuilt from exportType, so positions match the shown titles only if exportType has not
        // changed since export. With exportType 1, position 1 maps to type 2, which is
        // DriverSignFragment.
        List<Integer> types = listedTypes();
        if (position >= 0 && position < types.size()) {
            activity.showFragment(activity, TYPE_FRAGMENTS[types.get(position)], buildArguments());
        }
        // Dismissed whether or not a valid row was tapped.
        if (popup != null) {
            popup.dismiss();
        }
    }
}
