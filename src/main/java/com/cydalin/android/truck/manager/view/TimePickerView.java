package com.cydalin.android.truck.manager.view;

import android.content.Context;
import android.util.AttributeSet;

public class TimePickerView extends android.widget.LinearLayout {

    public TimePickerView(Context context) {
        super(context);
    }

    public TimePickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
