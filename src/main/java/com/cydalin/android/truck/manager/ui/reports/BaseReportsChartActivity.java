/*
 * A report detail screen that pairs the base report list with a chart header. The intent extras
 * supply the time range, date type, result type and center text. They are read during content-view
 * creation, so createHeaderView, which the base activity calls while building the list, can fill
 * the header from them. setupTitleBar, called last by the base onCreate, sets the back action,
 * makes the first page allow only pull-from-start and starts the first load. Helpers derive a
 * partial-period date label and decide from rangeType and resultType whether the chart is shown.
 */
package com.cydalin.android.truck.manager.ui.reports;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.cydalin.android.truck.manager.R;
import com.cydalin.android.truck.manager.utils.AppUtils;
import com.cydalin.android.truck.manager.utils.DateUtils2;
import com.cydalin.android.truck.manager.utils.ViewHolderUtils;
import com.cydalin.android.truck.manager.view.ReportsLineChart;
import com.cydalin.android.truck.manager.view.TitleBar;

import java.util.Calendar;
import java.util.List;

/**
 * Extends the raw BaseReportListActivity type, so list items are handled as Object.
 */
public abstract class BaseReportsChartActivity extends BaseReportListActivity {
    public static final String CENTER_TEXT_KEY = "center_text";
    protected long startTime;
    protected long endTime;
    protected int dateType;
    protected int resultType;
    protected String centerText;
    protected int rangeType;
    protected View headerView;
    protected TextView topLeftText;
    protected TextView topRightText;
    protected TextView centerTextView;
    protected ReportsLineChart chart;
    protected View separatorLine;

    @Override
    protected int getListViewId() {
        return R.id.list_view;
    }

    @Override
    protected View createContentView() {
        // Extras are parsed here rather than in this class's onCreate, because the base onCreate
        // builds the list and header before returning, and the header needs these fields.
        parseIntentExtras();
        return LayoutInflater.from(this).inflate(R.layout.activity_truck_reports_list, null);
    }

    protected void parseIntentExtras() {
        // getExtras() returns null when the intent carries none, so this screen must be started
        // with extras; absent keys read as 0 or null.
        Bundle bundle = getIntent().getExtras();
        startTime = bundle.getLong("startTime");
        endTime = bundle.getLong("endTime");
        dateType = bundle.getInt("dateType");
        resultType = bundle.getInt("resultType");
        centerText = bundle.getString(CENTER_TEXT_KEY);
        rangeType = DateUtils2.getRangeType(startTime, endTime, dateType);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void setupTitleBar(){
        TitleBar   mTitleBar = TitleBar.from(this);
        mTitleBar.setItemText(getString(R.string.label_reports_detail), 1);
        mTitleBar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // Set before loadData, so the first page already allows only pull-from-start.
        setPullMode(START_MODE);
        loadData(true);
    }

    @Override
    protected View createHeaderView() {
        // Keeps the chart, separator and text views in fields that subclasses can fill.
        headerView = LayoutInflater.from(this).inflate(R.layout.reports_base_header, null);
        chart = (ReportsLineChart) ViewHolderUtils.get(headerView, R.id.chart);
        separatorLine = ViewHolderUtils.get(headerView, R.id.seprate_line_chart);
        topLeftText = (TextView) ViewHolderUtils.get(headerView, R.id.top_left_text);
        topRightText = (TextView) ViewHolderUtils.get(headerView, R.id.top_right_text);
        centerTextView = (TextView) ViewHolderUtils.get(headerView, R.id.center_text);
        centerTextView.setText(centerText);
        topLeftText.setText(DateUtils2.formatTimeRange(this, dateType, startTime, endTime));
        return headerView;
    }

    protected String getDateLabel(long time) {
        // The reference date is yesterday, capped at endTime, while time supplies the year and
        // month it is compared against.
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_MONTH, -1);
        long date = calendar.getTimeInMillis();
        if (date > endTime) {
            date = endTime;
        }
        Calendar startCal = Calendar.getInstance();
        startCal.setTimeInMillis(startTime);
        Calendar dateCal = Calendar.getInstance();
        dateCal.setTimeInMillis(date);
        Calendar endCal = Calendar.getInstance();
        endCal.setTimeInMillis(time);
        int startYear = startCal.get(Calendar.YEAR);
        int startMonth = startCal.get(Calendar.MONTH);
        int dateYear = dateCal.get(Calendar.YEAR);
        int dateMonth = dateCal.get(Calendar.MONTH);
        int endYear = endCal.get(Calendar.YEAR);
        int endMonth = endCal.get(Calendar.MONTH);


        // rangeType 0 compares days of the year and 1 compares days of the month; any other value,
        // or no match, returns an empty string. If startTime is not the first day of its period
        // and matches time's year (0) or month number (1), the label runs from startTime to
        // getPeriodEnd. Otherwise, if the reference date is not the last day of its period and
        // matches, the label runs from getPeriodStart to that date.
        if (rangeType == 0) {
            int startDay = startCal.get(Calendar.DAY_OF_YEAR);
            int dateDay = dateCal.get(Calendar.DAY_OF_YEAR);
            if (startDay != startCal.getActualMinimum(Calendar.DAY_OF_YEAR)
                    && startYear == endYear) {
                long start1 = DateUtils2.getPeriodEnd(startTime, 0);
                return formatDateRange(startTime, start1);
            } else if (dateDay != dateCal.getActualMaximum(Calendar.DAY_OF_YEAR)
                    && dateYear == endYear) {
                long start2 = DateUtils2.getPeriodStart(date, 0);
                return formatDateRange(start2, date);
            }
        } else if (rangeType == 1) {
            // 月初 月末
            int startDay = startCal.get(Calendar.DAY_OF_MONTH);
            int dateDay = dateCal.get(Calendar.DAY_OF_MONTH);
            if (startDay != startCal.getActualMinimum(Calendar.DAY_OF_MONTH)
                    && startMonth == endMonth) {
                long start1 = DateUtils2.getPeriodEnd(startTime, 1);
                return formatDateRange(startTime, start1);
            } else if (dateDay != dateCal.getActualMaximum(Calendar.DAY_OF_MONTH)
                    && dateMonth == endMonth) {
                long start2 = DateUtils2.getPeriodStart(date, 1);
                return formatDateRange(start2, date);
            }
        }
        return "";

    }

    private String formatDateRange(long start, long end) {
        // Two times on the same day give a single date; otherwise both dates are formatted the
        // same way and combined by the string resource.
        return DateUtils2.isSameDay(start, end) ? AppUtils.formatMillis(start, "MM月dd日") :
                getString(R.string.label_reports_start_end_date_formatter, AppUtils.formatMillis(start, "MM月dd日"), AppUtils
                        .formatMillis(end, "MM月dd日"));
    }

    @Override
    protected int getEmptyViewId() {
        // The base initEmptyView throws if this id is missing from the inflated layout.
        return R.id.empty;
    }

    protected boolean shouldShowChart() {
        boolean showChart = false;

        // Only rangeType 2 restricts the chart, to resultType 0, 1, 2 or 10; every other rangeType
        // shows it.
        if (rangeType == 2) {
            if (resultType == 0
                    || resultType == 10
                    || resultType == 2
                    || resultType == 1) {
                showChart = true;

            }
        } else {
            showChart = true;
        }
        return showChart;
    }

    /**
     * Subclasses build the points for the ReportsLineChart held in chart.
     */
    protected abstract List<ReportsLineChart.ChartEntry> buildChartEntries();
}
