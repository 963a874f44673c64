package com.cydalin.android.truck.manager.view;

import android.content.Context;
import android.util.AttributeSet;

public class CustomActionBar extends android.widget.RelativeLayout {

    public CustomActionBar(Context context) {
        super(context);
    }

    public CustomActionBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
