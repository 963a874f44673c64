package com.cydalin.android.truck.manager.view.imagepager;

import android.content.Context;
import android.util.AttributeSet;

public class ImagePager extends android.widget.FrameLayout {

    public ImagePager(Context context) {
        super(context);
    }

    public ImagePager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
