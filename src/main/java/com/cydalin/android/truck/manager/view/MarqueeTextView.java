/*
 * Keeps the text on one line and, once started, scrolls it as a marquee that repeats without
 * limit. startMarquee and stopMarquee only toggle the view's selected state, which the platform
 * requires before a marquee will move.
 */
package com.cydalin.android.truck.manager.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A one-line text that scrolls sideways without end while the marquee is started.
 */
public class MarqueeTextView extends TextView {

    public MarqueeTextView(Context context) {
        super(context);
        init();
    }

    public MarqueeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setSingleLine(true);
        setEllipsize(TextUtils.TruncateAt.MARQUEE);
        // -1 repeats the marquee forever instead of stopping after a fixed count.
        setMarqueeRepeatLimit(-1);
    }

    public void startMarquee() {
        setSelected(true);
    }

    public void stopMarquee() {
        setSelected(false);
    }
}
