package com.cydalin.android.truck.manager.view;

import android.content.Context;
import android.util.AttributeSet;

public class SquareLayout extends android.widget.RelativeLayout {

    public SquareLayout(Context context) {
        super(context);
    }

    public SquareLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
