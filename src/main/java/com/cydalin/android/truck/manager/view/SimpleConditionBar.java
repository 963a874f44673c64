/*
 * Shows two equal-width titles, each followed by an arrow that points up while open and down while
 * closed. Both labels are rebuilt by updateTitles from the stored titles and open flags after
 * every change. A tap first updates the arrows and then hands the click to the listener the owner
 * set for that side.
 */
package com.cydalin.android.truck.manager.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A bar with two drop-down titles side by side. A tap opens its title (closing the other) or
 * closes it, then runs the title's listener; the owner closes a title with setXTitleOpened(false)
 * when its drop-down goes away.
 */
public class SimpleConditionBar extends LinearLayout {

    /**
     * Appended to a title to show whether its drop-down is open.
     */
    private static final String ARROW_CLOSED = " \u25BC";
    private static final String ARROW_OPENED = " \u25B2";

    private TextView mLeftView;
    private TextView mRightView;
    private String mLeftTitle = "";
    private String mRightTitle = "";
    private boolean mLeftOpened;
    private boolean mRightOpened;
    private View.OnClickListener mLeftListener;
    private View.OnClickListener mRightListener;

    public SimpleConditionBar(Context context) {
        super(context);
        init(context);
    }

    public SimpleConditionBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        setOrientation(HORIZONTAL);
        mLeftView = createTitleView(context);
        mRightView = createTitleView(context);
        // Zero width with weight 1 makes the two titles share the bar's width equally.
        addView(mLeftView, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        addView(mRightView, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        mLeftView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes the other title before toggling this one, so a tap never leaves both
                // titles open.
                setRightTitleOpened(false);
                setLeftTitleOpened(!mLeftOpened);
                // The owner's listener runs after the arrows have changed.
                if (mLeftListener != null) {
                    mLeftListener.onClick(v);
                }
            }
        });
        mRightView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setLeftTitleOpened(false);
                setRightTitleOpened(!mRightOpened);
                if (mRightListener != null) {
                    mRightListener.onClick(v);
                }
            }
        });
        // Fills the labels at once, so empty titles still show a closed arrow.
        updateTitles();
    }

    private TextView createTitleView(Context context) {
        TextView view = new TextView(context);
        view.setGravity(Gravity.CENTER);
        view.setSingleLine(true);
        view.setTextSize(14);
        view.setTextColor(0xFF333333);
        // 10dp of padding converted to pixels for the screen density.
        int padding = (int) (10 * getResources().getDisplayMetrics().density);
        view.setPadding(padding, padding, padding, padding);
        return view;
    }

    public void setLeftTitle(String title) {
        mLeftTitle = title;
        updateTitles();
    }

    public void setRightTitle(String title) {
        mRightTitle = title;
        updateTitles();
    }

    public void setLeftTitleOpened(boolean opened) {
        mLeftOpened = opened;
        updateTitles();
    }

    public void setRightTitleOpened(boolean opened) {
        mRightOpened = opened;
        updateTitles();
    }

    public void setLeftTitleOnClickListener(View.OnClickListener listener) {
        mLeftListener = listener;
    }

    public void setRightTitleOnCLickListener(View.OnClickListener listener) {
        mRightListener = listener;
    }

    private void updateTitles() {
        mLeftView.setText(mLeftTitle + (mLeftOpened ? ARROW_OPENED : ARROW_CLOSED));
        // The selected state mirrors the open flag, so drawables or colours keyed on selection can
        // mark the open title.
        mLeftView.setSelected(mLeftOpened);
        mRightView.setText(mRightTitle + (mRightOpened ? ARROW_OPENED : ARROW_CLOSED));
        mRightView.setSelected(mRightOpened);
    }
}
