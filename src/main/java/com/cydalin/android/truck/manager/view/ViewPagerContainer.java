/*
 * Shows a row of full-size image pages in a ViewPager with a strip of dots over its bottom edge,
 * and can turn the pages on a timer. setPagerItems copies the caller's list into mItems, and the
 * inner adapter builds one ImageView per item, or a single default-image page when the list is
 * empty. Swipes and timed turns both recolour the dots through the page listener. Taps go to the
 * click listener with the page position and its item. The auto-scroll task reposts itself on this
 * view's message queue until stopAutoScroll clears the flag and removes it.
 */
package com.cydalin.android.truck.manager.view;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * A banner of image pages with dots for the current page. While auto scroll runs it moves to the
 * next page every circle duration and wraps around. Without items it shows the default image.
 */
public class ViewPagerContainer extends FrameLayout {

    /**
     * Milliseconds between automatic page turns, five seconds unless setCircleDuration changes it.
     */
    private static final long DEFAULT_CIRCLE_DURATION = 5000;

    /**
     * One banner page: its image and where a tap leads.
     */
    public static class PagerItem {
        private String imageUrl;
        private String redirectUrl;
        private int linkType;
        private String pictureId;

        public String getImageUrl() {
            return imageUrl;
        }

        public void setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
        }

        public String getRedirectUrl() {
            return redirectUrl;
        }

        public void setRedirectUrl(String redirectUrl) {
            this.redirectUrl = redirectUrl;
        }

        public int getLinkType() {
            return linkType;
        }

        public void setLinkType(int linkType) {
            this.linkType = linkType;
        }

        public String getPictureId() {
            return pictureId;
        }

        public void setPictureId(String pictureId) {
            this.pictureId = pictureId;
        }
    }

    public interface PagerItemClickListener {
        /**
         * @param item null when the default image was tapped
         */
        void onPagerItemClick(int position, PagerItem item);
    }

    private ViewPager mViewPager;
    private LinearLayout mIndicator;
    /**
     * A private copy, so later changes to the caller's list reach the adapter only through another
     * setPagerItems call.
     */
    private final List<PagerItem> mItems = new ArrayList<PagerItem>();
    private final PagerItemAdapter mAdapter = new PagerItemAdapter();
    private PagerItemClickListener mClickListener;
    private int mDefaultImageRes;
    private long mCircleDuration = DEFAULT_CIRCLE_DURATION;
    /**
     * Besides gating each tick, setPagerItems reads this to restart the timer after new items
     * arrive.
     */
    private boolean mAutoScroll;

    private final Runnable mScrollTask = new Runnable() {
        @Override
        public void run() {
            // The count includes the default page, so with no items it is 1 and the task ends.
            int count = mAdapter.getCount();
            if (mAutoScroll && count > 1) {
                // Advances one page and wraps: with 3 pages, from index 2 the next is (2 + 1) % 3
                // = 0, an animated turn back to the first page.
                mViewPager.setCurrentItem((mViewPager.getCurrentItem() + 1) % count, true);
                // Reschedules only while the flag is on and there is more than one page; otherwise
                // the chain ends until startAutoScroll posts it again.
                postDelayed(this, mCircleDuration);
            }
        }
    };

    public ViewPagerContainer(Context context) {
        super(context);
        init(context);
    }

    public ViewPagerContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        mViewPager = new ViewPager(context);
        // The pager fills the frame and the dot strip is added after it, so the dots draw on top.
        addView(mViewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mIndicator = new LinearLayout(context);
        mIndicator.setOrientation(LinearLayout.HORIZONTAL);
        // 6 dp in pixels, used as padding on every side of the dot strip.
        int padding = dp(6);
        mIndicator.setPadding(padding, padding, padding, padding);
        addView(mIndicator, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
        mViewPager.setAdapter(mAdapter);
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updateIndicator(position);
            }
        });
    }

    public void setPagerDefaultImage(int resId) {
        mDefaultImageRes = resId;
        // Recreates every page, because getItemPosition returns POSITION_NONE, so pages already
        // shown pick up the new placeholder.
        mAdapter.notifyDataSetChanged();
    }

    public void setOnPagerItemClickListener(PagerItemClickListener listener) {
        mClickListener = listener;
    }

    public void setPagerItems(List<PagerItem> items) {
        mItems.clear();
        if (items != null) {
            mItems.addAll(items);
        }
        // Refreshes before the jump to page 0, so the page count and the dots already match the
        // new list.
        refresh();
        // No animation, so a new list always opens on its first page.
        mViewPager.setCurrentItem(0, false);
        if (mAutoScroll) {
            // Restarts the timer, so the first turn comes a full duration after the new items
            // appear.
            startAutoScroll();
        }
    }

    /**
     * Rebuilds the pages and dots from the current items.
     */
    public void refresh() {
        mAdapter.notifyDataSetChanged();
        buildIndicator();
    }

    public void setCircleDuration(long duration) {
        // Affects only runs posted after this call; a turn already waiting keeps its old delay.
        mCircleDuration = duration;
    }

    /**
     * Where the dots sit along the bottom edge (Gravity.START, CENTER_HORIZONTAL, END).
     */
    public void setIndicatorGravity(int gravity) {
        // Relies on the FrameLayout params set in init; BOTTOM is kept, so only the horizontal
        // placement changes.
        LayoutParams lp = (LayoutParams) mIndicator.getLayoutParams();
        lp.gravity = Gravity.BOTTOM | gravity;
        mIndicator.setLayoutParams(lp);
    }

    public void startAutoScroll() {
        mAutoScroll = true;
        // Drops any pending run first, so repeated calls never leave two chains turning pages
        // twice as often.
        removeCallbacks(mScrollTask);
        postDelayed(mScrollTask, mCircleDuration);
    }

    public void stopAutoScroll() {
        mAutoScroll = false;
        removeCallbacks(mScrollTask);
    }

    private void buildIndicator() {
        mIndicator.removeAllViews();
        // A single item or none gets no dots.
        if (mItems.size() > 1) {
            int size = dp(6);
            for (int i = 0; i < mItems.size(); i++) {
                View dot = new View(getContext());
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
                // Half a dot size on each side, so neighbouring dots sit one dot width apart.
                lp.leftMargin = size / 2;
                lp.rightMargin = size / 2;
                mIndicator.addView(dot, lp);
            }
        }
        // Marks the dot of the page already on screen.
        updateIndicator(mViewPager.getCurrentItem());
    }

    private void updateIndicator(int position) {
        for (int i = 0; i < mIndicator.getChildCount(); i++) {
            // The current page's dot is opaque white and the others translucent white.
            mIndicator.getChildAt(i).setBackgroundColor(i == position ? 0xFFFFFFFF : 0x80FFFFFF);
        }
    }

    private int dp(int value) {
        // Scales by screen density and truncates: 6 dp gives 12 px at density 2.0 and 9 px at
        // density 1.5.
        return (int) (value * getResources().getDisplayMetrics().density);
    }

    private class PagerItemAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            // One page with the default image while there are no items.
            return mItems.isEmpty() ? 1 : mItems.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public int getItemPosition(Object object) {
            // Marks every page stale after notifyDataSetChanged, so all pages are destroyed and
            // rebuilt from the current items.
            return POSITION_NONE;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            ImageView imageView = new ImageView(container.getContext());
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // Null only for the single default page shown while mItems is empty.
            final PagerItem item = mItems.isEmpty() ? null : mItems.get(position);
            // The default image serves as placeholder; a resource id of 0 leaves the view empty
            // until a URL loads.
            if (mDefaultImageRes != 0) {
                imageView.setImageResource(mDefaultImageRes);
            }
            // Loads from the URL only when there is one and the image loader has been set up;
            // otherwise the page keeps the default image.
            if (item != null && !TextUtils.isEmpty(item.getImageUrl()) && ImageLoader.getInstance().isInited()) {
                // The default image also stands in while loading, after a failed load and for an
                // empty URI; memory and disk caching are on.
                DisplayImageOptions options = new DisplayImageOptions.Builder()
                        .showImageOnLoading(mDefaultImageRes)
                        .showImageOnFail(mDefaultImageRes)
                        .showImageForEmptyUri(mDefaultImageRes)
                        .cacheInMemory(true)
                        .cacheOnDisk(true)
                        .build();
                ImageLoader.getInstance().displayImage(item.getImageUrl(), imageView, options);
            }
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mClickListener != null) {
                        // position and item are fixed when the page is made; since a refresh
                        // rebuilds all pages, they match the current list.
                        mClickListener.onPagerItemClick(position, item);
                    }
                }
            });
            container.addView(imageView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
