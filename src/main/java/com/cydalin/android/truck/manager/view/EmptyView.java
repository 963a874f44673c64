package com.cydalin.android.truck.manager.view;

import android.content.Context;
import android.util.AttributeSet;

public class EmptyView extends android.widget.LinearLayout {

    public EmptyView(Context context) {
        super(context);
    }

    public EmptyView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
