package com.cydalin.android.truck.manager.view;

import android.content.Context;
import android.util.AttributeSet;

public class SimpleConditionBar extends android.widget.LinearLayout {

    public SimpleConditionBar(Context context) {
        super(context);
    }

    public SimpleConditionBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
