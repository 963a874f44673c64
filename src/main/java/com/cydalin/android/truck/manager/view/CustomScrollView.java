package com.cydalin.android.truck.manager.view;

import android.content.Context;
import android.util.AttributeSet;

public class CustomScrollView extends android.widget.ScrollView {

    public CustomScrollView(Context context) {
        super(context);
    }

    public CustomScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
