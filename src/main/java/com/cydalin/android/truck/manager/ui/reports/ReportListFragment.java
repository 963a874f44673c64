/*
 * Drives one of six reports, chosen by the report argument, through a paged list base.
 * showConditions sets the title bar and the condition bar from the current range and option.
 * reload then clears the page, the header and the totals and starts two kinds of requests:
 * loadTotals fills up to three header lines through totalCallback, and requestData fetches rows.
 * The rankings and unsigned trucks are paged; the other reports come in one page. The option panel
 * gives a measure index for the ranking and fleet reports, or a driver or truck id for the single
 * reports, which load nothing until one is picked.
 */
package com.cydalin.android.truck.manager.ui.reports;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.cydalin.android.truck.manager.R;
import com.cydalin.android.truck.manager.entity.ReportOptionEntity;
import com.cydalin.android.truck.manager.net.entity.DataResponse;
import com.cydalin.android.truck.manager.net.entity.reports.ReportRowEntity;
import com.cydalin.android.truck.manager.net.report.ApiCallbacks;
import com.cydalin.android.truck.manager.net.report.TruckReportApi;
import com.cydalin.android.truck.manager.ui.fragment.OptionListFragment;
import com.cydalin.android.truck.manager.utils.AppUtils;
import com.cydalin.android.truck.manager.utils.DateUtils2;
import com.cydalin.android.truck.manager.utils.ReportTypePopup;
import com.cydalin.android.truck.manager.view.TitleBar;

import java.util.ArrayList;
import java.util.List;

/**
 * A report shown as a plain list: a total line over one row per driver, truck or period, read through the
 * TruckReportApi calls of the report named by the "report" argument, over the chosen range and the picked option
 * (what to rank or show, or the driver or truck).
 */
public class ReportListFragment extends BaseReportListFragment<ReportRowEntity> {

    public static final String KEY_REPORT = "report";

    /**
     * Report numbers also index TITLES, so their order must match it.
     */
    public static final int DRIVER_RANK = 0;
    public static final int SINGLE_DRIVER = 1;
    public static final int UNSIGNED_TRUCKS = 2;
    public static final int TRUCK_EFFICIENCY = 3;
    public static final int TRUCKS_STATISTICS = 4;
    public static final int SINGLE_TRUCK = 5;

    private static final int[] TITLES = {R.string.driver_rank, R.string.single_driver_statistics,
            R.string.no_punch_the_clock, R.string.title_truck_work, R.string.trucks_statistics,
            R.string.single_car_statistics};

    /** The measure options: 0 mileage, 1 oil, 2 oil per 100 km (the rankings' resultType), then the fleet's extras. */
    private static final int[] OPTIONS = {R.string.report_option_mileage, R.string.report_option_oil,
            R.string.report_option_avg_oil, R.string.report_option_year_mileage, R.string.report_option_month_mileage};

    /**
     * Index into OPTIONS, also the measure sent to the ranking calls; starts at 0, mileage.
     */
    private int measure;
    /** The driver or truck picked in the option panel. */
    protected String subjectId;
    private String subjectName;
    private TextView headerView;
    /** The header's lines, one per total call. */
    private String[] totals = new String[3];
    private DriverSelectFragment driverFragment;
    private TruckSelectFragment truckFragment;

    /** Which report this is; the two statistics reports fix it in their class. */
    protected int getReport() {
        return getArguments() == null ? DRIVER_RANK : getArguments().getInt(KEY_REPORT);
    }

    /**
     * The rankings offer the first three measures, the fleet statistics all five, and the other
     * reports none.
     */
    private int getOptionCount() {
        switch (getReport()) {
            case DRIVER_RANK:
            case TRUCK_EFFICIENCY:
                return 3;
            case TRUCKS_STATISTICS:
                return OPTIONS.length;
            default:
                return 0;
        }
    }

    private boolean needsSubject() {
        return getReport() == SINGLE_DRIVER || getReport() == SINGLE_TRUCK;
    }

    @Override
    protected String getTitle() {
        // For example, report 3 gives the truck work title.
        return getString(TITLES[getReport()]);
    }

    @Override
    protected View createHeaderView() {
        // the same view each time, so the list adds it once
        if (headerView == null) {
            headerView = new TextView(getActivity());
            // 12 dp in pixels: at density 2.0 the padding is 24 px on each side.
            int padding = (int) (12 * getResources().getDisplayMetrics().density);
            headerView.setPadding(padding, padding, padding, padding);
        }
        return headerView;
    }

    @Override
    protected void setupViews() {
        showConditions();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            // shown again by the report type popup, with the range it copied into the arguments
            showConditions();
        }
    }

    /** Puts the title, the range and the option on the screen, then loads. */
    private void showConditions() {
        loadArguments();
        final TitleBar titleBar = ((ReportActivity) getActivity()).getTitleBar();
        titleBar.setItemText(getTitle(), 1);
        // Only the fleet and single truck statistics show the other-report button, which closes
        // the filter panels and opens the report type popup with the current range.
        boolean statistics = getReport() == TRUCKS_STATISTICS || getReport() == SINGLE_TRUCK;
        titleBar.setItemText(statistics ? getString(R.string.other_report_form) : "", 2);
        titleBar.setRightClickListener(!statistics ? null : new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeFilters(true);
                new ReportTypePopup((ReportActivity) getActivity()).export(titleBar.getRightView(),
                        startTime, endTime, dateType);
            }
        });
        if (getConditionBar() != null) {
            getConditionBar().updateTimeRange(dateType, startTime, endTime, true);
            // The condition button opens a panel only when the report has a subject or measures to
            // pick.
            getConditionBar().setConditionCheckable(needsSubject() || getOptionCount() > 0);
            getConditionBar().setOptionButtonText(getOptionText(), 0);
        }
        reload();
    }

    private String getOptionText() {
        if (needsSubject()) {
            // For example, the single driver report with no pick shows the select-driver label, a
            // ranking at measure 1 shows the oil option, and the unsigned trucks report shows
            // nothing.
            return !TextUtils.isEmpty(subjectName) ? subjectName
                    : getString(getReport() == SINGLE_DRIVER ? R.string.label_select_driver : R.string.label_select_truck);
        }
        return getOptionCount() > 0 ? getString(OPTIONS[measure]) : "";
    }

    private void reload() {
        setPageIndex(FIRST_PAGE);
        // A new array marks callbacks from earlier loads as outdated: they captured the old array,
        // and totalCallback drops their answers.
        totals = new String[3];
        // Expects headerView to have been built by createHeaderView.
        headerView.setText("");
        // The single reports show an empty list and send no request until a driver or truck is
        // picked.
        if (needsSubject() && TextUtils.isEmpty(subjectId)) {
            getAdapter().setItems(null);
            return;
        }
        showLoadingDialog(getActivity());
        loadTotals();
        loadFirstPage();
    }

    @Override
    public void applyFilter(int dateType, long startTime, long endTime, boolean bFresh) {
        super.applyFilter(dateType, startTime, endTime, bFresh);
        // Each range change starts over from the first page with fresh totals.
        reload();
    }

    @Override
    public Fragment createOptionFragment() {
        if (getReport() == SINGLE_DRIVER) {
            // The select fragments are kept so that onOptionSelected can turn the picked name into
            // an id.
            driverFragment = (DriverSelectFragment) Fragment.instantiate(getActivity(), DriverSelectFragment.class.getName());
            return driverFragment;
        }
        if (getReport() == SINGLE_TRUCK) {
            truckFragment = (TruckSelectFragment) Fragment.instantiate(getActivity(), TruckSelectFragment.class.getName());
            return truckFragment;
        }
        ArrayList<ReportOptionEntity> options = new ArrayList<ReportOptionEntity>();
        for (int i = 0; i < getOptionCount(); i++) {
            options.add(new ReportOptionEntity(getString(OPTIONS[i]), true));
        }
        // Measure reports get a fixed list of their options, with the current measure checked.
        return Fragment.instantiate(getActivity(), OptionListFragment.class.getName(),
                OptionListFragment.createArguments(options, measure));
    }

    @Override
    public void refreshDrivers() {
        if (driverFragment != null) {
            // Only the single driver report has a driver fragment to reload.
            driverFragment.loadDrivers();
        }
    }

    @Override
    public void onOptionSelected(String optionValue, int selectedIndex) {
        super.onOptionSelected(optionValue, selectedIndex);
        if (getReport() == SINGLE_DRIVER) {
            // For the single reports the value is a name, mapped to an id by the fragment built in
            // createOptionFragment; for the others the index becomes the measure.
            subjectId = driverFragment.getDriverId(optionValue);
        } else if (getReport() == SINGLE_TRUCK) {
            subjectId = truckFragment.getTruckId(optionValue);
        } else {
            measure = selectedIndex;
        }
        // Kept for every report, but only the single reports show it on the option button and pass
        // it on to a picked row.
        subjectName = optionValue;
        reload();
    }

    /** The period of a row: a day, month or year by the length of the range. */
    private int getPeriodType() {
        return DateUtils2.getRangeType(startTime, endTime, dateType);
    }

    private void loadTotals() {
        switch (getReport()) {
            case DRIVER_RANK:
                TruckReportApi.getUnknownDriverTotal(getActivity(), startTime, endTime, getPeriodType(), measure,
                        totalCallback(0));
                break;
            case SINGLE_DRIVER:
                TruckReportApi.getSingleDriverSummary(getActivity(), startTime, endTime, subjectId,
                        totalCallback(0));
                break;
            case TRUCK_EFFICIENCY:
                TruckReportApi.getTotalOilConsumption(getActivity(), startTime, endTime,
                        totalCallback(1));
                TruckReportApi.getAvgOilConsumption(getActivity(), startTime, endTime,
                        totalCallback(2));
                break;
            case TRUCKS_STATISTICS:
                TruckReportApi.getTrucksTotalMileage(getActivity(), startTime, endTime,
                        totalCallback(0));
                break;
            case SINGLE_TRUCK:
                TruckReportApi.getSingleTruckSummary(getActivity(), subjectId, startTime, endTime,
                        totalCallback(0));
                TruckReportApi.getSingleTruckTotalOilSummary(getActivity(), subjectId, startTime, endTime,
                        totalCallback(1));
                TruckReportApi.getSingleTruckAvgOilSummary(getActivity(), subjectId, startTime, endTime,
                        totalCallback(2));
                break;
            default:
                break;
        }
    }

    @Override
    protected void requestData(int pageSize, int pageIndex, boolean more) {
        // Computed once here for the one-page reports further down.
        int period = getPeriodType();
        switch (getReport()) {
            case DRIVER_RANK:
                TruckReportApi.getDriverRanking(getActivity(), pageIndex, pageSize, startTime, endTime, measure,
                        listCallback());
                return;
            case UNSIGNED_TRUCKS:
                TruckReportApi.getUnsignedTrucks(getActivity(), pageIndex, pageSize, startTime, endTime,
                        listCallback());
                return;
            case TRUCK_EFFICIENCY:
                // Truck efficiency picks its ranking call by measure: 0 gives mileage (with the
                // measure passed on), 1 gives oil, and any other value gives average oil.
                if (measure == 0) {
                    TruckReportApi.getVehicleRanking(getActivity(), pageIndex, pageSize, startTime, endTime, measure,
                            listCallback());
                } else if (measure == 1) {
                    TruckReportApi.getMotorcadeOilRanking(getActivity(), pageIndex, pageSize, startTime, endTime,
                            listCallback());
                } else {
                    TruckReportApi.getMotorcadeAvgOilRanking(getActivity(), pageIndex, pageSize, startTime, endTime,
                            listCallback());
                }
                return;
            default:
                break;
        }
        // the other lists come whole, on their first page
        if (pageIndex > FIRST_PAGE) {
            onLoadComplete();
            onDataLoaded(true, new ArrayList<ReportRowEntity>());
            return;
        }
        if (getReport() == SINGLE_DRIVER) {
            TruckReportApi.getSingleDriverReports(getActivity(), startTime, endTime, period, 0, subjectId,
                    listCallback());
        } else if (getReport() == SINGLE_TRUCK) {
            TruckReportApi.getSingleTruckReports(getActivity(), subjectId, startTime, endTime, 0, period,
                    listCallback());
        } else if (measure == 0) {
            TruckReportApi.getAllTrucksReports(getActivity(), startTime, endTime, 0, period,
                    listCallback());
        } else if (measure == 1) {
            TruckReportApi.getMotorcadeOilDetail(getActivity(), startTime, endTime, period,
                    listCallback());
        } else if (measure == 2) {
            TruckReportApi.getMotorcadeAvgOilDetail(getActivity(), startTime, endTime, period,
                    listCallback());
        } else if (measure == 3) {
            TruckReportApi.getTrucksYearMileage(getActivity(), startTime, endTime,
                    listCallback());
        } else {
            TruckReportApi.getTrucksMonthMileage(getActivity(), startTime, endTime,
                    listCallback());
        }
    }

    /** Puts a total into the header's line. */
    private <T extends DataResponse<ReportRowEntity>> ApiCallbacks.ResponseCallback<T> totalCallback(final int line) {
        // The header array current when the call was made; an answer is dropped if reload has
        // since replaced it or the fragment is no longer added.
        final String[] target = totals;
        return new ApiCallbacks.ResponseCallback<T>() {
            @Override
            public void onSuccess(int statusCode, T data) {
                if (!isAdded() || target != totals || data == null || !data.isSuccess() || data.getData() == null) {
                    return;
                }
                ReportRowEntity total = data.getData();
                if (getReport() == DRIVER_RANK) {
                    totals[line] = getString(R.string.report_unknown_driver_total, total.getCount(),
                            DateUtils2.formatMileage(getActivity(), total.getMileage(), 1));
                } else if (line == 0) {
                    totals[line] = getString(R.string.report_total, DateUtils2.formatMileage(getActivity(),
                            total.getMileage(), 1));
                } else {
                    totals[line] = getString(line == 1 ? R.string.report_option_oil : R.string.report_option_avg_oil)
                            + ": " + (line == 1 ? total.getOil() + " L" : total.getAvgOil() + " L/100 km");
                }
                headerView.setText(TextUtils.join("\n", notNull(totals)));
            }

            // A failed total leaves its line empty and the header as it was.
            @Override
            public void onFailure(int statusCode, Throwable throwable) {
            }
        };
    }

    private static List<String> notNull(String[] lines) {
        List<String> list = new ArrayList<String>();
        for (String line : lines) {
            if (line != null) {
                list.add(line);
            }
        }
        return list;
    }

    @Override
    protected View getItemView(int position, View convertView) {
        // Rows reuse the platform two-line item.
        View view = convertView != null ? convertView
                : View.inflate(getActivity(), android.R.layout.simple_list_item_2, null);
        ReportRowEntity row = (ReportRowEntity) getAdapter().getItem(position);
        String name = row.getName();
        // Unnamed rows are periods, labelled with a year-month-day, year-month or year pattern
        // chosen by the period of the range.
        if (TextUtils.isEmpty(name)) {
            int period = getPeriodType();
            name = AppUtils.formatTimestamp(row.getDate(), period == DateUtils2.PERIOD_DAY ? "yyyy-MM-dd"
                    : period == DateUtils2.PERIOD_MONTH ? "yyyy-MM" : "yyyy");
        } else if (getReport() == DRIVER_RANK || getReport() == TRUCK_EFFICIENCY) {
            // The ranking reports number their rows from the position, so position 0 gets the
            // prefix "1. ".
            name = (position + 1) + ". " + name;
        }
        // Unsigned trucks show the count and mileage; the other reports show mileage, oil and
        // average oil.
        String mileage = DateUtils2.formatMileage(getActivity(), row.getMileage(), 1);
        ((TextView) view.findViewById(android.R.id.text1)).setText(name);
        ((TextView) view.findViewById(android.R.id.text2)).setText(getReport() == UNSIGNED_TRUCKS
                ? getString(R.string.report_unsigned_values, row.getCount(), mileage)
                : getString(R.string.report_row_values, mileage, String.valueOf(row.getOil()),
                String.valueOf(row.getAvgOil())));
        return view;
    }

    /**
     * A truck without a driver opens its unsigned trips; a day of the single driver opens that day's sign records.
     */
    @Override
    protected void onItemPicked(Object item) {
        ReportRowEntity row = (ReportRowEntity) item;
        Bundle args = new Bundle();
        // Other reports, and single driver rows over months or years, do nothing when a row is
        // picked.
        if (getReport() == UNSIGNED_TRUCKS) {
            args.putString("truckId", row.getId());
            args.putString("carNum", row.getName());
            args.putInt("dateType", dateType);
            args.putLong("startTime", startTime);
            args.putLong("endTime", endTime);
            ((ReportActivity) getActivity()).showFragment(getActivity(), UnsignedTripsFragment.class.getName(), args);
        } else if (getReport() == SINGLE_DRIVER && getPeriodType() == DateUtils2.PERIOD_DAY) {
            // Row dates are multiplied by 1000 to get the milliseconds that formatMillis and the
            // range use; the range runs from that day to its period end, with date type 0.
            long day = row.getDate() * 1000;
            args.putString("driverId", subjectId);
            args.putString("driverName", subjectName);
            args.putString("date", AppUtils.formatMillis(day, getString(R.string.label_reports_time_format_year_month_day)));
            args.putInt("dateType", 0);
            args.putLong("startTime", day);
            args.putLong("endTime", DateUtils2.getPeriodEnd(day, DateUtils2.PERIOD_DAY));
            ((ReportActivity) getActivity()).showFragment(getActivity(), SingleDaySignFragment.class.getName(), args);
        }
    }
}
