package com.cydalin.android.truck.manager.view;

import android.content.Context;
import android.util.AttributeSet;

public class MarqueeTextView extends android.widget.TextView {

    public MarqueeTextView(Context context) {
        super(context);
    }

    public MarqueeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
