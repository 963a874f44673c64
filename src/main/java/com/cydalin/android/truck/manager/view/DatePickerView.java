package com.cydalin.android.truck.manager.view;

import android.content.Context;
import android.util.AttributeSet;

public class DatePickerView extends android.widget.LinearLayout {

    public DatePickerView(Context context) {
        super(context);
    }

    public DatePickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
