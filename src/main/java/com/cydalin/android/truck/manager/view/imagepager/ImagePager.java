/*
 * Pages through a list of image URLs, one scaled-to-fit ImageView per page. setImageUrls copies
 * the list and refreshes the adapter, and every refresh rebuilds all pages because getItemPosition
 * returns POSITION_NONE. A tap reports the page position. A long press lets the delete listener
 * decide whether that URL is removed, after which the pages are rebuilt.
 */
package com.cydalin.android.truck.manager.view.imagepager;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * Full-size pages of images from URLs. A tap reports the page; a long press asks the delete
 * listener whether to remove it.
 */
public class ImagePager extends ViewPager {

    private final List<String> mImageUrls = new ArrayList<String>();
    private final ImageAdapter mAdapter = new ImageAdapter();
    private ImagePagerCallbacks.OnItemClickListener mItemClickListener;
    private ImagePagerCallbacks.OnPageDeleteListener mPageDeleteListener;

    public ImagePager(Context context) {
        super(context);
        // The adapter is attached in each constructor, before any URLs are set.
        setAdapter(mAdapter);
    }

    public ImagePager(Context context, AttributeSet attrs) {
        super(context, attrs);
        setAdapter(mAdapter);
    }

    public void setImageUrls(List<String> urls) {
        mImageUrls.clear();
        if (urls != null) {
            mImageUrls.addAll(urls);
        }
        mAdapter.notifyDataSetChanged();
    }

    public int getPageCount() {
        return mImageUrls.size();
    }

    public void setPageChangeListener(OnPageChangeListener listener) {
        // Each call adds one more listener rather than replacing the previous one.
        addOnPageChangeListener(listener);
    }

    public void setOnItemClickListener(ImagePagerCallbacks.OnItemClickListener listener) {
        mItemClickListener = listener;
    }

    public void setOnPageDeleteListener(ImagePagerCallbacks.OnPageDeleteListener listener) {
        mPageDeleteListener = listener;
    }

    private class ImageAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return mImageUrls.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public int getItemPosition(Object object) {
            // Every page is destroyed and recreated after notifyDataSetChanged, which also renews
            // the positions the tap and long-press handlers hold.
            return POSITION_NONE;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            ImageView imageView = new ImageView(container.getContext());
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            // Without an initialised image loader the page stays blank.
            if (ImageLoader.getInstance().isInited()) {
                ImageLoader.getInstance().displayImage(mImageUrls.get(position), imageView);
            }
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mItemClickListener != null) {
                        mItemClickListener.onItemClick(position);
                    }
                }
            });
            imageView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // Removal needs a listener that returns true; with no listener nothing is
                    // removed.
                    if (mPageDeleteListener != null && mPageDeleteListener.onPageDelete(position)) {
                        mImageUrls.remove(position);
                        mAdapter.notifyDataSetChanged();
                    }
                    // Returns true even when nothing is removed, so the long press is consumed and
                    // no tap follows.
                    return true;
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
