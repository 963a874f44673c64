/*
 * Builds a three-wheel picker on WheelViewPicker with a string adapter for each wheel. The year
 * list is fixed when the view is built. The set of sub-season lists is loaded once from resources.
 * A wrapping position listener swaps the right wheel's items whenever the middle wheel moves,
 * resets the right wheel to its first item, and passes every change on to the caller's listener.
 */
package com.cydalin.android.truck.manager.view;

import android.content.Context;
import android.util.AttributeSet;

import com.cydalin.android.truck.manager.R;
import com.cydalin.android.truck.manager.entity.TimeStampScopeEntity;
import com.cydalin.android.truck.manager.view.wheel.AbstractWheelAdapter;

import java.util.Calendar;

/**
 * Year, season and sub-season wheels. The left wheel lists the recent years (newest first), the
 * middle one the seasons (R.array.seasons_picker, 0 = whole year) and the right one the items of
 * the chosen season (first..fourth_season_picker; none for the whole year).
 */
public class TimePickerView extends WheelViewPicker {

    /**
     * How many years the left wheel offers, counting back from the current one.
     */
    private static final int YEAR_COUNT = 5;

    private String[] mYears;
    private String[][] mSeasonItems;
    private StringWheelAdapter mYearAdapter;
    private StringWheelAdapter mSeasonAdapter;
    private StringWheelAdapter mSubSeasonAdapter;

    public TimePickerView(Context context) {
        super(context);
        init(context);
    }

    public TimePickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        int thisYear = Calendar.getInstance().get(Calendar.YEAR);
        mYears = new String[YEAR_COUNT];
        for (int i = 0; i < YEAR_COUNT; i++) {
            // Index 0 is the current year and index 4 is four years back.
            mYears[i] = String.valueOf(thisYear - i);
        }
        // Row 0 is empty so that season 0, the whole year, leaves the right wheel blank; rows 1 to
        // 4 follow the season index.
        mSeasonItems = new String[][]{
                new String[0],
                getResources().getStringArray(R.array.first_season_picker),
                getResources().getStringArray(R.array.second_season_picker),
                getResources().getStringArray(R.array.third_season_picker),
                getResources().getStringArray(R.array.fourth_season_picker)
        };
        mYearAdapter = new StringWheelAdapter(context, getDefaultTextSize(), getDefaultTextColor(), mYears);
        mSeasonAdapter = new StringWheelAdapter(context, getDefaultTextSize(), getDefaultTextColor(),
                getResources().getStringArray(R.array.seasons_picker));
        // The right wheel starts on the empty whole-year list.
        mSubSeasonAdapter = new StringWheelAdapter(context, getDefaultTextSize(), getDefaultTextColor(),
                mSeasonItems[0]);
        getFirstWheel().setViewAdapter(mYearAdapter);
        getSecondWheel().setViewAdapter(mSeasonAdapter);
        getThirdWheel().setViewAdapter(mSubSeasonAdapter);
        // Installs the wrapping listener even with no caller listener, so the right wheel follows
        // the middle one from the start.
        setPositionListener(null);
    }

    public String[] getYears() {
        return mYears;
    }

    /**
     * Moves the wheels to the given items; -1 leaves a wheel where it is.
     */
    public void setPositions(int left, int middle, int right) {
        if (left >= 0) {
            getFirstWheel().setCurrentItem(left);
        }
        if (middle >= 0) {
            // Loads the season's items before any right position is applied, so the right index
            // refers to the new list.
            showSeason(middle);
            getSecondWheel().setCurrentItem(middle);
        }
        if (right >= 0) {
            getThirdWheel().setCurrentItem(right);
        }
    }

    /**
     * The right wheel follows the season picked on the middle one.
     */
    @Override
    public void setPositionListener(final PositionListener listener) {
        super.setPositionListener(new PositionListener() {
            @Override
            public void onFirstChanged(int position) {
                if (listener != null) {
                    listener.onFirstChanged(position);
                }
            }

            @Override
            public void onSecondChanged(int position) {
                // The right wheel gets the new season's items and goes back to its first item. The
                // caller then hears both the middle change and a right change to 0.
                showSeason(position);
                getThirdWheel().setCurrentItem(0);
                if (listener != null) {
                    listener.onSecondChanged(position);
                    listener.onThirdChanged(0);
                }
            }

            @Override
            public void onThirdChanged(int position) {
                if (listener != null) {
                    listener.onThirdChanged(position);
                }
            }
        });
    }

    /**
     * The time scope of a choice. TimeStampScopeEntity holds no fields, so this is an empty scope.
     */
    public TimeStampScopeEntity getTimeScope(int left, int middle, int right) {
        return new TimeStampScopeEntity();
    }

    private void showSeason(int season) {
        // A season outside 0 to 4 falls back to an empty list instead of indexing past the array.
        String[] items = season >= 0 && season < mSeasonItems.length ? mSeasonItems[season] : new String[0];
        mSubSeasonAdapter.setItems(items);
    }

    private static class StringWheelAdapter extends AbstractWheelAdapter {

        private final float textSize;
        private final int textColor;
        private String[] items;

        StringWheelAdapter(Context context, float textSize, int textColor, String[] items) {
            super(context);
            this.textSize = textSize;
            this.textColor = textColor;
            this.items = items;
        }

        void setItems(String[] items) {
            this.items = items;
            // Tells the wheel its items were replaced, so it can reflect the new list.
            notifyDataChanged();
        }

        @Override
        public int getItemsCount() {
            return items.length;
        }

        @Override
        protected CharSequence getItemText(int index) {
            return items[index];
        }

        @Override
        protected float getTextSize() {
            return textSize;
        }

        @Override
        protected int getTextColor() {
            return textColor;
        }
    }
}
