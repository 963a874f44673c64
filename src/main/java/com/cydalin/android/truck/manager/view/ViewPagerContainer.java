package com.cydalin.android.truck.manager.view;

import android.content.Context;
import android.util.AttributeSet;

public class ViewPagerContainer extends android.widget.FrameLayout {

    public ViewPagerContainer(Context context) {
        super(context);
    }

    public ViewPagerContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
