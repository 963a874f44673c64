package com.cydalin.android.truck.manager.view;

import android.content.Context;
import android.util.AttributeSet;

public class WheelView extends android.widget.ListView {

    public WheelView(Context context) {
        super(context);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
