package com.cydalin.android.truck.manager.view;

import android.content.Context;
import android.util.AttributeSet;

public class SmartEyeThumbnailItemView extends android.widget.RelativeLayout {

    public SmartEyeThumbnailItemView(Context context) {
        super(context);
    }

    public SmartEyeThumbnailItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
