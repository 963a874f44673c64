/*
 * Turns a ScrollView into a picker wheel: the adapter's rows are stacked in one vertical
 * LinearLayout with blank rows at both ends, and the view's height is clamped to mVisibleItems
 * rows. Scroll offsets map to items by dividing by the first row's height, so rows are taken to be
 * equal in height. Each scroll change recomputes the middle row and reports it when it changes.
 * After a touch ends, a poll waits for the fling to stop, then snaps and reports the chosen item.
 * Adapter changes rebuild every row through the registered observer.
 */
package com.cydalin.android.truck.manager.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.cydalin.android.truck.manager.view.wheel.AbstractWheelAdapter;

/**
 * A vertical wheel: shows visibleItems rows of its adapter with the current item in the middle.
 * Scrolling reports the row that passes the middle (onCurrentItemChanged, with its child index in
 * the rows layout); when the wheel comes to rest it snaps to that row and reports the item
 * (onItemSelected). Blank rows above and below let the first and last items reach the middle.
 */
public class WheelView extends ScrollView {

    public interface OnWheelItemListener {
        /**
         * @param position child index of itemView in layout
         */
        void onCurrentItemChanged(int position, View itemView, LinearLayout layout);

        void onItemSelected(int position);
    }

    private static final int DEFAULT_VISIBLE_ITEMS = 5;
    private static final long SETTLE_CHECK_DELAY = 50;

    private LinearLayout mItemsLayout;
    private AbstractWheelAdapter mAdapter;
    private OnWheelItemListener mListener;
    private int mVisibleItems = DEFAULT_VISIBLE_ITEMS;
    private int mCurrentItem;
    /**
     * Child index last reported as the middle row; -1 after a rebuild, so the next scroll reports
     * again.
     */
    private int mCenterChild = -1;
    /**
     * Offset seen at the previous poll; two equal readings in a row mean the wheel has stopped.
     */
    private int mLastScrollY;

    private final DataSetObserver mDataObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            rebuildItems();
        }
    };

    private final Runnable mSettleCheck = new Runnable() {
        @Override
        public void run() {
            // Still moving: keep the new offset and check again after SETTLE_CHECK_DELAY.
            if (getScrollY() != mLastScrollY) {
                mLastScrollY = getScrollY();
                postDelayed(this, SETTLE_CHECK_DELAY);
            } else {
                settle();
            }
        }
    };

    public WheelView(Context context) {
        super(context);
        init(context);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        setVerticalScrollBarEnabled(false);
        setOverScrollMode(OVER_SCROLL_NEVER);
        mItemsLayout = new LinearLayout(context);
        mItemsLayout.setOrientation(LinearLayout.VERTICAL);
        addView(mItemsLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setViewAdapter(AbstractWheelAdapter adapter) {
        if (mAdapter != null) {
            // Detaches from the old adapter, so its changes no longer rebuild this wheel.
            mAdapter.unregisterDataSetObserver(mDataObserver);
        }
        mAdapter = adapter;
        if (mAdapter != null) {
            mAdapter.registerDataSetObserver(mDataObserver);
        }
        mCurrentItem = 0;
        rebuildItems();
    }

    /**
     * An odd count keeps one row in the middle.
     */
    public void setVisibleItems(int count) {
        mVisibleItems = count;
        rebuildItems();
    }

    /**
     * The wheel stops at its first and last item and never wraps around; callers pass false.
     */
    public void setCyclic(boolean cyclic) {
    }

    public void setCurrentItemListener(OnWheelItemListener listener) {
        mListener = listener;
    }

    public void setCurrentItem(final int index) {
        // A missing adapter or an out-of-range index is ignored and the current item stays as it
        // was.
        if (mAdapter == null || index < 0 || index >= mAdapter.getItemsCount()) {
            return;
        }
        mCurrentItem = index;
        post(new Runnable() {
            @Override
            public void run() {
                // An offset of index rows centres the item because the blank rows above fill the
                // top half: with 5 visible rows and index 3, children 3 to 7 show and child 5,
                // item 3, is in the middle.
                scrollTo(0, index * getItemHeight());
                updateCenter();
            }
        });
    }

    private int getPaddingRows() {
        // Blank rows on each side: 5 visible rows give 2 above the first item and 2 below the
        // last.
        return mVisibleItems / 2;
    }

    private int getItemHeight() {
        // Child 0 is a blank row unless mVisibleItems is below 2; the height is 0 before the first
        // measure or with no rows.
        return mItemsLayout.getChildCount() > 0 ? mItemsLayout.getChildAt(0).getMeasuredHeight() : 0;
    }

    private void rebuildItems() {
        mItemsLayout.removeAllViews();
        mCenterChild = -1;
        if (mAdapter == null) {
            return;
        }
        int padding = getPaddingRows();
        for (int i = 0; i < padding; i++) {
            mItemsLayout.addView(mAdapter.getItemView(null, mItemsLayout));
        }
        int count = mAdapter.getItemsCount();
        for (int i = 0; i < count; i++) {
            mItemsLayout.addView(mAdapter.getItem(i, null, mItemsLayout));
        }
        for (int i = 0; i < padding; i++) {
            mItemsLayout.addView(mAdapter.getItemView(null, mItemsLayout));
        }
        // Keeps the current item inside a shrunk list: 10 items cut to 4 move item 7 to 3; an
        // empty list gives 0, which setCurrentItem then ignores.
        if (mCurrentItem >= count) {
            mCurrentItem = Math.max(0, count - 1);
        }
        setCurrentItem(mCurrentItem);
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int itemHeight = getItemHeight();
        if (itemHeight > 0) {
            // Shows exactly mVisibleItems rows: 5 rows of 40 px make the wheel 200 px tall.
            setMeasuredDimension(getMeasuredWidth(), itemHeight * mVisibleItems);
        }
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        updateCenter();
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        boolean handled = super.onTouchEvent(ev);
        int action = ev.getAction();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            // Starts the stop poll from the offset at lift-off; removing the old callback first
            // keeps a single poll running.
            mLastScrollY = getScrollY();
            removeCallbacks(mSettleCheck);
            postDelayed(mSettleCheck, SETTLE_CHECK_DELAY);
        }
        return handled;
    }

    private int getCenterItem() {
        int itemHeight = getItemHeight();
        if (itemHeight == 0 || mAdapter == null || mAdapter.getItemsCount() == 0) {
            return -1;
        }
        // Nearest row to the offset: with 40 px rows, scrollY 130 is 3.25 and gives item 3,
        // scrollY 140 is 3.5 and rounds to item 4; the result is then clamped to the item range.
        int item = Math.round((float) getScrollY() / itemHeight);
        return Math.max(0, Math.min(item, mAdapter.getItemsCount() - 1));
    }

    private void updateCenter() {
        int item = getCenterItem();
        if (item < 0) {
            return;
        }
        // Item index to child index, skipping the blank rows above.
        int child = item + getPaddingRows();
        if (child != mCenterChild) {
            mCenterChild = child;
            if (mListener != null) {
                mListener.onCurrentItemChanged(child, mItemsLayout.getChildAt(child), mItemsLayout);
            }
        }
    }

    /**
     * Snaps the middle row into place and reports its item.
     */
    private void settle() {
        int item = getCenterItem();
        if (item < 0) {
            return;
        }
        // The smooth scroll calls onScrollChanged, but every offset on the way rounds to the same
        // item, so no further onCurrentItemChanged follows.
        smoothScrollTo(0, item * getItemHeight());
        mCurrentItem = item;
        if (mListener != null) {
            // Reports the item index, while onCurrentItemChanged gets the child index.
            mListener.onItemSelected(item);
        }
    }
}
