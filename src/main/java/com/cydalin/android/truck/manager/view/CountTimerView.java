package com.cydalin.android.truck.manager.view;

import android.content.Context;
import android.util.AttributeSet;

public class CountTimerView extends android.widget.TextView {

    public CountTimerView(Context context) {
        super(context);
    }

    public CountTimerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
