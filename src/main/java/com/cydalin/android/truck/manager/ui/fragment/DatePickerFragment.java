package com.cydalin.android.truck.manager.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.TextView;

import com.cydalin.android.truck.manager.R;
import com.cydalin.android.truck.manager.ui.InnerWebViewActivity;

import java.util.Calendar;

/**
 * Picks one day. Every time in and out is in seconds; the picked time is the start of the day.
 * The host adds it over its page and removes it from the confirm and cancel listeners.
 */
public class DatePickerFragment extends Fragment implements InnerWebViewActivity.BackPressHandler {

    private TextView mTitleView;
    private DatePicker mDatePicker;

    private String title;
    private long minTimestamp;
    private long maxTimestamp;
    private long currentTimestamp;
    private View.OnClickListener confirmListener;
    private View.OnClickListener cancelListener;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_date_picker, container, false);
        mTitleView = (TextView) view.findViewById(R.id.date_picker_title);
        mDatePicker = (DatePicker) view.findViewById(R.id.date_picker);
        view.findViewById(R.id.date_picker_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                readPicker();
                if (confirmListener != null) {
                    confirmListener.onClick(v);
                }
            }
        });
        view.findViewById(R.id.date_picker_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cancelListener != null) {
                    cancelListener.onClick(v);
                }
            }
        });
        applyValues();
        return view;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // A picker that is kept and shown again opens on the values set since.
        if (!hidden) {
            applyValues();
        }
    }

    @Override
    public void onBack() {
        // Brought back to the top of the back stack: shows the values set last.
        applyValues();
    }

    public void setTitle(String title) {
        this.title = title;
        if (mTitleView != null) {
            mTitleView.setText(title);
        }
    }

    public void setMinTimestamp(long seconds) {
        this.minTimestamp = seconds;
    }

    public void setMaxTimestamp(long seconds) {
        this.maxTimestamp = seconds;
    }

    /**
     * The day the picker opens on. dateType is the caller's date form (2 for a day); the picker
     * always picks a whole day.
     */
    public void setCurrentTimestamp(long seconds, int dateType) {
        this.currentTimestamp = seconds;
        if (mDatePicker != null) {
            applyValues();
        }
    }

    public void setOnConfirmClickListener(View.OnClickListener listener) {
        this.confirmListener = listener;
    }

    public void setOnCancelClickListener(View.OnClickListener listener) {
        this.cancelListener = listener;
    }

    /**
     * The picked day as the seconds of its start; the opening day until the user confirms.
     */
    public long getSelectedTimestamp() {
        return currentTimestamp;
    }

    private void readPicker() {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(mDatePicker.getYear(), mDatePicker.getMonth(), mDatePicker.getDayOfMonth());
        currentTimestamp = calendar.getTimeInMillis() / 1000L;
    }

    private void applyValues() {
        if (mDatePicker == null) {
            return;
        }
        mTitleView.setText(title);
        // Max before min, so a min above the picker's default max is still accepted.
        if (maxTimestamp > 0) {
            mDatePicker.setMaxDate(maxTimestamp * 1000L);
        }
        if (minTimestamp > 0 && (maxTimestamp <= 0 || minTimestamp <= maxTimestamp)) {
            mDatePicker.setMinDate(minTimestamp * 1000L);
        }
        Calendar calendar = Calendar.getInstance();
        if (currentTimestamp > 0) {
            calendar.setTimeInMillis(currentTimestamp * 1000L);
        }
        mDatePicker.updateDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH));
    }
}
