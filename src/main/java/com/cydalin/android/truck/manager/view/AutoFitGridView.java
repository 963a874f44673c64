package com.cydalin.android.truck.manager.view;

import android.content.Context;
import android.util.AttributeSet;

public class AutoFitGridView extends android.widget.GridView {

    public AutoFitGridView(Context context) {
        super(context);
    }

    public AutoFitGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
