package com.cydalin.android.truck.manager.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.DatePicker;
import android.widget.LinearLayout;

import com.cydalin.android.truck.manager.R;

import java.util.Calendar;

/**
 * Picks a day (or a month) between a minimum and a maximum time. The picked time is the start of
 * that day (or month).
 */
public class DatePickerView extends LinearLayout {

    /** setTime precision: the month. */
    public static final int PRECISION_MONTH = 1;
    /** setTime precision: the day. */
    public static final int PRECISION_DAY = 2;

    private DatePicker mDatePicker;
    private int mPrecision = PRECISION_DAY;
    private long mDefaultMinDate;
    private long mDefaultMaxDate;

    public DatePickerView(Context context) {
        super(context);
        init(context);
    }

    public DatePickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        LayoutInflater.from(context).inflate(R.layout.view_date_picker, this, true);
        mDatePicker = (DatePicker) findViewById(R.id.date_picker_view_picker);
        mDefaultMinDate = mDatePicker.getMinDate();
        mDefaultMaxDate = mDatePicker.getMaxDate();
    }

    /**
     * @param millis the earliest time that can be picked; 0 or less for no bound
     */
    public void setMinTime(long millis) {
        if (millis > 0) {
            mDatePicker.setMinDate(millis);
        }
    }

    /**
     * @param millis the latest time that can be picked; 0 or less for no bound
     */
    public void setMaxTime(long millis) {
        if (millis > 0) {
            mDatePicker.setMaxDate(millis);
        }
    }

    /**
     * Shows the given time, kept within the bounds.
     *
     * @param seconds   the time in seconds
     * @param precision PRECISION_MONTH or PRECISION_DAY
     */
    public void setTime(long seconds, int precision) {
        mPrecision = precision;
        long millis = seconds * 1000;
        millis = Math.max(mDatePicker.getMinDate(), Math.min(millis, mDatePicker.getMaxDate()));
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(millis);
        mDatePicker.updateDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH));
    }

    /**
     * The start of the picked day, or of the picked month with PRECISION_MONTH.
     */
    public long getTimeInMillis() {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        int day = mPrecision == PRECISION_MONTH ? 1 : mDatePicker.getDayOfMonth();
        calendar.set(mDatePicker.getYear(), mDatePicker.getMonth(), day, 0, 0, 0);
        return calendar.getTimeInMillis();
    }

    /**
     * Drops the bounds, so the next setMinTime/setMaxTime start afresh.
     */
    public void reset() {
        mDatePicker.setMinDate(mDefaultMinDate);
        mDatePicker.setMaxDate(mDefaultMaxDate);
        mPrecision = PRECISION_DAY;
    }
}
