/*
 * Draws a line chart from a list of entries that setEntries copies in and then redraws. onDraw
 * lays out a plot box inside the padding with room for labels below it, then spreads the points
 * evenly across the width. Each value is scaled against the largest value, so the largest point
 * touches the top of the box. The line is drawn first and the dots after it.
 */
package com.cydalin.android.truck.manager.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A line chart of report values: one point per entry from left to right, scaled to the largest
 * value, joined by a line, with each entry's label under its point.
 */
public class ReportsLineChart extends View {

    /**
     * One point: its label on the x axis and its value.
     */
    public static class ChartEntry {
        private final String label;
        private final float value;

        public ChartEntry(String label, float value) {
            this.label = label;
            this.value = value;
        }

        public String getLabel() {
            return label;
        }

        public float getValue() {
            return value;
        }
    }

    private final List<ChartEntry> mEntries = new ArrayList<ChartEntry>();
    private final Paint mLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mPointPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mAxisPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mPath = new Path();
    private float mDensity;

    public ReportsLineChart(Context context) {
        super(context);
        init();
    }

    public ReportsLineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        mDensity = getResources().getDisplayMetrics().density;
        mLinePaint.setColor(0xFF3A7BD5);
        mLinePaint.setStyle(Paint.Style.STROKE);
        mLinePaint.setStrokeWidth(2 * mDensity);
        mPointPaint.setColor(0xFF3A7BD5);
        mPointPaint.setStyle(Paint.Style.FILL);
        mAxisPaint.setColor(0xFFDDDDDD);
        mAxisPaint.setStrokeWidth(mDensity);
        mTextPaint.setColor(0xFF999999);
        mTextPaint.setTextSize(10 * mDensity);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setEntries(List<ChartEntry> entries) {
        mEntries.clear();
        if (entries != null) {
            mEntries.addAll(entries);
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float padding = 16 * mDensity;
        // Label band height: the text size plus 6dp, reserved below the axis.
        float labelHeight = mTextPaint.getTextSize() + 6 * mDensity;
        float left = getPaddingLeft() + padding;
        float right = getWidth() - getPaddingRight() - padding;
        float top = getPaddingTop() + padding;
        // The axis sits above the label band, so labels never overlap the plot.
        float bottom = getHeight() - getPaddingBottom() - labelHeight;
        // The axis is drawn before the empty check, so an empty or too-small chart still shows a
        // baseline.
        canvas.drawLine(left, bottom, right, bottom, mAxisPaint);
        int count = mEntries.size();
        if (count == 0 || right <= left || bottom <= top) {
            return;
        }
        // max starts at zero, so when no value is positive every point falls back to the axis.
        float max = 0;
        for (ChartEntry entry : mEntries) {
            max = Math.max(max, entry.getValue());
        }
        // With one entry there is no spacing; that point is centred instead. Example: a plot 300px
        // wide with 4 entries gives a step of 100, so x = left, left+100, left+200 and left+300.
        float step = count > 1 ? (right - left) / (count - 1) : 0;
        mPath.reset();
        for (int i = 0; i < count; i++) {
            ChartEntry entry = mEntries.get(i);
            float x = count > 1 ? left + step * i : (left + right) / 2;
            // The value's share of max lifts the point off the axis. Example: bottom 200, top 20,
            // value 5, max 10 gives 200 - 180 * 0.5 = 110.
            float y = max > 0 ? bottom - (bottom - top) * entry.getValue() / max : bottom;
            if (i == 0) {
                mPath.moveTo(x, y);
            } else {
                mPath.lineTo(x, y);
            }
            if (entry.getLabel() != null) {
                // Baseline 2dp above the bottom of the label band, centred on x by the CENTER text
                // alignment.
                canvas.drawText(entry.getLabel(), x, bottom + labelHeight - 2 * mDensity, mTextPaint);
            }
        }
        // The whole path is drawn before any dot, so the dots sit on top of the line.
        canvas.drawPath(mPath, mLinePaint);
        // Positions are recomputed with the same formulas as the first loop, so each dot lands on
        // its corner of the line.
        for (int i = 0; i < count; i++) {
            float x = count > 1 ? left + step * i : (left + right) / 2;
            float y = max > 0 ? bottom - (bottom - top) * mEntries.get(i).getValue() / max : bottom;
            canvas.drawCircle(x, y, 3 * mDensity, mPointPaint);
        }
    }
}
