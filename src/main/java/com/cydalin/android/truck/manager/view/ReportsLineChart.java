package com.cydalin.android.truck.manager.view;

import android.content.Context;
import android.util.AttributeSet;

public class ReportsLineChart extends android.view.View {

    public ReportsLineChart(Context context) {
        super(context);
    }

    public ReportsLineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
