// Stand-in for the daimajia swipe library's row layout (com.daimajia.swipe.SwipeLayout); no registry
// serves the library. A FrameLayout whose last child is the surface and whose first child is the
// view behind it (for example a delete button at the right edge). Dragging the surface to the
// left reveals that view; on release the row snaps open when dragged past half of it, otherwise
// closed.
package com.daimajia.swipe;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewParent;
import android.widget.AdapterView;
import android.widget.FrameLayout;

public class SwipeLayout extends FrameLayout {

    public enum Status {
        Middle,
        Open,
        Close
    }

    private final int touchSlop;
    private float downX;
    private float downY;
    private float downOffset;
    private boolean dragging;

    public SwipeLayout(Context context) {
        this(context, null);
    }

    public SwipeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwipeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /**
     * Close when the surface is in place, Open when the view behind it is fully shown, Middle
     * otherwise.
     */
    public Status getOpenStatus() {
        View surface = getSurfaceView();
        int distance = getDragDistance();
        if (surface == null || surface.getTranslationX() == 0) {
            return Status.Close;
        }
        if (distance > 0 && -surface.getTranslationX() >= distance) {
            return Status.Open;
        }
        return Status.Middle;
    }

    /**
     * The view behind the surface is placed at the right edge with its measured width, which is
     * how far the surface can be dragged: give it wrap_content or a fixed width.
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (getChildCount() >= 2) {
            View behind = getChildAt(0);
            int edge = getWidth() - getPaddingRight();
            behind.layout(edge - behind.getMeasuredWidth(), behind.getTop(), edge, behind.getBottom());
        }
    }

    public void open() {
        setOffset(-getDragDistance());
    }

    public void close() {
        setOffset(0);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                startTouch(ev);
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - downX;
                float dy = ev.getY() - downY;
                if (Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(dy) && getDragDistance() > 0) {
                    dragging = true;
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                startTouch(ev);
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!dragging && Math.abs(ev.getX() - downX) > touchSlop) {
                    dragging = true;
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                if (dragging) {
                    setOffset(downOffset + ev.getX() - downX);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    View surface = getSurfaceView();
                    float offset = surface == null ? 0 : surface.getTranslationX();
                    if (-offset > getDragDistance() / 2f) {
                        open();
                    } else {
                        close();
                    }
                } else if (ev.getActionMasked() == MotionEvent.ACTION_UP) {
                    performAdapterViewItemClick();
                }
                dragging = false;
                return true;
        }
        return super.onTouchEvent(ev);
    }

    /**
     * This layout takes the row's touches, so a tap that is no drag is passed on as an item click
     * of the list holding the row.
     */
    private void performAdapterViewItemClick() {
        ViewParent parent = getParent();
        while (parent != null && !(parent instanceof AdapterView)) {
            parent = parent.getParent();
        }
        if (parent == null) {
            return;
        }
        AdapterView<?> adapterView = (AdapterView<?>) parent;
        int position = adapterView.getPositionForView(this);
        if (position != AdapterView.INVALID_POSITION) {
            View row = adapterView.getChildAt(position - adapterView.getFirstVisiblePosition());
            adapterView.performItemClick(row, position, adapterView.getItemIdAtPosition(position));
        }
    }

    private void startTouch(MotionEvent ev) {
        downX = ev.getX();
        downY = ev.getY();
        View surface = getSurfaceView();
        downOffset = surface == null ? 0 : surface.getTranslationX();
        dragging = false;
    }

    private void setOffset(float offset) {
        View surface = getSurfaceView();
        if (surface == null) {
            return;
        }
        int distance = getDragDistance();
        surface.setTranslationX(Math.max(-distance, Math.min(0, offset)));
    }

    private View getSurfaceView() {
        return getChildCount() == 0 ? null : getChildAt(getChildCount() - 1);
    }

    private int getDragDistance() {
        return getChildCount() < 2 ? 0 : getChildAt(0).getWidth();
    }
}
