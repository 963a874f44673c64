/*
 * Keeps a 4:3 frame: the layout takes the width its parent offers and forces its height to three
 * quarters of that width before measuring children.
 */
package com.cydalin.android.truck.manager.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class RectangleLayout extends RelativeLayout{

    private static final float ASPECT_RATIO = 0.75f;

    public RectangleLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public RectangleLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RectangleLayout(Context context) {
        super(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        // getDefaultSize with 0 yields the spec's size for AT_MOST and EXACTLY and 0 for
        // UNSPECIFIED, so an unbounded width gives a 0 by 0 layout. The height computed here is
        // replaced below.
        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));

        int childWidthSize = getMeasuredWidth();
        // Both specs are EXACTLY. A width of 401 gives a height of (int)300.75 = 300, since the
        // cast truncates.
        super.onMeasure(MeasureSpec.makeMeasureSpec(childWidthSize, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec((int)(ASPECT_RATIO*childWidthSize), MeasureSpec.EXACTLY));
    }
}
