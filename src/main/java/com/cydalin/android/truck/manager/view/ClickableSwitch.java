package com.cydalin.android.truck.manager.view;

import android.content.Context;
import android.util.AttributeSet;

public class ClickableSwitch extends android.widget.CheckBox {

    public ClickableSwitch(Context context) {
        super(context);
    }

    public ClickableSwitch(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
