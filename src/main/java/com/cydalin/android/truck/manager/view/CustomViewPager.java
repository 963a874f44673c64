package com.cydalin.android.truck.manager.view;

import android.content.Context;
import android.util.AttributeSet;

public class CustomViewPager extends android.support.v4.view.ViewPager {

    public CustomViewPager(Context context) {
        super(context);
    }

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
