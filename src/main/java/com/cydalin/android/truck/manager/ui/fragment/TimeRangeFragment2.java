/*
 * Lets the user pick a start day and an end day on two DatePickers, and passes the range to a
 * listener in seconds. The setters store limits and the range, and applyValues copies them onto
 * both pickers once the view exists, and again on onBack. Confirm turns each picked day into the
 * seconds of its start and moves the end to that day's last second. It then checks the order and
 * the interval limit; on success it keeps the range and calls the listener, but it does not close
 * the fragment. Cancel pops the back stack without calling the listener.
 */
package com.cydalin.android.truck.manager.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;

import com.cydalin.android.truck.manager.R;
import com.cydalin.android.truck.manager.ui.InnerWebViewActivity;
import com.cydalin.android.truck.manager.utils.ToastManager;

import java.util.Calendar;

/**
 * Picks a range of whole days for a web page. Times are in seconds: the range runs from the start
 * of the first day to the last second of the last day. The host adds it to its back stack.
 */
public class TimeRangeFragment2 extends Fragment implements InnerWebViewActivity.BackPressHandler {

    public interface OnTimeRangeSelectedListener {
        void onTimeRangeSelected(long startTimestamp, long endTimestamp);
    }

    /**
     * 86400 seconds, a fixed day length added to the start of the last day.
     */
    private static final long SECONDS_OF_DAY = 24 * 60 * 60;

    private DatePicker mStartPicker;
    private DatePicker mEndPicker;

    private long minTimestamp;
    private long maxTimestamp;
    private long startTime;
    private long endTime;
    /**
     * The longest allowed end minus start, in seconds; 0 or less means no limit.
     */
    private long interval;
    private int dateFormatter;
    private int timeType;
    private OnTimeRangeSelectedListener listener;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_time_range2, container, false);
        mStartPicker = (DatePicker) view.findViewById(R.id.time_range_start);
        mEndPicker = (DatePicker) view.findViewById(R.id.time_range_end);
        view.findViewById(R.id.time_range_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pops the top back stack entry, which is this fragment when the host added it to
                // the back stack.
                getFragmentManager().popBackStack();
            }
        });
        view.findViewById(R.id.time_range_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirm();
            }
        });
        applyValues();
        return view;
    }

    @Override
    public void onBack() {
        // Brought back to the top of the back stack: shows the range set last.
        applyValues();
    }

    /**
     * Seconds, and ignored unless positive. The limits take effect only at the next applyValues,
     * so set them before setTimeRange or before the view is created.
     */
    public void setMinTimestamp(long seconds) {
        this.minTimestamp = seconds;
    }

    public void setMaxTimestamp(long seconds) {
        this.maxTimestamp = seconds;
    }

    /**
     * The range shown first. interval is the longest range allowed in seconds (0 for no limit);
     * dateFormatter and timeType are the page's date form and time kind, kept as given.
     */
    public void setTimeRange(long startTime, long endTime, long interval, int dateFormatter,
                             int timeType) {
        this.startTime = startTime;
        this.endTime = endTime;
        this.interval = interval;
        this.dateFormatter = dateFormatter;
        this.timeType = timeType;
        // Before onCreateView this does nothing, and onCreateView applies the stored values.
        applyValues();
    }

    public void setOnTimeRangeSelectedListener(OnTimeRangeSelectedListener listener) {
        this.listener = listener;
    }

    private void confirm() {
        long start = startOfDay(mStartPicker);
        // For example, the same day in both pickers gives end = start + 86399, one whole day.
        long end = startOfDay(mEndPicker) + SECONDS_OF_DAY - 1;
        if (start > end) {
            ToastManager.show(getActivity(), R.string.msg_time_range_invalid);
            return;
        }
        // For example, with interval 604800 (seven days), seven whole days give end - start =
        // 604799 and are accepted, while eight days give 691199 and are rejected.
        if (interval > 0 && end - start > interval) {
            ToastManager.show(getActivity(), R.string.msg_time_range_too_long);
            return;
        }
        // Stored so that onBack or a later applyValues reopens the pickers on the confirmed range.
        startTime = start;
        endTime = end;
        if (listener != null) {
            listener.onTimeRangeSelected(start, end);
        }
    }

    private static long startOfDay(DatePicker picker) {
        Calendar calendar = Calendar.getInstance();
        // clear() zeroes the time fields, so the result is midnight at the start of the picked day
        // in the default time zone.
        calendar.clear();
        calendar.set(picker.getYear(), picker.getMonth(), picker.getDayOfMonth());
        return calendar.getTimeInMillis() / 1000L;
    }

    private void applyValues() {
        if (mStartPicker == null) {
            return;
        }
        applyTo(mStartPicker, startTime);
        applyTo(mEndPicker, endTime);
    }

    private void applyTo(DatePicker picker, long seconds) {
        if (maxTimestamp > 0) {
            picker.setMaxDate(maxTimestamp * 1000L);
        }
        // Min is set after max, and only when it is not above max, so the picker is never given a
        // min later than its max.
        if (minTimestamp > 0 && (maxTimestamp <= 0 || minTimestamp <= maxTimestamp)) {
            picker.setMinDate(minTimestamp * 1000L);
        }
        Calendar calendar = Calendar.getInstance();
        // A time of 0 or less leaves the calendar at the current time, so the picker opens on
        // today.
        if (seconds > 0) {
            calendar.setTimeInMillis(seconds * 1000L);
        }
        picker.updateDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH));
    }
}
