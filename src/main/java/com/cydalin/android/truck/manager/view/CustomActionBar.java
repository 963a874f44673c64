package com.cydalin.android.truck.manager.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The title bar placed inside a layout (web page fragment) instead of on top of an activity.
 */
public class CustomActionBar extends TitleBar {

    public CustomActionBar(Context context) {
        super(context);
    }

    public CustomActionBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
