/*
 * A horizontal row of three equal-width WheelViews. The text size and color for normal and
 * selected items come from styled attributes. When a wheel's current item changes, the picker
 * restyles that wheel's text children. When a wheel's selection changes, it calls the matching
 * method of one PositionListener.
 */
package com.cydalin.android.truck.manager.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cydalin.android.truck.manager.R;

public class WheelViewPicker extends LinearLayout {

    /**
     * A value in sp, which the constructor converts to pixels.
     */
    private static final int DEFAULT_TEXT_SIZE = 18;
    /**
     * Used only as an initial field value. Every constructor passes through the three-argument
     * one, which replaces both size fields.
     */
    private static final int DEFAULT_SIZE = 18;
    private static final int[] GRADIENT_COLORS = new int[] { 0xff111111, 0x00aaaaaa, 0x00aaaaaa };
    public static final double HEIGHT_RATIO = 1.5;
    private static final int DEFAULT_COLOR = Color.parseColor("#808080");
    private static final int DEFAULT_SELECTED_COLOR = Color.parseColor("#369be9");

    protected WheelView firstWheel;

    protected WheelView secondWheel;

    protected WheelView thirdWheel;

    private GradientDrawable topShadow;

    private GradientDrawable bottomShadow;
    private PositionListener listener;

    /**
     * These initial values are replaced in the constructor. From then on, the sizes are in pixels.
     */
    private float textSize = DEFAULT_TEXT_SIZE;
    private float selectedTextSize = DEFAULT_SIZE;
    private int textColor = DEFAULT_COLOR;
    private int selectedTextColor = DEFAULT_SELECTED_COLOR;

    public WheelViewPicker(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Attributes are read by their index in the wheelViewPicker styleable: 0 is text size, 1
        // is selected size, 2 is color, 3 is selected color.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.wheelViewPicker);
        // Converts 18 sp to pixels. For example, a scaledDensity of 2.0 gives 36 px.
        float defaultTextSizePx = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, DEFAULT_TEXT_SIZE,
                context.getResources().getDisplayMetrics());
        textSize = typedArray.getDimension(0, defaultTextSizePx);
        // The selected size falls back to the same default, so both sizes are equal unless the
        // layout sets them.
        selectedTextSize = typedArray.getDimension(1, defaultTextSizePx);
        textColor = typedArray.getColor(2, DEFAULT_COLOR);
        selectedTextColor = typedArray.getColor(3, DEFAULT_SELECTED_COLOR);
        typedArray.recycle();
        init(context);
    }

    /**
     * Delegates with null attrs, so every attribute takes its default.
     */
    public WheelViewPicker(Context context) {
        this(context, null, 0);
    }

    public WheelViewPicker(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void init(Context context) {
        // Wheels are added in order, so the first one is leftmost.
        setOrientation(LinearLayout.HORIZONTAL);
        firstWheel = new WheelView(context);
        secondWheel = new WheelView(context);
        thirdWheel = new WheelView(context);
        addWheel(firstWheel);
        addWheel(secondWheel);
        addWheel(thirdWheel);

        if (topShadow == null) {
            topShadow = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, GRADIENT_COLORS);
        }

        if (bottomShadow == null) {
            bottomShadow = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, GRADIENT_COLORS);
        }

        // The listener field is checked at call time, so setPositionListener can be called after
        // init.
        firstWheel.setCurrentItemListener(new WheelView.OnWheelItemListener() {
            @Override
            public void onCurrentItemChanged(int position, View textView, LinearLayout layout) {
                updateTextStyle(position, layout);
            }

            @Override
            public void onItemSelected(int position) {
                if (listener != null) {
                    listener.onFirstChanged(position);
                }
            }
        });
        secondWheel.setCurrentItemListener(new WheelView.OnWheelItemListener() {
            @Override
            public void onCurrentItemChanged(int position, View textView, LinearLayout layout) {
                updateTextStyle(position, layout);
            }

            @Override
            public void onItemSelected(int position) {
                if (listener != null) {
                    listener.onSecondChanged(position);
                }
            }
        });
        thirdWheel.setCurrentItemListener(new WheelView.OnWheelItemListener() {
            @Override
            public void onCurrentItemChanged(int position, View textView, LinearLayout layout) {
                updateTextStyle(position, layout);
            }

            @Override
            public void onItemSelected(int position) {
                if (listener != null) {
                    listener.onThirdChanged(position);
                }
            }
        });

        // LinearLayout skips onDraw by default, and this call turns drawing back on.
        setWillNotDraw(false);
    }

    /**
     * add one WheelView
     */
    private void addWheel(WheelView wheel) {
        // A width of 0 with weight 1 gives each of the three wheels a third of the width.
        LayoutParams params = new LayoutParams(0, LayoutParams.MATCH_PARENT);
        params.gravity = Gravity.CENTER;
        params.weight = 1;
        addView(wheel, params);
    }

    /**
     * Get the first wheel in the current WheelViewPicker
     * @return the WheelView at left
     */
    public WheelView getFirstWheel() {
        // Returns the field itself, which init always sets.
        return firstWheel != null ? firstWheel : null;
    }

    /**
     * Get the second wheel in the current WheelViewPicker
     * @return the WheelView at middle
     */
    public WheelView getSecondWheel() {
        return secondWheel != null ? secondWheel : null;
    }

    /**
     * Get the third wheel in the current WheelViewPicker
     * @return the WheelView at right
     */
    public WheelView getThirdWheel() {
        return thirdWheel != null ? thirdWheel : null;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    private void drawShadows(Canvas canvas) {
        int height = (int) (HEIGHT_RATIO * getHeight());
        topShadow.setBounds(0, 0, getWidth(), height);
        topShadow.draw(canvas);
        bottomShadow.setBounds(0, (int) getHeight() - height, getWidth(), getHeight());
        bottomShadow.draw(canvas);
    }

    public void setPositionListener(PositionListener listener) {
        this.listener = listener;
    }

    /**
     * Every TextView child gets the normal style, and the child whose index equals position then
     * gets the selected style. For example, position 2 highlights the third child. Children that
     * are not TextViews are skipped but still count toward the index.
     */
    private void updateTextStyle(int position, LinearLayout layout) {
        for (int i = layout.getChildCount() - 1; i >= 0; i--) {
            View child = layout.getChildAt(i);
            if (child instanceof TextView) {
                TextView textView = (TextView) child;
                textView.setTextColor(textColor);
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
                if (i == position) {
                    textView.setTextColor(selectedTextColor);
                    textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, selectedTextSize);
                }
            }
        }
    }

    /**
     * Converts pixels back to sp. For example, 36 px at a scaledDensity of 2.0 gives 18.
     */
    protected float getDefaultTextSize() {
        // The wheel adapters set it as sp, and textSize is in pixels.
        return textSize / getResources().getDisplayMetrics().scaledDensity;
    }

    protected int getDefaultTextColor() {
        return textColor;
    }

    /**
     * Each method receives the position selected on one wheel: first, second or third.
     */
    public interface PositionListener {
        void onFirstChanged(int position);
        void onSecondChanged(int position);
        void onThirdChanged(int position);
    }
}
