/*
 * A VideoView whose measured size ignores the video's dimensions and comes only from the measure
 * specs and the view's current size.
 */
package com.cydalin.android.truck.manager.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

public class DefaultSizeVideoView extends VideoView {
    public DefaultSizeVideoView(Context context) {
        super(context);
    }

    public DefaultSizeVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DefaultSizeVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // getDefaultSize returns the spec size for AT_MOST and EXACTLY. For UNSPECIFIED it returns
        // the current width, which is 0 before the first layout.
        int width = getDefaultSize(getWidth(), widthMeasureSpec);
        int height = getDefaultSize(getHeight(), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }
}
