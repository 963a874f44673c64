package com.cydalin.android.truck.manager.view;

import android.content.Context;
import android.util.AttributeSet;

public class PineExpandableListView extends android.widget.ExpandableListView {

    public PineExpandableListView(Context context) {
        super(context);
    }

    public PineExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
