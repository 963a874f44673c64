package com.cydalin.android.truck.manager.view;

import android.content.Context;
import android.util.AttributeSet;

public class ConfirmableCheckBox extends android.widget.CheckBox {

    public ConfirmableCheckBox(Context context) {
        super(context);
    }

    public ConfirmableCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
