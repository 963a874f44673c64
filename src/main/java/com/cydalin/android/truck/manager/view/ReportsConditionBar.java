package com.cydalin.android.truck.manager.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The filter bar of the report screens: a time range button and an option button. A tap on an
 * enabled button opens it (closing the other) or closes it and tells the ConditionButtonListener;
 * the screen closes a button again when its panel goes away. The bar keeps the committed range.
 */
public class ReportsConditionBar extends LinearLayout {

    private static final String ARROW_CLOSED = " \u25BC";
    private static final String ARROW_OPENED = " \u25B2";

    /**
     * How the time range button looks: with a drop-down arrow, or as plain text.
     */
    public enum TimeRangeStyle {
        DROP_DOWN,
        PLAIN
    }

    /**
     * The screen side of the bar, called by the report fragments.
     */
    public interface ConditionListener {
        void setTimeRangeModifiable(boolean able);

        void updateTimeRange(int datePickType, long startTime, long endTime, boolean isClose);

        void setTimeRangeStyle(TimeRangeStyle timeRangeStyle);

        void setMinStartTime(long startTime);

        void closeTimeRangePicker();

        void closeOptionBar();

        void setOptionButtonText(String text, int conditionType);

        void setConditionCheckable(boolean checkable);

        void setOptionBarOpen(boolean isOpen);
    }

    public interface ConditionButtonListener {
        void onTimeRangeButtonClick();

        void onOptionButtonClick();
    }

    public interface OptionOpenListener {
        void onOptionOpen();
    }

    /**
     * Receives a time range picked in a filter panel.
     */
    public interface FilterCallback {
        void applyFilter(int dateType, long startTime, long endTime, boolean refresh);
    }

    /**
     * Receives an option picked in a filter list.
     */
    public interface ConditionBarListener {
        void onOptionSelected(String label, int position);
    }

    private TextView mTimeRangeButton;
    private TextView mOptionButton;
    private String mTimeRangeText = "";
    private String mOptionText = "";
    private boolean mTimeRangeOpened;
    private boolean mOptionOpened;
    private TimeRangeStyle mTimeRangeStyle = TimeRangeStyle.DROP_DOWN;
    private ConditionButtonListener mConditionButtonListener;
    private OptionOpenListener mOptionOpenListener;
    private FilterCallback mTimeRangeSelectedListener;

    private int mDateType;
    private long mStartTime;
    private long mEndTime;
    private long mMinStartTime;

    public ReportsConditionBar(Context context) {
        super(context);
        init(context);
    }

    public ReportsConditionBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        setOrientation(HORIZONTAL);
        mTimeRangeButton = createButton(context);
        mOptionButton = createButton(context);
        addView(mTimeRangeButton, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        addView(mOptionButton, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        mTimeRangeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setOptionBtnOpen(false);
                setTimeRangeBtnOpened(!mTimeRangeOpened);
                if (mConditionButtonListener != null) {
                    mConditionButtonListener.onTimeRangeButtonClick();
                }
            }
        });
        mOptionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setTimeRangeBtnOpened(false);
                setOptionBtnOpen(!mOptionOpened);
                if (mOptionOpened && mOptionOpenListener != null) {
                    mOptionOpenListener.onOptionOpen();
                }
                if (mConditionButtonListener != null) {
                    mConditionButtonListener.onOptionButtonClick();
                }
            }
        });
        updateButtons();
    }

    private TextView createButton(Context context) {
        TextView view = new TextView(context);
        view.setGravity(Gravity.CENTER);
        view.setSingleLine(true);
        view.setTextSize(14);
        view.setTextColor(0xFF333333);
        int padding = (int) (10 * getResources().getDisplayMetrics().density);
        view.setPadding(padding, padding, padding, padding);
        return view;
    }

    public void setConditionButtonListener(ConditionButtonListener listener) {
        mConditionButtonListener = listener;
    }

    public void setOptionOpenListener(OptionOpenListener listener) {
        mOptionOpenListener = listener;
    }

    /**
     * The panel host; it is told the range in force when the bar moves a start up to the minimum.
     */
    public void setTimeRangeSelectedListener(FilterCallback listener) {
        mTimeRangeSelectedListener = listener;
    }

    public void setTimeRangeModifyAble(boolean able) {
        mTimeRangeButton.setEnabled(able);
        mTimeRangeButton.setAlpha(able ? 1f : 0.5f);
    }

    public void setConditionCheckable(boolean checkable) {
        mOptionButton.setEnabled(checkable);
        mOptionButton.setAlpha(checkable ? 1f : 0.5f);
    }

    /**
     * Commits a range; a start before the minimum start is moved up to it and the host is given
     * the moved range. isClose also closes the time range button.
     */
    public void setTimeRange(int dateType, long startTime, long endTime, boolean isClose) {
        mDateType = dateType;
        mStartTime = mMinStartTime > 0 ? Math.max(startTime, mMinStartTime) : startTime;
        mEndTime = endTime;
        if (isClose) {
            setTimeRangeBtnOpened(false);
        }
        if (mStartTime != startTime && mTimeRangeSelectedListener != null) {
            mTimeRangeSelectedListener.applyFilter(mDateType, mStartTime, mEndTime, true);
        }
    }

    public void setMinStartTime(long minStartTime) {
        mMinStartTime = minStartTime;
    }

    public void setTimeRangeStyle(TimeRangeStyle style) {
        mTimeRangeStyle = style;
        updateButtons();
    }

    public void setTimeRangeBtnText(String text) {
        mTimeRangeText = text;
        updateButtons();
    }

    public void setTimeRangeBtnOpened(boolean opened) {
        mTimeRangeOpened = opened;
        updateButtons();
    }

    public void setOptionBtnText(String text) {
        mOptionText = text;
        updateButtons();
    }

    public void setOptionBtnOpen(boolean opened) {
        mOptionOpened = opened;
        updateButtons();
    }

    private void updateButtons() {
        String timeArrow = mTimeRangeStyle == TimeRangeStyle.PLAIN ? ""
                : (mTimeRangeOpened ? ARROW_OPENED : ARROW_CLOSED);
        mTimeRangeButton.setText(mTimeRangeText + timeArrow);
        mTimeRangeButton.setSelected(mTimeRangeOpened);
        mOptionButton.setText(mOptionText + (mOptionOpened ? ARROW_OPENED : ARROW_CLOSED));
        mOptionButton.setSelected(mOptionOpened);
        // a report without options shows no option button
        mOptionButton.setVisibility(mOptionText.isEmpty() ? GONE : VISIBLE);
    }
}
