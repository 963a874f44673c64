package com.cydalin.android.truck.manager.view;

import android.content.Context;
import android.util.AttributeSet;

public class ReportsConditionBar extends android.widget.LinearLayout {

    public ReportsConditionBar(Context context) {
        super(context);
    }

    public ReportsConditionBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
