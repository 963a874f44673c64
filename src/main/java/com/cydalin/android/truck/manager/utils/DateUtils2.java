package com.cydalin.android.truck.manager.utils;

import android.content.Context;

import com.cydalin.android.truck.manager.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Date ranges of the reports and photo lists, all in milliseconds. Period types: 0 year,
 * 1 month, 2 day. Report date types: 0 day, 1 week, 2 month, 3 year, 4 custom.
 */
public final class DateUtils2 {

    public static final int PERIOD_YEAR = 0;
    public static final int PERIOD_MONTH = 1;
    public static final int PERIOD_DAY = 2;

    private static final int DATE_TYPE_DAY = 0;
    private static final int DATE_TYPE_WEEK = 1;
    private static final int DATE_TYPE_MONTH = 2;
    private static final int DATE_TYPE_YEAR = 3;

    private DateUtils2() {
    }

    public static long getCurrentMillis() {
        return System.currentTimeMillis();
    }

    /**
     * The first millisecond of the year, month or day that contains time.
     */
    public static long getPeriodStart(long time, int periodType) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        switch (periodType) {
            case PERIOD_YEAR:
                calendar.set(Calendar.DAY_OF_YEAR, 1);
                break;
            case PERIOD_MONTH:
                calendar.set(Calendar.DAY_OF_MONTH, 1);
                break;
            default:
                break;
        }
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    /**
     * The last millisecond of the year, month or day that contains time.
     */
    public static long getPeriodEnd(long time, int periodType) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(getPeriodStart(time, periodType));
        switch (periodType) {
            case PERIOD_YEAR:
                calendar.add(Calendar.YEAR, 1);
                break;
            case PERIOD_MONTH:
                calendar.add(Calendar.MONTH, 1);
                break;
            default:
                calendar.add(Calendar.DAY_OF_MONTH, 1);
                break;
        }
        return calendar.getTimeInMillis() - 1;
    }

    public static boolean isSameDay(long time1, long time2) {
        return getPeriodStart(time1, PERIOD_DAY) == getPeriodStart(time2, PERIOD_DAY);
    }

    /**
     * The default report range: the current month (date type 2).
     */
    public static long getDefaultStartMillis() {
        return getPeriodStart(getCurrentMillis(), PERIOD_MONTH);
    }

    public static long getDefaultEndMillis() {
        return getPeriodEnd(getCurrentMillis(), PERIOD_MONTH);
    }

    /**
     * No date after today can be picked.
     */
    public static long getMaxSelectableMillis() {
        return getPeriodEnd(getCurrentMillis(), PERIOD_DAY);
    }

    /**
     * The period of one chart point: months for a year, days for shorter date types; a custom
     * range within one month is shown by day, within one year by month, otherwise by year.
     */
    public static int getRangeType(long startTime, long endTime, int dateType) {
        switch (dateType) {
            case DATE_TYPE_DAY:
            case DATE_TYPE_WEEK:
            case DATE_TYPE_MONTH:
                return PERIOD_DAY;
            case DATE_TYPE_YEAR:
                return PERIOD_MONTH;
            default:
                if (getPeriodStart(startTime, PERIOD_MONTH) == getPeriodStart(endTime, PERIOD_MONTH)) {
                    return PERIOD_DAY;
                }
                if (getPeriodStart(startTime, PERIOD_YEAR) == getPeriodStart(endTime, PERIOD_YEAR)) {
                    return PERIOD_MONTH;
                }
                return PERIOD_YEAR;
        }
    }

    private static String format(long time, String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(time));
    }

    /**
     * The label of a report range: the day, the month or the year for those date types, the
     * first and last day otherwise.
     */
    public static String formatTimeRange(Context context, int dateType, long startTime, long endTime) {
        switch (dateType) {
            case DATE_TYPE_DAY:
                return format(startTime, "yyyy-MM-dd");
            case DATE_TYPE_MONTH:
                return format(startTime, "yyyy-MM");
            case DATE_TYPE_YEAR:
                return format(startTime, "yyyy");
            default:
                if (isSameDay(startTime, endTime)) {
                    return format(startTime, "yyyy-MM-dd");
                }
                return context.getString(R.string.label_reports_start_end_date_formatter,
                        format(startTime, "yyyy-MM-dd"), format(endTime, "yyyy-MM-dd"));
        }
    }

    /**
     * A duration in seconds, e.g. "2 hours 5 minutes".
     */
    public static String formatDuration(Context context, long seconds) {
        long hours = seconds / 3600;
        long minutes = (seconds % 3600) / 60;
        if (hours > 0) {
            return context.getString(R.string.label_in_hour_minute, (int) hours, (int) minutes);
        }
        return context.getString(R.string.label_in_minute, (int) minutes);
    }

    /**
     * Kilometres with the given number of decimals, e.g. "12 km".
     */
    public static String formatMileage(Context context, double kilometres, int decimals) {
        String value = String.format(Locale.US, "%." + decimals + "f", kilometres);
        return context.getString(R.string.label_mileage_statistics_result, value);
    }
}
