/*
 * Swiping in a ViewPager can be switched off by one flag. While the flag is off, both touch hooks
 * return false, so the pager neither claims a drag nor handles one.
 */
package com.cydalin.android.truck.manager.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * A ViewPager whose swiping can be turned off; pages can still be set from code.
 */
public class CustomViewPager extends ViewPager {

    private boolean mEnableSwitch = true;

    public CustomViewPager(Context context) {
        super(context);
    }

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setEnableSwitch(boolean enable) {
        mEnableSwitch = enable;
    }

    /**
     * Returning false here leaves the gesture to the page's children. Taps and scrolls inside a
     * page keep working while swiping is off.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return mEnableSwitch && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return mEnableSwitch && super.onTouchEvent(ev);
    }
}
