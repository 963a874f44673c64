package com.cydalin.android.truck.manager.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

/**
 * An expandable list that pins the header of the group at the top while its children scroll by.
 * When scrollable, the next group's header pushes the pinned one up; otherwise the pinned header
 * is simply replaced.
 */
public class PineExpandableListView extends ExpandableListView {

    private boolean mPineViewScrollable;
    private View mPinnedView;
    private int mPinnedGroup = -1;
    private int mPinnedOffset;

    public PineExpandableListView(Context context) {
        super(context);
    }

    public PineExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPineViewScrollable(boolean scrollable) {
        mPineViewScrollable = scrollable;
        invalidate();
    }

    /**
     * Stops any fling and drops the pinned header, which is rebuilt from the current rows (after
     * the data or the list's mode changed).
     */
    public void resetScrollState() {
        smoothScrollBy(0, 0);
        mPinnedView = null;
        mPinnedGroup = -1;
        mPinnedOffset = 0;
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        updatePinnedView();
        if (mPinnedView != null) {
            canvas.save();
            canvas.translate(0, mPinnedOffset);
            mPinnedView.draw(canvas);
            canvas.restore();
        }
    }

    private void updatePinnedView() {
        ExpandableListAdapter adapter = getExpandableListAdapter();
        int first = getFirstVisiblePosition();
        if (adapter == null || getChildCount() == 0 || first < getHeaderViewsCount()) {
            mPinnedView = null;
            return;
        }
        long packed = getExpandableListPosition(first);
        int group = getPackedPositionGroup(packed);
        if (group < 0 || group >= adapter.getGroupCount() || !isGroupExpanded(group)) {
            mPinnedView = null;
            return;
        }
        if (mPinnedView == null || group != mPinnedGroup) {
            mPinnedView = adapter.getGroupView(group, true, null, this);
            mPinnedGroup = group;
            int widthSpec = MeasureSpec.makeMeasureSpec(getWidth() - getPaddingLeft() - getPaddingRight(),
                    MeasureSpec.EXACTLY);
            ViewGroup.LayoutParams lp = mPinnedView.getLayoutParams();
            int heightSpec = lp != null && lp.height > 0
                    ? MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY)
                    : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            mPinnedView.measure(widthSpec, heightSpec);
            mPinnedView.layout(getPaddingLeft(), 0, getPaddingLeft() + mPinnedView.getMeasuredWidth(),
                    mPinnedView.getMeasuredHeight());
        }
        mPinnedOffset = 0;
        if (mPineViewScrollable && group + 1 < adapter.getGroupCount()) {
            // The next group's header pushes the pinned one up as it reaches it.
            int nextGroupPosition = getFlatListPosition(getPackedPositionForGroup(group + 1));
            int index = nextGroupPosition - first;
            if (index >= 0 && index < getChildCount()) {
                int nextTop = getChildAt(index).getTop();
                int height = mPinnedView.getMeasuredHeight();
                if (nextTop < height) {
                    mPinnedOffset = nextTop - height;
                }
            }
        }
    }
}
